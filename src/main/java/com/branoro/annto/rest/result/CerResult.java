package com.branoro.annto.rest.result;

/**
 * 实名认证提交的应答
 */
public class CerResult extends BaseResult {
}
