/*
 * Loads key-value pairs once at construction and then answers string lookups, falling back to a
 * default.
 */
package com.branoro.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Read-only view of a properties file (read as UTF-8).
 */
public class PropertiesUtil {
    private final Properties mProperties = new Properties();

    /**
     * An empty view: every getString returns its default.
     */
    public PropertiesUtil() {
    }

    /**
     * Takes ownership of the stream and closes it whether loading succeeds or throws.
     */
    public PropertiesUtil(InputStream in) throws IOException {
        try {
            mProperties.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
    }

    public String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
