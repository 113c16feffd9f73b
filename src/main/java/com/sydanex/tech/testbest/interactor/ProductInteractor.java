/*
 * Loads the product list and starts a WeChat Pay purchase. Both requests check the answer for a
 * server error message first and report problems as TestBestException with code -1; HTTP failures
 * are handed to Utils.onRequestFailt. For a purchase the server creates a prepaid order, the
 * listener receives it as a PrePayOrderEntity, and the same JSON fields are then copied into a
 * PayReq that the application's WeChat API sends, so the payment continues outside this class.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.PrePayOrderEntity;
import com.sydanex.tech.testbest.entity.ProduceEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ProductInteractor implements IBaseInteractor {

    /**
     * 产品列表
     */
    public void requestPaymentData(final RequestListener<ProduceEntity> requestListener) {
        // A GET with no params and no Context; on success the whole answer is mapped onto
        // ProduceEntity and the tag is null.
        HttpClientManager.getInstance().get(null, UrlConstant.PRODUCT_LIST_URL, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        try {
                            String errorMessage = NetResutDateUtil.isResultError(new JSONObject(result));
                            if (errorMessage != null) {
                                requestListener.onError(new TestBestException(errorMessage, -1), "");
                            } else {
                                requestListener.onSuccess(new Gson().fromJson(result, ProduceEntity.class), null);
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

    /**
     * 预创建订单, then hands the order to WeChat Pay; the payment result comes back through
     * WXPayEntryActivity
     */
    public void WeixinPay(Context context, int productid, int quantity, int paytype,
                          final RequestListener<PrePayOrderEntity> requestListener) {
        RequestParams params = new RequestParams();
        // Only paytype goes in the form body; productid and quantity are formatted into the URL in
        // that order, e.g. product 3 with quantity 1 fills the two placeholders with 3 and 1.
        params.put("paytype", paytype);
        HttpClientManager.getInstance().post(context,
                String.format(UrlConstant.PRE_PAY_ORDER_URL, productid, quantity), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        try {
                            JSONObject response = new JSONObject(result);
                            String errorMessage = NetResutDateUtil.isResultError(response);
                            if (errorMessage != null) {
                                requestListener.onError(new TestBestException(errorMessage, -1), "");
                            } else {
                                // The listener is told of the order before the payment request is
                                // built; if onSuccess throws, the catch reports onError and no
                                // PayReq is sent.
                                requestListener.onSuccess(new Gson().fromJson(result, PrePayOrderEntity.class), null);
                                PayReq req = new PayReq();
                                // optString gives an empty string for a missing key, so an answer
                                // without these fields still builds a PayReq, with empty values.
                                req.appId = response.optString("appid");
                                req.partnerId = response.optString("partnerid");
                                req.prepayId = response.optString("prepayid");
                                req.packageValue = response.optString("package");
                                req.nonceStr = response.optString("noncestr");
                                req.timeStamp = response.optString("timestamp");
                                req.sign = response.optString("sign");
                                // The request goes through the IWXApi held by the application, so
                                // that instance must be set up before a purchase starts.
                                MyApplication.getApplication().getIWXApi().sendReq(req);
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
