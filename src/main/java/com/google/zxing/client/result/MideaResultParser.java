package com.google.zxing.client.result;

import com.google.zxing.Result;

import java.util.HashMap;

public class MideaResultParser extends ResultParser {



    @Override
    public MideaParsedResult parse(Result result) {
        try {
            String text = result.getText();
            String searchStr = "mc://";
            int indexStart = text.indexOf(searchStr);

            if (indexStart > -1) {

                String option = text.substring(indexStart + searchStr.length(), text.indexOf("?"));
                HashMap<String, String> value = new HashMap<String, String>();
                String params = text.substring(text.indexOf("?") + 1);
                String param[] = params.split("&");
                String valueArr[];
                if (param.length > 0) {
                    for (String sp : param) {
                        valueArr = sp.split("=", 2);
                        // A repeated key overwrites the earlier value.
                        value.put(valueArr[0], valueArr[1]);
                    }
                }

                return new MideaParsedResult(option,value, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }



}
