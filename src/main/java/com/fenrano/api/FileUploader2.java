/*
 * Configures a TransferTask for uploading: addFile wraps each file's name, type, path and local
 * file path in a FileWrapper on the inherited files list, and an optional UploadListener takes a
 * URL string.
 */
package com.fenrano.api;

import android.content.Context;

import com.anbase.downup.uploads.FileWrapper;

/**
 * 文件上传
 */
public class FileUploader2 extends TransferTask {
    public static interface UploadListener {
        void onUploaded(String url);
    }

    public UploadListener listener;

    /**
     * 添加文件用于上传
     */
    public void addFile(String name, String type,String path, String filePath) {
        files.add(new FileWrapper(name, path, type, filePath));
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public FileUploader2(Context context, String url) {
        super(context, url, 1);
    }
}
