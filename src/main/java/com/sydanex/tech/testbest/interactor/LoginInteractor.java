/*
 * Sends the account requests of the sign-in flow and turns each answer into a listener call. login
 * and loginWX share postUser, which parses the user, replaces the stored user and sets the
 * application's current user before onSuccess; passwordReset only reports success or failure;
 * loginOut fires the logout request and clears the stored users at once. Where an answer is read,
 * a server error message gives onError with an empty-string tag, a parse or other exception gives
 * onError with an empty message and a null tag, and HTTP failures are handed to
 * Utils.onRequestFailt.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.db.UserDb;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginInteractor implements IBaseInteractor {

    /**
     * Email and password go as form params through the same postUser path as loginWX; the success
     * tag is null unless the answer carries a registered key.
     */
    public void login(String email, String password, RequestListener<UserInfo> requestListener) {
        RequestParams params = new RequestParams();
        params.add("email", email);
        params.add("password", password);
        postUser(UrlConstant.LOGIN_ACCOUNT_URL, params, requestListener);
    }

    /**
     * 微信登录, the success tag is the Boolean "registered" of the answer (false = account created now)
     */
    public void loginWX(String code, RequestListener<UserInfo> requestListener) {
        RequestParams params = new RequestParams();
        params.add("code", code);
        postUser(UrlConstant.WECHAT_LOGIN, params, requestListener);
    }

    public void passwordReset(String email, final RequestListener<Void> requestListener) {
        RequestParams params = new RequestParams();
        params.add("email", email);
        HttpClientManager.getInstance().post(null, UrlConstant.PASSWORD_RESET_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String errorMessage = NetResutDateUtil.isResultError(
                                    new JSONObject(new String(responseBody)));
                            if (errorMessage != null) {
                                requestListener.onError(new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                            } else {
                                // Nothing is read from a successful answer, so both the value and
                                // the tag are null.
                                requestListener.onSuccess(null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Utils.onRequestFailt(requestListener, statusCode, headers, responseBody, error);
                    }
                });
    }

    /**
     * 退出账号: the token header is taken when the request is made, the answer is ignored
     */
    public void loginOut() {
        HttpClientManager.getInstance().post(null, UrlConstant.LOGINOUT_ACCOUNT_URL, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
        // Runs as soon as the request is queued, without waiting for the answer, so the local
        // users are cleared even when the server call fails.
        new UserDb().deleteAllUser();
    }

    /**
     * POST that answers a UserInfo (login, WeChat login, register); the user is saved as the only
     * user in the db and becomes the current user before onSuccess.
     */
    static void postUser(String url, RequestParams params, final RequestListener<UserInfo> requestListener) {
        HttpClientManager.getInstance().post(null, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject response = new JSONObject(result);
                    // isResultError returns a message only when the server reported an error; null
                    // is the one case that goes on to map the user.
                    String errorMessage = NetResutDateUtil.isResultError(response);
                    if (errorMessage != null) {
                        requestListener.onError(new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                    } else {
                        // The whole answer is mapped onto UserInfo, so the user fields are read
                        // from the top level of the JSON object.
                        UserInfo user = new Gson().fromJson(result, UserInfo.class);
                        UserDb userDb = new UserDb();
                        // Deleting before adding keeps the db at one user, and the current user is
                        // set before onSuccess so the listener already sees it.
                        userDb.deleteAllUser();
                        userDb.addUser(user);
                        MyApplication.getApplication().setCurrentUser(user);
                        // getBoolean throws when registered is not a boolean, which lands in the
                        // catch. Because the listener call sits inside the try, an exception
                        // thrown from onSuccess also reaches the catch and onError is called after
                        // it.
                        requestListener.onSuccess(user,
                                response.has("registered") ? response.getBoolean("registered") : null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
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
