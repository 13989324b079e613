/*
 * A form converter that uses UTF-8 for form fields, multipart headers and string parts.
 */
package com.branoro.annto.rest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

public class AnntoFormHttpMessageConverter extends FormHttpMessageConverter {

    private static final String CHARSET = "UTF-8";
    private static final Charset ANNTO_CHARSET = Charset.forName(CHARSET);

    public AnntoFormHttpMessageConverter() {
        List<HttpMessageConverter<?>> partConverters = new ArrayList<>();
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter(ANNTO_CHARSET);
        // Makes each string part carry an Accept-Charset header when it is written.
        stringHttpMessageConverter.setWriteAcceptCharset(true);

        partConverters.add(stringHttpMessageConverter);
        partConverters.add(new ResourceHttpMessageConverter());
        // Replaces the default part converters, so a multipart part can only be a String or a
        // Resource; any other part type has no converter to write it.
        setPartConverters(partConverters);
        List<MediaType> mediaTypeList = new ArrayList<>();
        mediaTypeList.add(new MediaType("text", "plain", ANNTO_CHARSET));
        mediaTypeList.add(new MediaType("multipart", "form-data", ANNTO_CHARSET));
        setCharset(ANNTO_CHARSET);
        // Only text/plain and multipart/form-data are listed, so this converter is never picked
        // for application/x-www-form-urlencoded bodies.
        setSupportedMediaTypes(mediaTypeList);
    }
}
