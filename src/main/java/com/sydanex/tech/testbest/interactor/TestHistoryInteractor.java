/*
 * Fetches the list of graded practice tests for the current user with one GET to the test-history
 * URL. The body is checked for a server-reported error, then mapped by Gson into
 * TestGradesResultEntity, and only its grades list is passed on. cancelRequest does nothing.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.TestGradesResultEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class TestHistoryInteractor implements IBaseInteractor {

    /**
     * 所有已评分的模考
     */
    public void getHistoryStudyTest(final RequestListener<List<TestGradesResultEntity.GradesEntity>> requestListener) {
        // No context and no query parameters are sent, so the list depends only on the URL and the
        // session that HttpClientManager holds.
        HttpClientManager.getInstance().get(null, UrlConstant.TEST_HISTORY, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        try {
                            // A server error message becomes the exception text, with the tag "".
                            String errorMessage = NetResutDateUtil.isResultError(new JSONObject(result));
                            if (errorMessage != null) {
                                requestListener.onError(new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                            } else {
                                // The wrapper object is dropped and only getGrades() reaches the
                                // listener, which may be null when the answer has no grades field.
                                requestListener.onSuccess(
                                        new Gson().fromJson(result, TestGradesResultEntity.class).getGrades(), null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Invalid JSON, or a failed Gson mapping, is reported with an empty
                            // message and a null tag.
                            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Network and HTTP-status failures are handled by the shared helper.
                        Utils.onRequestFailt(requestListener, statusCode, headers, responseBody, error);
                    }
                });
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
