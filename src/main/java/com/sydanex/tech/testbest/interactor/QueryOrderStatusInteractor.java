/*
 * Looks up the status of one order: the order id is formatted into ORDER_STATUS_URL, the URL is
 * fetched with a GET carrying no params and no Context, and the answer is mapped onto
 * OrderStatusEntiry. A server error message gives onError with code -1 and an empty-string tag, a
 * parse failure gives code -1, an empty message and a null tag, and HTTP failures are handed to
 * Utils.onRequestFailt.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.OrderStatusEntiry;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class QueryOrderStatusInteractor implements IBaseInteractor {

    public void QueryOrderByOrderId(String orderid, final RequestListener<OrderStatusEntiry> requestListener) {
        HttpClientManager.getInstance().get(null, String.format(UrlConstant.ORDER_STATUS_URL, orderid), null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        try {
                            // The body is parsed once for the error check and again by Gson below;
                            // only a null result from isResultError leads to the mapping.
                            String errorMessage = NetResutDateUtil.isResultError(new JSONObject(result));
                            if (errorMessage != null) {
                                requestListener.onError(new TestBestException(errorMessage, -1), "");
                            } else {
                                // The tag is always null; callers read the status from the entity
                                // alone.
                                requestListener.onSuccess(
                                        new Gson().fromJson(result, OrderStatusEntiry.class), null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestListener.onError(new TestBestException("", -1), null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Utils.onRequestFailt(requestListener, statusCode, headers, responseBody, error);
                    }
                });
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
