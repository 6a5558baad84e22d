/*
 * Abstract download callback that hands the target File to FileAsyncHttpResponseHandler, which
 * writes the response body into it.
 */
package com.minonix.iportal.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * 文件下载回调基类，下载内容写入构造时给定的文件
 */
public abstract class SudyFileHttpResponseHandler extends FileAsyncHttpResponseHandler {

    public SudyFileHttpResponseHandler(File file) {
        super(file);
    }
}
