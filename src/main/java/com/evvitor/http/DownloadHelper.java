package com.evvitor.http;

/**
 * 下载辅助；同步页面持有一个实例，下载由 HttpService 完成
 */
public class DownloadHelper {
}
