/*
 * Downloads files over HTTP into given local files through HttpClientManager, reporting progress,
 * success or failure to an optional listener. Every callback skips a null listener. downloadData
 * is asynchronous and forwards byte progress. The array form of syncDownloadData blocks while
 * fetching URLs in order, reports per-file progress and stops at the first failure, which it
 * tracks in the isDownloadError field. The single-URL form blocks on one file. Every reported
 * error has an empty message.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * 文件下载
 */

public class DownloadInteractor {

    /**
     * 下载单个文件
     */
    public void downloadData(Context context, String url, String md5, final File saveFile,
                             final RequestListener<File> requestListener, boolean isMD5) {
        // md5 and isMD5 are handed to HttpClientManager, which decides any checking. The handler
        // writes the response body into saveFile.
        HttpClientManager.getInstance().downloadFile(context, url, md5, new FileAsyncHttpResponseHandler
                (saveFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (requestListener != null) {
                    requestListener.onError(new TestBestException(
                            "", TestBestException.ERROR_DEFAULT), null);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (requestListener != null) {
                    requestListener.inProgress(bytesWritten, totalSize, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (requestListener != null) {
                    requestListener.onSuccess(file, null);
                }
            }
        }, isMD5);
    }


    /**
     * Set by a failing download's callback, checked after each blocking download returns, and
     * cleared at the end of the call so the next call starts fresh. It is shared by all calls on
     * this instance.
     */
    private boolean isDownloadError;

    /**
     * 同步阻塞下载  多个
     * @param context
     * @param urls
     * @param saveFiles
     * @param requestListener
     */
    public void syncDownloadData(Context context, String[] urls, String md5, File[] saveFiles,
                                 final RequestListener<File> requestListener, boolean isMD5) {
        // urls and saveFiles are paired by index, so saveFiles needs at least urls.length entries.
        // Every file gets the same md5, and each call passes false as the final flag.
        for (int i = 0; i < urls.length; i++) {
            HttpClientManager.getInstance().syncDownloadFile(context, urls[i], md5, new FileAsyncHttpResponseHandler
                    (saveFiles[i]) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    isDownloadError = true;
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                }
            }, false);
            // Relies on syncDownloadFile returning only after its callbacks have run. The break
            // sits inside the listener check, so with a null listener the loop carries on through
            // the remaining URLs after a failure.
            if (isDownloadError) {
                if (requestListener != null) {
                    requestListener.onError(new TestBestException(
                            "", TestBestException.ERROR_DEFAULT), null);
                    break;
                }
            }
            if (requestListener != null) {
                // Reports the zero-based index of the file just finished. With three URLs the
                // listener sees 0, 1 and 2 out of 3, then onSuccess.
                requestListener.inProgress(i, urls.length, null);
            }
        }
        if (!isDownloadError) {
            if (requestListener != null) {
                // A single success with a null file is reported for the whole batch.
                requestListener.onSuccess(null, null);
            }
        }
        isDownloadError = false;
    }

    /**
     * Blocking download of one file, using the HttpClientManager overload that takes no md5 or
     * flag. Byte progress, success or failure is forwarded to the listener.
     */
    public void syncDownloadData(Context context,
                                 String url,
                                 final File saveFiles,
                                 final RequestListener<File> requestListener) {
        HttpClientManager.getInstance().syncDownloadFile(context, url, new FileAsyncHttpResponseHandler(saveFiles) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (requestListener != null) {
                    requestListener.onError(new TestBestException(
                            "", TestBestException.ERROR_DEFAULT), null);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (requestListener != null) {
                    requestListener.inProgress(bytesWritten, totalSize, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (requestListener != null) {
                    requestListener.onSuccess(file, null);
                }
            }
        });
    }
}
