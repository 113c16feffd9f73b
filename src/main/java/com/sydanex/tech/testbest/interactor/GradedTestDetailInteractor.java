/*
 * Fetches one graded test's detail by numeric id and hands the parsed PracticeTestEntity to a
 * RequestListener. Server error messages are read both from successful replies and from 422 or 404
 * failures; all other outcomes reach onError with an empty message.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.parser.JsonParserUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GradedTestDetailInteractor implements IBaseInteractor {
	public void getTestsDtail(int testId, final RequestListener<PracticeTestEntity> requestListener) {
		String urlformat = UrlConstant.GRADES_TESTS_DETAIL_URL;
		// The id becomes text and fills the URL format; for id 9 the placeholder receives "9".
		String url = String.format(urlformat, "" + testId);
		HttpClientManager.getInstance().get(null,
				url ,
				null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode>=200 && statusCode<=300){
							String data = new String(responseBody);
							try {
								//判断返回是否有错误码 返回错误信息
								JSONObject jsonObject = new JSONObject(data);
								String errorString = NetResutDateUtil.isResultError(jsonObject);
								if (errorString!=null){
									requestListener.onError(new TestBestException(errorString, TestBestException.ERROR_DEFAULT), "");
								}else {
									// Parsing uses JsonParserUtil on the text already read, and an
									// exception it throws is caught below as an empty-message
									// error.
									PracticeTestEntity testEntity = JsonParserUtil.paeserProcticeTest(data);
									requestListener.onSuccess(testEntity,null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
							}
						}else {
							// Unlike the catch branch, this out-of-range status case passes ""
							// rather than null as the second onError argument.
							requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), "");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Both 422 and 404 replies are read as JSON for an error message; a body
						// that is not JSON gives an empty message.
						if (statusCode == 422 ||statusCode == 404){
							String data = new String(responseBody);
							try {
								//判断返回是否有错误码 返回错误信息
								JSONObject jsonObject = new JSONObject(data);
								String errorString = NetResutDateUtil.isResultError(jsonObject);
								requestListener.onError(new TestBestException(errorString!=null ? new String(errorString): "",TestBestException.ERROR_DEFAULT), null);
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
