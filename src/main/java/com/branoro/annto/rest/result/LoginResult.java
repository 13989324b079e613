/*
 * Wraps the login answer. toString serializes the whole object, including the inherited success
 * and msg, while Data.toString writes only the user fields. Each call builds a new Gson, and a
 * round trip depends on the field names staying unchanged.
 */
package com.branoro.annto.rest.result;

import com.google.gson.Gson;

/**
 * 登录的应答。toString() 为 JSON，保存后用 Gson 读回
 */
public class LoginResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * 登录用户信息，toString() 的 JSON 作为字符串表交给 H5
     */
    public static class Data {
        private String ztbAccountId;
        private String ztbAccount;
        private String role;
        /**
         * identifyStatus has no getter and is reached only through the Gson text.
         */
        private String identifyStatus;

        public String getZtbAccountId() {
            return ztbAccountId;
        }

        public String getZtbAccount() {
            return ztbAccount;
        }

        public String getRole() {
            return role;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
