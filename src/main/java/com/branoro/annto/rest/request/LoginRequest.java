/*
 * Holds the login fields, whose names become the keys of the submitted JSON, so renaming a field
 * changes the request; only password can be read back.
 */
package com.branoro.annto.rest.request;

/**
 * 登录请求，以 JSON 提交。password 为加密后的密码，from 0 司机端、1 货主端
 */
public class LoginRequest {

    private String ztbAccount;
    private String password;
    private String from;

    public void setZtbAccount(String ztbAccount) {
        this.ztbAccount = ztbAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
