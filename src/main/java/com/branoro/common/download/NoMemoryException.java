/*
 * A download exception meaning storage space is insufficient; it passes the URL to
 * DownloadException.
 */
package com.branoro.common.download;

/**
 * 空间不足
 * 
 * 
 */
public class NoMemoryException extends DownloadException {

    private static final long serialVersionUID = 1L;

    public NoMemoryException(String url) {
        super(url);
    }
}
