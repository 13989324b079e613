/*
 * The id sits inside a nested data object; when the answer lacks either one, it stays null.
 */
package com.branoro.annto.rest.result;

/**
 * 验证码的应答，checkCodeId 随注册或找回密码一起提交
 */
public class CheckCodeResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String checkCodeId;

        public String getCheckCodeId() {
            return checkCodeId;
        }
    }
}
