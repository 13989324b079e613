/*
 * Checked exception that DownloadTask raises for a non-200 reply or a failed rename; it holds only
 * a message.
 */
package com.branoro.common.download;

/**
 * A download that could not be done; the message names the URL or the cause.
 */
public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public DownloadException(String message) {
        super(message);
    }
}
