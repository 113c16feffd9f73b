/*
 * Sends a JSON body by POST or PUT on a fresh Apache HTTP client and reports the reply text to a
 * RequestListener. run calls executeRequest, which returns the body for a status from 200 to 300
 * and null on any other status or any exception. A result that StringUtils.isNull rejects becomes
 * onError with an empty message and ERROR_DEFAULT. When isSync is false the callback is handed to
 * MyApplication.post; otherwise it is called on the thread running the task. Every callback gets a
 * null tag.
 */
package com.sydanex.tech.testbest.net;

import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.util.StringUtils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.conn.params.ConnManagerParams;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.json.JSONObject;

public class RawRequestTask  implements Runnable{
	
	/**
	 * Values for method; any other value leaves executeRequest with no request to send.
	 */
	public final static int METHOD_POST = 1;
	public final static int METHOD_PUT = 2;
	
	private String url;
	
	private JSONObject jsonObject;
	
	private com.sydanex.tech.testbest.listener.RequestListener<String> requestListener;
	private int method;
	/**
	 * Chooses where run delivers the callback: false routes it through MyApplication.post, true
	 * calls the listener directly.
	 */
	private boolean isSync = false;
	

	public RawRequestTask(String url, JSONObject jsonObject, com.sydanex.tech.testbest.listener.RequestListener<String> requestListener, int method, boolean isSync) {
		super();
		this.url = url;
		this.jsonObject = jsonObject;
		this.requestListener = requestListener;
		this.method = method;
		this.isSync = isSync;
	}

	@Override
	public void run() {

		final String result  = executeRequest();
		if (!StringUtils.isNull(result)) {
			if (!isSync) {
				MyApplication.getApplication().post(new Runnable() {
					
					@Override
					public void run() {
						requestListener.onSuccess(result, null);
						
					}
				});
			}else {
				requestListener.onSuccess(result, null);
			}
		}else {
			if (!isSync) {
				MyApplication.getApplication().post(new Runnable() {
					
					@Override
					public void run() {
						requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
						
					}
				});
			}else {
				requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
			}
			
		}
	}
	
	
	public String executeRequest(){
		HttpClient httpClient = null;
		String resultData = null;
		try {
			httpClient = getHttpClient();
			HttpEntityEnclosingRequestBase request = null;
			// For a method other than METHOD_POST or METHOD_PUT, request stays null, setEntity
			// throws, the catch below swallows it and the task reports an error.
			if (method == METHOD_POST) {
				request = new HttpPost(url);
			}else if (method == METHOD_PUT) {
				request = new HttpPut(url);
			}

			// A null jsonObject likewise throws here and ends in the error path.
			StringEntity postingString = new StringEntity(jsonObject.toString(),
					"UTF-8");

			request.setEntity(postingString);

			request.setHeader("Content-Type", "application/json");
			request.setHeader("Accept-Encoding", "application/json");
			// Fixed to en-US regardless of the device locale, unlike the headers HttpClientManager
			// sends.
			request.setHeader("Accept-Language", "en-US");
            String token = MyApplication.getApplication().getToken();
            if (!TextUtils.isEmpty(token)) {
            	request.addHeader("Authorization", "Token token=" +
                        token);
            }
            HttpResponse response = httpClient.execute(request);
            int resultCode = response.getStatusLine().getStatusCode();
            // Both ends are inclusive: 200 and 300 return the body, while 404 or 500 leave
            // resultData null.
            if(resultCode >= 200 && resultCode <= 300){
            	HttpEntity entity = response.getEntity();

            	resultData = EntityUtils.toString(entity);
            }
		} catch (Exception e) {
			// Every failure, network or parsing, is only printed; the null return is what tells
			// run to call onError.
			e.printStackTrace();
		}
		return resultData;
	}
	
	/**
	 * Builds a new client per request: HTTP/1.1, UTF-8 content, expect-continue, and a 20000 ms
	 * limit each for waiting on a pooled connection, connecting and socket reads; http uses port
	 * 80 and https port 443.
	 */
	private HttpClient getHttpClient(){
		HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(httpParameters, true);
        ConnManagerParams.setTimeout(httpParameters, 20000);
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(
                httpParameters, registry);
        return new DefaultHttpClient(manager, httpParameters);
	}

}
