/*
 * Sends the edited profile with a PUT to the user's own URL and, when the server reports no error,
 * writes the same UserInfo into the local db and returns it to the listener. The response body is
 * only checked for an error message and never mapped, so the local copy reflects what was sent,
 * not what the server answered. An exception while parsing or saving gives onError with an empty
 * message and a null tag; HTTP failures are handed to Utils.onRequestFailt.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;
import android.text.TextUtils;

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

public class ModifyUserinfoInteractor implements IBaseInteractor {

    /**
     * 修改用户信息, the password is sent only when one was entered; on success the given user is
     * saved and handed back
     */
    public void modifyUserinfo(final UserInfo user, final RequestListener<UserInfo> requestListener) {
        RequestParams params = new RequestParams();
        params.add("first_name", user.getFirst_name());
        params.add("last_name", user.getLast_name());
        params.add("email", user.getEmail());
        if (!TextUtils.isEmpty(user.getPassWord())) {
            params.add("password", user.getPassWord());
        }
        // The user's id fills the placeholder of USERS_URL, so the id has to be set before this
        // call.
        HttpClientManager.getInstance().put(null, String.format(UrlConstant.USERS_URL, user.getId()), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String errorMessage = NetResutDateUtil.isResultError(
                                    new JSONObject(new String(responseBody)));
                            if (errorMessage != null) {
                                requestListener.onError(new TestBestException(errorMessage, TestBestException.ERROR_DEFAULT), "");
                            } else {
                                // The local row is updated before onSuccess, so code that reads
                                // UserDb inside the callback already sees the change.
                                new UserDb().updataUser(user);
                                requestListener.onSuccess(user, null);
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
