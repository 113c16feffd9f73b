/*
 * Reads the signed-in user's credit balance and reports the use of one credit, both against a URL
 * built from the current user's id. The GET and the POST share BalanceHandler, which maps the
 * answer to BalanceEntity, copies the account onto the current user and then calls the listener.
 * cancelRequest does nothing.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.BalanceEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class UserAccountBalanceInteracter implements IBaseInteractor {

    /**
     * 查询账号余额
     */
    public void getUserBalance(RequestListener<BalanceEntity> requestListener) {
        // A new handler is made for each request, so concurrent calls do not share listener state.
        HttpClientManager.getInstance().get(null, balanceUrl(), null, new BalanceHandler(requestListener));
    }

    /**
     * 使用一次额度查看评语; on failure the tag is the http status as text
     */
    public void reportCreditUse(String question_grade_id, String question_set_id, String uuid,
                                RequestListener<BalanceEntity> requestListener) {
        RequestParams params = new RequestParams();
        params.add("question_grade_id", question_grade_id);
        params.add("question_set_id", question_set_id);
        params.add("uuid", uuid);
        // The grade id, the set id and the uuid are sent as form fields of a POST to the same URL
        // that the balance GET uses.
        HttpClientManager.getInstance().post(null, balanceUrl(), params, new BalanceHandler(requestListener));
    }

    private static String balanceUrl() {
        // The user id is read each time it is called, so the URL follows whichever user is current
        // when the request starts.
        return String.format(UrlConstant.BALANCE_URL, MyApplication.getApplication().getCurrentUser().getId());
    }

    /**
     * Both requests answer {"account":{"balance":n}}; the account is also kept on the current user,
     * where the store and the comment screens read it.
     */
    private static class BalanceHandler extends AsyncHttpResponseHandler {
        /**
         * The only state the handler holds; one handler serves exactly one request.
         */
        private final RequestListener<BalanceEntity> requestListener;

        BalanceHandler(RequestListener<BalanceEntity> requestListener) {
            this.requestListener = requestListener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String result = new String(responseBody);
            try {
                String errorMessage = NetResutDateUtil.isResultError(new JSONObject(result));
                if (errorMessage != null) {
                    // These errors carry the code -1, whereas the other interactors use
                    // TestBestException.ERROR_DEFAULT.
                    requestListener.onError(new TestBestException(errorMessage, -1), "");
                } else {
                    BalanceEntity balance = new Gson().fromJson(result, BalanceEntity.class);
                    // The account is stored on the current user before onSuccess runs, so screens
                    // that read the user inside the callback already see the new balance.
                    MyApplication.getApplication().getCurrentUser().setAccount(balance.getAccount());
                    requestListener.onSuccess(balance, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestListener.onError(new TestBestException("", -1), null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failures take the shared path and leave the stored account unchanged.
            Utils.onRequestFailt(requestListener, statusCode, headers, responseBody, error);
        }
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
