/*
 * Loads the list of graded tests from a fixed URL and maps the JSON reply to a GradedTestsEntity.
 * The reply is read twice: once as a JSONObject to detect a server error message, then by Gson for
 * the entity. Results reach the caller only through a RequestListener, with failures carried as a
 * TestBestException.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GradedTestsInteractor implements IBaseInteractor {

	public void getGradedTests(final RequestListener<GradedTestsEntity> requestListener) {

		HttpClientManager.getInstance().get(null,
				UrlConstant.GRADES_TESTS_URL,
				null,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Statuses 200 to 300 inclusive are parsed; others arriving here give an
				// empty-message error.
				if (statusCode>=200 && statusCode<=300){
					String data = new String(responseBody);
					try {
						//判断返回是否有错误码 返回错误信息
						JSONObject jsonObject = new JSONObject(data);
						// A non-null string from isResultError is passed on as the error message
						// and the entity is not built.
						String errorString = NetResutDateUtil.isResultError(jsonObject);
						if (errorString!=null){
							requestListener.onError(new TestBestException(errorString, TestBestException.ERROR_DEFAULT), "");
						}else {
							Type type = new TypeToken<GradedTestsEntity>() {
							}.getType();
							Gson gson = new Gson();

								// A null Gson result and any parse exception both become an
								// empty-message error.
								GradedTestsEntity gradedtestEntity = gson.fromJson(new String(responseBody), type);
								if (gradedtestEntity!=null){
									requestListener.onSuccess(gradedtestEntity,null);
								}else {
									requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
								}
						}

					} catch (Exception e) {
						e.printStackTrace();
						requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
					}
				}else {
					requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only 422 replies are searched for a server message; other statuses and malformed
				// JSON give an empty message.
				if (statusCode == 422){
					String data = new String(responseBody);
					try {
						//判断返回是否有错误码 返回错误信息
						JSONObject jsonObject = new JSONObject(data);
						String errorString = NetResutDateUtil.isResultError(jsonObject);
						requestListener.onError(new TestBestException(errorString!=null ? new String(errorString):"", TestBestException.ERROR_DEFAULT), null);
					} catch (JSONException e) {
						e.printStackTrace();
						requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
					}
				}else {
					requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
				}
			}
		});
	}

	@Override
	public void cancelRequest(Context context) {
	}

}
