/*
 * Callbacks that a DownloadTask reports through at start, on progress, on completion and on
 * failure, each receiving the task.
 */
package com.branoro.common.download;

/**
 * The Interface for Listener
 * 
 */
public interface DownloadTaskListener {
	void updateProcess(DownloadTask task);
	void finishDownload(DownloadTask task);
	void errorDownload(DownloadTask task,Throwable error);
	void preDownload(DownloadTask task);
}
