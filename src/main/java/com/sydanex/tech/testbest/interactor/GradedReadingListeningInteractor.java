/*
 * Requests one graded reading or listening test by id, checks the JSON reply for a server error,
 * and converts it into a PracticeTestEntity with JsonParserUtil for the listener. Transport
 * failures are handed to Utils.onRequestFailt rather than decoded here.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.parser.JsonParserUtil;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class GradedReadingListeningInteractor implements IBaseInteractor {

	/**
	 * testid is inserted into the GRADES_TESTS_DETAIL_URL format, and the given Context goes to
	 * the client call.
	 */
	public void getData(Context context, String testid, String category, final RequestListener<PracticeTestEntity> lis) {
		HttpClientManager.getInstance().get(context,
				String.format(UrlConstant.GRADES_TESTS_DETAIL_URL, testid),
				null,
		new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any status up to 300 is treated as a readable reply; above that the listener
				// gets an empty-message error.
				if (statusCode<=300){
					String data = new String(responseBody);
					JSONObject jsonObject = null;
					try {
						//判断返回是否有错误码 返回错误信息
						jsonObject = new JSONObject(data);
						String errorString = NetResutDateUtil.isResultError(jsonObject);
						if (errorString!=null){
							lis.onError(new TestBestException(errorString, TestBestException.ERROR_DEFAULT), "");
						}else {
							// The parser receives the original text; a null entity is reported as
							// an empty-message error.
							PracticeTestEntity entity = JsonParserUtil.paeserProcticeTest(data);
							if (entity!=null){
								lis.onSuccess(entity,null);
							}else {
								lis.onError(new TestBestException("", TestBestException.ERROR_DEFAULT),null);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						lis.onError(new TestBestException("", TestBestException.ERROR_DEFAULT),null);
					}
				}else {
					lis.onError(new TestBestException("", TestBestException.ERROR_DEFAULT),null);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The failure status, headers, body and error all go unchanged to the shared
				// helper, which decides what the listener sees.
				Utils.onRequestFailt(lis,statusCode,headers,responseBody,error);

			}
		});
		
	}
	
	@Override
	public void cancelRequest(Context context) {
	}

}
