package com.branoro.annto.rest.request;

/**
 * 上传用户位置的请求，以 JSON 提交
 */
public class UpdateLocationRequest {
}
