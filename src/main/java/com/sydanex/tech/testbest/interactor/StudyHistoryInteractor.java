/*
 * Loads one page of a user's practice history for a section. A single GET is built from the
 * section and page number; the JSON answer is checked for a server error and then its "data" array
 * is mapped by Gson into a list of StudyHistoryEntity. Every outcome reaches the listener from the
 * HTTP handler, and cancelRequest does nothing.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.StudyHistoryEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class StudyHistoryInteractor implements IBaseInteractor {

    /**
     * 练习历史, one page (from 1) of a section; the answer holds the rows under "data"
     */
    public void getHistoryStudyTest(int page, String section,
                                    final RequestListener<List<StudyHistoryEntity>> requestListener) {
        // The URL template takes the section first and the page second; the null context means
        // this request is not tied to any screen for cancelling.
        HttpClientManager.getInstance().get(null, String.format(UrlConstant.STUDY_HISTORY_URL, section, page), null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is parsed once into a JSONObject and used both for the
                            // error check and to pull out the "data" array.
                            JSONObject response = new JSONObject(new String(responseBody));
                            String errorMessage = NetResutDateUtil.isResultError(response);
                            if (errorMessage != null) {
                                requestListener.onError(new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                            } else {
                                // The TypeToken keeps the generic element type, so Gson builds
                                // StudyHistoryEntity objects and not plain maps; a missing "data"
                                // key throws and lands in the catch.
                                List<StudyHistoryEntity> entities = new Gson().fromJson(
                                        response.getJSONArray("data").toString(),
                                        new TypeToken<List<StudyHistoryEntity>>() {
                                        }.getType());
                                requestListener.onSuccess(entities, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed body or a missing "data" array is reported with an empty
                            // message and a null tag.
                            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Transport and HTTP-status failures are handled by the shared helper.
                        Utils.onRequestFailt(requestListener, statusCode, headers, responseBody, error);
                    }
                });
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
