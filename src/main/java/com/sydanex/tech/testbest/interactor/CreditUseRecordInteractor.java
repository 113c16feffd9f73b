/*
 * Fetches one page of the current user's credit-usage records and hands them to a listener as a
 * CreditUseRecordEntity. The GET goes through HttpClientManager's asynchronous client. A response
 * is checked first by status code, then for an error payload through
 * NetResutDateUtil.isResultError, and only then parsed with Gson. Transport failures are passed to
 * Utils.onRequestFailt.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.CreditUseRecordEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CreditUseRecordInteractor implements IBaseInteractor {

    /**
     * The URL is GET_CREDIT_USING_URL filled with the current user's id and then pageSize.
     * getCurrentUser must not be null.
     */
    public void getCreditUsingRecord(
            final int pageSize,
            final RequestListener<CreditUseRecordEntity> listener) {
        HttpClientManager.getInstance().get(
                null,
                String.format(UrlConstant.GET_CREDIT_USING_URL,
                        MyApplication.getApplication().getCurrentUser().getId(),
                        pageSize),
                null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Only codes up to 300 are parsed. Anything higher becomes an error with a
                        // message such as "statusCode:301".
                        if (statusCode <= 300) {
                            String result = new String(responseBody);
                            try {
                                // A body that is not a JSON object throws here. The catch below
                                // reports it with the exception's toString as the message.
                                JSONObject response = new JSONObject(result);
                                // A non-null message means the body itself reports an error. That
                                // error is passed on with an empty-string tag, while the other
                                // paths use null.
                                String errorMessage = NetResutDateUtil.isResultError(response);
                                if (errorMessage != null) {
                                    listener.onError(
                                            new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                                } else {
                                    CreditUseRecordEntity creditUseRecord = new Gson().fromJson
                                            (result, CreditUseRecordEntity.class);
                                    // If Gson yields null, for example on an empty body, the
                                    // listener receives neither success nor error.
                                    if (creditUseRecord != null) {
                                        listener.onSuccess(creditUseRecord, null);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onError(new TestBestException("" + e.toString(), TestBestException.ERROR_DEFAULT), null);
                            }

                        } else {
                            listener.onError(new TestBestException("statusCode:" + statusCode, TestBestException.ERROR_DEFAULT), null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Utils.onRequestFailt(listener, statusCode, headers, responseBody, error);
                    }
                });
    }

    /**
     * Does nothing; the request cannot be cancelled through this interactor.
     */
    @Override
    public void cancelRequest(Context context) {

    }
}
