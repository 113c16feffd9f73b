/*
 * Creates, edits and deletes a user's study goal on the server and reports the outcome to the
 * caller's RequestListener. Create and edit build the same JSON body with JsonUtil.packageGoal.
 * They queue a RawRequestTask on the application's fixed thread pool, using POST to create and PUT
 * to edit, then turn the raw response string into a StudyGoalEntity with Gson. Delete uses
 * HttpClientManager's asynchronous client instead and reports only true, or an error carrying the
 * response body text. Every result reaches the caller with a null tag.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.RawRequestTask;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoalInteractor implements IBaseInteractor {

    /**
     * The URL is ADD_GOAL_URL with userId put into its format slot. If packaging the body throws
     * JSONException, nothing is submitted and the listener gets an empty-message error at once, on
     * the calling thread.
     */
    public void addNeWGoal(
            String userId,
            int score,
            String section,
            final String expires,
            final RequestListener<StudyGoalEntity> requestListener) {
        try {
            JSONObject postData = JsonUtil.packageGoal(score, section, expires);
            String url = String.format(UrlConstant.ADD_GOAL_URL, userId);
            MyApplication.getApplication().getFixedThreadPool().submit(new
                    RawRequestTask(url,
                    postData, new RequestListener<String>() {
                @Override
                public void onSuccess(String respose, Object tag) {
                    // The anonymous TypeToken subclass yields the Type for StudyGoalEntity. Gson
                    // errors thrown here happen later, on the request's thread, outside the try
                    // block around the submit.
                    Type type = new TypeToken<StudyGoalEntity>() {
                    }.getType();
                    StudyGoalEntity studyGoal = new Gson().fromJson(respose, type);
                    requestListener.onSuccess(studyGoal, null);
                }

                @Override
                public void onError(TestBestException e, Object tag) {
                    requestListener.onError(e, null);
                }
            }, RawRequestTask.METHOD_POST, false));
        } catch (JSONException e) {
            e.printStackTrace();
            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
        }
    }


    /**
     * Works like addNeWGoal, but the URL is EDIT_GOAL_URL formatted with userId and then goalId,
     * and the request is sent as PUT.
     */
    public void updataGoal(
            String userId,
            String goalId,
            int score,
            String section,
            final String expires,
            final RequestListener<StudyGoalEntity> requestListener) {
        try {
            JSONObject postData = JsonUtil.packageGoal(score, section, expires);
            String url = String.format(UrlConstant.EDIT_GOAL_URL, userId,
                    goalId);
            MyApplication.getApplication().getFixedThreadPool().submit(new RawRequestTask(url, postData,
                    new RequestListener<String>() {
                        @Override
                        public void onSuccess(String result, Object tag) {
                            Type type = new TypeToken<StudyGoalEntity>() {
                            }.getType();
                            StudyGoalEntity studyGoal = new Gson().fromJson(result, type);
                            requestListener.onSuccess(studyGoal, null);
                        }

                        @Override
                        public void onError(TestBestException e, Object tag) {
                            requestListener.onError(e, null);
                        }
                    }, RawRequestTask.METHOD_PUT, false));
        } catch (JSONException e) {
            e.printStackTrace();
            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
        }
    }


    public void deleteGoal(String goalId, String uid, final RequestListener<Boolean> requestListener) {
        // The arguments arrive as goalId then uid, but they fill the format as uid then goalId.
        // This is the same order that updataGoal uses for the same URL.
        String url = String.format(UrlConstant.EDIT_GOAL_URL, uid, goalId);
        HttpClientManager.getInstance().delete(null, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                requestListener.onSuccess(true, null);
            }

            @Override
            public void onFailure(
                    int statusCode,
                    Header[] headers,
                    byte[] responseBody,
                    Throwable error) {
                // The failure body is decoded with the platform default charset. A missing body
                // gives an empty message.
                String message = responseBody != null ? new String(responseBody) : "";
                requestListener.onError(new TestBestException(message, TestBestException.ERROR_DEFAULT), null);
            }
        });
    }

    /**
     * Required by IBaseInteractor; this body does nothing, so submitted requests run to
     * completion.
     */
    @Override
    public void cancelRequest(Context context) {

    }
}
