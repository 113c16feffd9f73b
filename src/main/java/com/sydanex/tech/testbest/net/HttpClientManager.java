/*
 * A single shared AsyncHttpClient sends the app's asynchronous GET, POST, PUT and DELETE requests,
 * while short-lived clients handle file downloads and blocking uploads and PUTs. Each method first
 * returns silently when StringUtils.isNull rejects the url. It then sets an Accept-Language header
 * from the device locale and, for most calls, an Authorization header built from MyApplication's
 * token, before handing the request and the caller's response handler to the library. Headers set
 * on the shared client stay there for every later request it sends, so each call rewrites them;
 * the fresh clients start with no headers. cancelRequest only reaches requests made on the shared
 * client.
 */
package com.sydanex.tech.testbest.net;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.util.LogUtil;
import com.sydanex.tech.testbest.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.Locale;

/**
 * 请求管理
 *
 */
public class HttpClientManager {

	public static final String TAG = "HttpClientManager";

	/**
	 * Lazily created by getInstance; null until the first call.
	 */
	private static HttpClientManager Instance = null;
	/**
	 * Shared by every asynchronous method below, so client-level headers added in one call carry
	 * over to the next request it sends.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	private HttpClientManager() {
		// Allows up to one retry per request, with 1500 ms between attempts.
		asyncHttpClient.setMaxRetriesAndTimeout(1, 1500);
	}

	public static HttpClientManager getInstance() {
		// The outer check skips the lock once the instance exists; the inner one stops two threads
		// that both saw null from each creating an instance.
		if (null == Instance) {
			synchronized (HttpClientManager.class) {
				if (null == Instance) {
					Instance = new HttpClientManager();
				}
			}
		}
		return Instance;
	}

	public void get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		if (StringUtils.isNull(url)) {
			return;
		}
		LogUtil.d(TAG, url + "\n" + params);
        String token = MyApplication.getApplication().getToken();

		// Any language code containing "zh", for example "zh", asks for Chinese; every other
		// language, such as "fr", falls back to English.
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			asyncHttpClient.addHeader("Accept-Language", "zh-cn;q=0.5");

		}else {
			asyncHttpClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}

        // Without a token the Authorization header left on the shared client by an earlier call is
        // removed.
        if (!TextUtils.isEmpty(token)) {
            asyncHttpClient.addHeader("Authorization", "Token token=" +
                    token);
        } else {
            asyncHttpClient.removeHeader("Authorization");
        }
		// Returns as soon as the request is queued; the outcome reaches the caller through
		// responseHandler.
		asyncHttpClient.get(context, url, params, responseHandler);
	}

	/**
	 * Sends a content-md5 header with this one request and sets only Accept-Language on the shared
	 * client; it neither sets nor removes Authorization, so whatever an earlier call left on the
	 * client goes along.
	 */
	public void get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler, String contentmd5) {
		if (StringUtils.isNull(url)) {
			return;
		}
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			asyncHttpClient.addHeader("Accept-Language", "zh-cn;q=0.5");
		}else {
			asyncHttpClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}
		LogUtil.d(TAG, url + "\n" + params);
		// Sent with this request only, even when contentmd5 is null or empty.
		asyncHttpClient.get(context, url, new Header[] {new BasicHeader("content-md5", contentmd5)}, params, responseHandler);
	}


	/**
	 * Sends no Accept-Language or Authorization; Content-MD5 is added only when ismd5 is true and
	 * content_md5 is non-empty, so ismd5 true with "" sends no such header.
	 */
	public void downloadFile(Context context, String url, String content_md5, ResponseHandlerInterface responseHandler, boolean ismd5) {
		if (StringUtils.isNull(url)) {
			return;
		}
		// This local client shadows the shared field, which keeps the shared headers out of the
		// download and puts the request beyond cancelRequest's reach.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		if (!TextUtils.isEmpty(content_md5) && ismd5) {
			asyncHttpClient.addHeader("Content-MD5", content_md5);
		}
		asyncHttpClient.get(context, url, responseHandler);
	}


	/**
	 * Blocking counterpart of downloadFile: SyncHttpClient runs the request and the handler
	 * callbacks on the calling thread, so the caller waits until the response is handled.
	 */
	public void syncDownloadFile(Context context, String url, String content_md5, ResponseHandlerInterface responseHandler, boolean ismd5) {
		if (StringUtils.isNull(url)) {
			return;
		}
		SyncHttpClient syncClient = new SyncHttpClient();
		if (!TextUtils.isEmpty(content_md5) && ismd5) {
			syncClient.addHeader("Content-MD5", content_md5);
		}
		syncClient.get(context, url, responseHandler);
	}

	/**
	 * Same blocking download with no extra headers at all.
	 */
	public void syncDownloadFile(Context context, String url, ResponseHandlerInterface responseHandler) {
		if (StringUtils.isNull(url)) {
			return;
		}
		SyncHttpClient syncClient = new SyncHttpClient();
		syncClient.get(context, url, responseHandler);
	}

	/**
	 * Blocking POST of params with locale and token headers; the fresh client needs no
	 * removeHeader branch because it carries nothing over from earlier calls.
	 */
	public void syncUploadFile(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		if (StringUtils.isNull(url)) {
			return;
		}
		SyncHttpClient syncClient = new SyncHttpClient();
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			syncClient.addHeader("Accept-Language", "zh-cn;q=0.5");
		}else {
			syncClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}
        String token = MyApplication.getApplication().getToken();
        if (!TextUtils.isEmpty(token)) {
            syncClient.addHeader("Authorization", "Token token=" +
                    token);
        }
		syncClient.post(context, url, params, responseHandler);
	}

	/**
	 * Same header handling as syncUploadFile, but sends a PUT.
	 */
	public void syncPut(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		if (StringUtils.isNull(url)) {
			return;
		}
		SyncHttpClient syncClient = new SyncHttpClient();
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			syncClient.addHeader("Accept-Language", "zh-cn;q=0.5");
		}else {
			syncClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}
		String token = MyApplication.getApplication().getToken();
		if (!TextUtils.isEmpty(token)) {
			syncClient.addHeader("Authorization", "Token token=" +
					token);
		}
		syncClient.put(context, url, params, responseHandler);
	}


	/**
	 * Asynchronous POST of form params; the token branch either sets or clears Authorization so a
	 * call without a token doesn't reuse an earlier one.
	 */
	public void post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		if (StringUtils.isNull(url)) {
			return;
		}
		LogUtil.d(TAG, url + "\n" + params);
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			asyncHttpClient.addHeader("Accept-Language", "zh-cn;q=0.5");
		}else {
			asyncHttpClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}
		String token = MyApplication.getApplication().getToken();
		if (!TextUtils.isEmpty(token)) {
			asyncHttpClient.addHeader("Authorization", "Token token=" +
					token);
		} else {
			asyncHttpClient.removeHeader("Authorization");
		}
		asyncHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * The caller's headers and contentType apply to this request only, alongside the client-level
	 * locale and token headers.
	 */
	public void post(Context context, String url, Header[] headers, RequestParams params,
			String contentType, ResponseHandlerInterface responseHandler) {
		if (StringUtils.isNull(url)) {
			return;
		}
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			asyncHttpClient.addHeader("Accept-Language", "zh-cn;q=0.5");
		}else {
			asyncHttpClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}
		LogUtil.d(TAG, url + "\n" + params);

		String token = MyApplication.getApplication().getToken();
		if (!TextUtils.isEmpty(token)) {
			asyncHttpClient.addHeader("Authorization", "Token token=" +
					token);
		} else {
			asyncHttpClient.removeHeader("Authorization");
		}

		asyncHttpClient.post(context, url, headers, params, contentType, responseHandler);
	}

	/**
	 * Asynchronous PUT with the same header handling as post.
	 */
	public void put(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		if (StringUtils.isNull(url)) {
			return;
		}
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			asyncHttpClient.addHeader("Accept-Language", "zh-cn;q=0.5");
		}else {
			asyncHttpClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}
		LogUtil.d(TAG, url + "\n" + params);

		String token = MyApplication.getApplication().getToken();
		if (!TextUtils.isEmpty(token)) {
			asyncHttpClient.addHeader("Authorization", "Token token=" +
					token);
		} else {
			asyncHttpClient.removeHeader("Authorization");
		}
		asyncHttpClient.put(context, url, params, responseHandler);
	}

    /**
     * Sends no params, so only the url is logged.
     */
    public void delete(Context context, String url, ResponseHandlerInterface responseHandler){
		if (StringUtils.isNull(url)) {
			return;
		}
		String laguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(laguage) && laguage.contains("zh")) {
			asyncHttpClient.addHeader("Accept-Language", "zh-cn;q=0.5");
		}else {
			asyncHttpClient.addHeader("Accept-Language", "en-us,en;q=0.5");
		}
		LogUtil.d(TAG, url);

		String token = MyApplication.getApplication().getToken();
		if (!TextUtils.isEmpty(token)) {
			asyncHttpClient.addHeader("Authorization", "Token token=" +
					token);
		} else {
			asyncHttpClient.removeHeader("Authorization");
		}
		asyncHttpClient.delete(context, url, responseHandler);
	}

	public void cancelRequest(Context context) {
		// Cancels and interrupts in-flight requests started with this context on the shared
		// client; downloads and the sync calls use their own clients and are not affected.
		asyncHttpClient.cancelRequests(context, true);
	}
}
