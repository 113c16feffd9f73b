/*
 * Posts an access code for verification and returns the Gson-parsed AccessCodeEntity to a
 * RequestListener. Unlike the other interactors, it does not check the reply for a server error
 * field, and on failure the raw response body itself becomes the error message.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.AccessCodeEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class JoinInteractor implements IBaseInteractor {

	public void verifyAccessCode(String accessCode,final RequestListener<AccessCodeEntity> requestListener) {
		RequestParams params=new RequestParams();
		// The code is sent as the form field access_code in the POST body.
		params.add("access_code",accessCode);
		HttpClientManager.getInstance().post(null,
				UrlConstant.VERIFY_ACCESS_CODE_URL,
				params,
				new AsyncHttpResponseHandler() {


					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode>=200 && statusCode<=300){
							try {
								Type type = new TypeToken<AccessCodeEntity>() {
								}.getType();
								Gson gson = new Gson();

								// Whatever Gson returns, null included, goes to onSuccess; only a
								// thrown parse exception turns into an empty-message error.
								AccessCodeEntity dataEntity = gson.fromJson(new String(responseBody), type);
								requestListener.onSuccess(dataEntity,null);
							} catch (Exception e) {
								e.printStackTrace();
								requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
							}

						}else {
								requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), "");
							}
						}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Any failure status uses the body text as the message, or an empty
						// message when there is no body.
						requestListener.onError(new TestBestException(responseBody!=null ? new String(responseBody):"", TestBestException.ERROR_DEFAULT), null);

					}
				});

	}

	@Override
	public void cancelRequest(Context context) {
	}

}
