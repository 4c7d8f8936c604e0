package com.ixrevo.utils;

public interface IDownloadListener {

    /** filepath is the name under the app's files directory (Context.getFileStreamPath). */
    void downloadSucceed(String filepath);

    void downloadFailed();
}
