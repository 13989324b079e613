package com.branoro.annto.rest.result;

/**
 * 上传位置的应答
 */
public class UpdateLocatinResult extends BaseResult {
}
