/*
 * Adds a VersionInfo content to BaseResult's success flag and codes.
 */
package com.branoro.rest.result;

import com.branoro.model.VersionInfo;

/**
 * 版本检查的应答
 */
public class VersionResult extends BaseResult {

    private VersionInfo content;

    public VersionInfo getContent() {
        return content;
    }
}
