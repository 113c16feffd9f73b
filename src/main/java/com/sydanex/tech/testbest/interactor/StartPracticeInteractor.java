/*
 * Fetches the next practice test and then downloads every file it needs before the test can start.
 * getPracticeTest is one GET whose JSON is turned into a PracticeTestEntity by JsonParserUtil,
 * which also gives each question xml and media file its local path. downloadPracticeTest then
 * walks those paths on the application's thread pool, downloading the missing files one after
 * another, and posts progress, error and success back to the main thread. Calling cancelRequest
 * sets a flag that the download loop checks before each file, and it also cancels the HTTP
 * requests tied to the given context.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.parser.JsonParserUtil;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StartPracticeInteractor implements IBaseInteractor {

    /**
     * Written by cancelRequest on the caller's thread and read by the pool thread inside
     * downloadPracticeTest; volatile makes the new value visible to the loop when it checks before
     * its next file.
     */
    private volatile boolean isCancel;

    /**
     * 获取下一套模考
     */
    public void getPracticeTest(Context context, final RequestListener<PracticeTestEntity> requestListener) {
        // The context is handed to HttpClientManager, so cancelRequest with the same context can
        // stop this request.
        HttpClientManager.getInstance().get(context, UrlConstant.TEST_URL, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    // isResultError returns a message only when the server reports an error in the
                    // JSON; null means the body is a normal result.
                    String errorMessage = NetResutDateUtil.isResultError(new JSONObject(result));
                    if (errorMessage != null) {
                        // A server-reported error is given the tag "", while a body that cannot be
                        // parsed (catch below) is given the tag null, so listeners can tell the
                        // two apart.
                        requestListener.onError(new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                    } else {
                        requestListener.onSuccess(JsonParserUtil.paeserProcticeTest(result), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Byte progress of the HTTP response is passed through unchanged, with totalSize
                // as the library reports it.
                requestListener.inProgress(bytesWritten, totalSize, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP status failures are turned into listener errors by the shared
                // helper, the same way in every interactor.
                Utils.onRequestFailt(requestListener, statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * 下载模考的题目xml和听力/口语音频 to the local paths JsonParserUtil gave them; files already
     * there are kept. Progress counts files up to pt.getDownloadCount(); callbacks come on the main
     * thread.
     */
    public void downloadPracticeTest(final PracticeTestEntity pt, final RequestListener<Boolean> requestListener) {
        // A null test is reported at once on the caller's thread, with no background work started.
        if (pt == null) {
            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
            return;
        }
        // Cleared here so that a cancel from an earlier download does not stop this one straight
        // away.
        isCancel = false;
        MyApplication.getApplication().submitRunnable(new Runnable() {
            @Override
            public void run() {
                List<String> urls = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                // Only listening and speaking sets have media resources; reading and writing sets
                // bring just their xml.
                List<StudyEntity> withMedia = new ArrayList<>(pt.getStudyListenings());
                withMedia.addAll(pt.getStudySpeakings());
                List<StudyEntity> all = new ArrayList<>(pt.getStudyReadings());
                all.addAll(withMedia);
                all.addAll(pt.getStudyWritings());
                // Xml files are queued in the order readings, listenings, speakings, writings, and
                // the media of listening and speaking sets follow; urls and paths are filled
                // together, so index i in one always matches index i in the other.
                for (StudyEntity studyEntity : all) {
                    urls.add(studyEntity.getFilepath());
                    paths.add(studyEntity.getXmlLocalFilePath());
                }
                for (StudyEntity studyEntity : withMedia) {
                    for (StudyEntity.StudyTestResource resource : studyEntity.getResources()) {
                        urls.add(resource.getUrl());
                        paths.add(resource.getLocaPath());
                    }
                }
                for (int i = 0; i < urls.size(); i++) {
                    // Cancelling stops between files only: a file that is already downloading
                    // finishes first, and after a cancel no callback is posted.
                    if (isCancel) {
                        return;
                    }
                    File file = new File(paths.get(i));
                    if (!file.exists()) {
                        // A one-element array lets the anonymous listener set a flag that this
                        // thread can read. The check that follows relies on syncDownloadData
                        // having finished, and having called onError, before it returns.
                        final boolean[] failed = new boolean[1];
                        new DownloadInteractor().syncDownloadData(null, urls.get(i), file, new RequestListener<File>() {
                            @Override
                            public void onError(TestBestException e, Object tag) {
                                failed[0] = true;
                            }
                        });
                        if (failed[0] || !file.exists()) {
                            // the handler writes error bodies too: drop the partial file
                            file.delete();
                            MyApplication.getApplication().post(new Runnable() {
                                @Override
                                public void run() {
                                    requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                                }
                            });
                            return;
                        }
                    }
                    // Files that were already on disk still count. For example, with 5 files of
                    // which the first 2 were cached, progress is posted for done = 1, 2, 3, 4, 5.
                    final int done = i + 1;
                    MyApplication.getApplication().post(new Runnable() {
                        @Override
                        public void run() {
                            requestListener.inProgress(done, pt.getDownloadCount(), null);
                        }
                    });
                }
                // The flag is set only after every file is on disk; any failure or cancel returns
                // before this line, so the flag stays unset.
                pt.setDownLoadSuccess(true);
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        requestListener.onSuccess(true, null);
                    }
                });
            }
        });
    }

    @Override
    public void cancelRequest(Context context) {
        // Stops the download loop at its next check and cancels any HTTP request started with this
        // context, such as getPracticeTest.
        isCancel = true;
        HttpClientManager.getInstance().cancelRequest(context);
    }
}
