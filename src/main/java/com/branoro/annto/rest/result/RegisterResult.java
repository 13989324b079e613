package com.branoro.annto.rest.result;

/**
 * 注册的应答
 */
public class RegisterResult extends BaseResult {
}
