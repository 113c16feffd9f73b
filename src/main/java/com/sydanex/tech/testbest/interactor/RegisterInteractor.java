/*
 * Sends a registration form (first name, last name, email, password) through
 * LoginInteractor.postUser, so the register answer goes down the same path as a login answer and
 * the listener receives the resulting UserInfo.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.RequestParams;

public class RegisterInteractor implements IBaseInteractor {

    /**
     * 注册账号, the new user (with its token) is saved and logged in like an email login
     */
    public void registerAccount(String firstName, String lastName, String email, String password,
                                RequestListener<UserInfo> requestListener) {
        RequestParams params = new RequestParams();
        params.add("first_name", firstName);
        params.add("last_name", lastName);
        params.add("email", email);
        params.add("password", password);
        // The URL is the only difference from an email login; the parsing and the listener
        // callbacks all happen inside postUser.
        LoginInteractor.postUser(UrlConstant.REGISTER_ACCOUNT_URL, params, requestListener);
    }

    /**
     * Nothing is kept to cancel, so a registration already sent always runs to its callback.
     */
    @Override
    public void cancelRequest(Context context) {

    }
}
