package com.google.zxing.client.result;

import java.util.HashMap;

public final class MideaParsedResult extends ParsedResult {
    private String option;//动作/操作类型
    private HashMap<String,String> value;
    private String text;

    public MideaParsedResult(String option, HashMap<String,String> value,String text){
        super(ParsedResultType.MIDEA);
        this.option = option;
        this.value = value;
        this.text = text;
    }

    public String getOption() {
        return option;
    }

    public HashMap<String,String> getValue() {
        return value;
    }

    @Override
    public String getDisplayResult() {
        // Shows only the action, not the parameters.
        return option;
    }

    public String getText() {
        return text;
    }
}
