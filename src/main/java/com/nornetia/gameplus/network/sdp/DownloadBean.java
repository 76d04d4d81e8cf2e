package com.nornetia.gameplus.network.sdp;

/**
 * 一个下载任务：从 url 下到 savePath；loadedSize 大于 0 时续传。
 */
public class DownloadBean {
	public String url;
	public String savePath;
	public long size;
	public long loadedSize;
	public boolean enable = true;
}
