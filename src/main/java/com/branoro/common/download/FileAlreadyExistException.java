/*
 * A download exception meaning the target file already exists; it carries the URL given to
 * DownloadException.
 */
package com.branoro.common.download;

/**
 * 文件已存在异常
 * 
 * 
 */
public class FileAlreadyExistException extends DownloadException {
    private static final long serialVersionUID = 1L;
    public FileAlreadyExistException(String url) {
        super(url);
    }
}
