/*
 * Holds the shared fetch and parse steps used by all four study sections. getStudyEntity GETs a
 * question set, maps it with Gson and assigns local cache paths to the set's xml and to each of
 * its resources before handing it to the listener. downloadResources fetches any resource file
 * that is missing, blocking on the parser's thread. parse runs a parser Callable on the
 * application pool and posts the result, or an error, to the main thread. The listening, speaking
 * and writing interactors call these static methods directly.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.parser.ReadingDataParser;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class StudyReadingInteractor implements IBaseInteractor {

    /**
     * 下一组练习题 of a category (reading, listening, speaking or writing); the other Study*
     * interactors use this too
     */
    public void getStudyTest(Context context, String type, RequestListener<StudyEntity> requestListener) {
        RequestParams params = new RequestParams();
        params.add("category", type);
        // The xml cache name is the category plus "_xml". For example, category "reading" and set
        // id 12 give the cache file for "reading_xml12", with ".xml" added to its path.
        getStudyEntity(UrlConstant.STUDY_TEST_URL, params, type + "_xml", requestListener);
    }

    public void getQuestionDtail(int questionSetId, RequestListener<StudyEntity> requestListener) {
        // Graded detail for reading is served by GradedQuestionDetailInteractor, not by
        // getStudyEntity.
        new GradedQuestionDetailInteractor().getQuestionDtail(questionSetId, requestListener);
    }

    public void parserReadingData(final StudyEntity studyEntity, RequestListener<StudyReadingEntity> requestListener) {
        parse(new Callable<StudyReadingEntity>() {
            @Override
            public StudyReadingEntity call() {
                // Resources are fetched before the xml is parsed, and both steps run on the same
                // pool thread, so the parsed entity can point at files that are already present.
                downloadResources(studyEntity);
                return new ReadingDataParser().parseReadingXml(studyEntity);
            }
        }, requestListener);
    }

    /**
     * GET one question set; its xml goes to the cache file xmlName+id+".xml" and each resource to
     * "speaking_media"+identifier, as JsonParserUtil does for a practice test.
     */
    static void getStudyEntity(String url, RequestParams params, final String xmlName,
                               final RequestListener<StudyEntity> requestListener) {
        // With a null context, cancelRequest calls cannot target this request.
        HttpClientManager.getInstance().get(null, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    String errorMessage = NetResutDateUtil.isResultError(new JSONObject(result));
                    if (errorMessage != null) {
                        requestListener.onError(new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                    } else {
                        // The whole response body maps onto StudyEntity; a null body or a type
                        // mismatch throws and is reported as an error.
                        StudyEntity studyEntity = new Gson().fromJson(result, StudyEntity.class);
                        studyEntity.setXmlLocalFilePath(FileUtil.generateCacheFile(MyApplication.getApplication(),
                                xmlName + studyEntity.getId()).getAbsolutePath() + ".xml");
                        // Resource paths depend only on the identifier, so sets that share an
                        // identifier also share a cached file.
                        for (StudyEntity.StudyTestResource resource : studyEntity.getResources()) {
                            resource.setLocaPath(FileUtil.generateCacheFile(MyApplication.getApplication(),
                                    FileUtil.SPEAKING_MEDIA + resource.getIdentifier()).getAbsolutePath());
                        }
                        requestListener.onSuccess(studyEntity, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utils.onRequestFailt(requestListener, statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Downloads the set's resources (the pictures of a passage or prompt) that are not cached yet
     * to "speaking_media"+identifier, where the screens load them from; runs on the parser's thread.
     */
    static void downloadResources(StudyEntity studyEntity) {
        // Files that are missing are downloaded one at a time, in resource order. A failed
        // download leaves no file, and the parser then runs without it because nothing is reported
        // here.
        for (StudyEntity.StudyTestResource resource : studyEntity.getResources()) {
            final File file = FileUtil.generateCacheFile(MyApplication.getApplication(),
                    FileUtil.SPEAKING_MEDIA + resource.getIdentifier());
            if (!file.exists()) {
                // syncDownloadData blocks this thread, which is why the method must be called only
                // from the pool and never from the main thread.
                new DownloadInteractor().syncDownloadData(null, resource.getUrl(), file, new RequestListener<File>() {
                    @Override
                    public void onError(TestBestException e, Object tag) {
                        // the handler writes error bodies too: drop the partial file
                        file.delete();
                    }
                });
            }
        }
    }

    /**
     * Runs a question xml parser on the pool and delivers on the main thread; a null result or an
     * exception is an error.
     */
    static <T> void parse(final Callable<T> parser, final RequestListener<T> requestListener) {
        MyApplication.getApplication().submitRunnable(new Runnable() {
            @Override
            public void run() {
                // An exception thrown by the parser leaves result null, so both a crash and a null
                // return reach the listener as the same error.
                T result = null;
                try {
                    result = parser.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy is needed so that the main-thread Runnable can capture the value.
                final T data = result;
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of onError or onSuccess is called, always on the main
                        // thread.
                        if (data == null) {
                            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                        } else {
                            requestListener.onSuccess(data, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
