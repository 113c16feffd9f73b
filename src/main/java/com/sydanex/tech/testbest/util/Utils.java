/*
 * Static helpers with no shared state except the double-click time: email check, mapping a failed
 * HTTP response to a listener error, MD5 hex digests of files and text, a confirmation dialog for
 * graded answers, and currency symbols.
 */
package com.sydanex.tech.testbest.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.listener.OnDialogButtonClicklistener;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.net.RequestListener;
import com.sydanex.tech.testbest.widget.MaterialDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class Utils {

    private static final int FAST_CLICK_INTERVAL = 500;
    /**
     * Static, so one timestamp is shared by every caller in the process: a click on one button
     * blocks a click on another within the interval.
     */
    private static long lastClickTime;

    public static boolean verifyEmail(String email) {
        // Null or empty text is rejected before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reports a failed request to the listener. The message is the server's error detail when the
     * body carries one, else ""; the tag is the HTTP status code as text.
     */
    public static void onRequestFailt(RequestListener<?> requestListener, int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
        // Stays null, and is sent as "", when the body is absent, is not JSON, or carries no error
        // detail.
        String message = null;
        if (responseBody != null) {
            try {
                // The body is decoded with the platform's default charset.
                message = NetResutDateUtil.isResultError(new JSONObject(new String(responseBody)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tag is the status code as text, for example "401".
        requestListener.onError(new TestBestException(message == null ? "" : message, TestBestException.ERROR_DEFAULT),
                String.valueOf(statusCode));
    }

    /**
     * @return the MD5 of the file as lowercase hex
     */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        // Opening happens outside the try, so a missing file throws FileNotFoundException to the
        // caller, while read or digest errors below return "".
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on both the success and the error path.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the MD5 of the UTF-8 text as lowercase hex
     */
    public static String MD5(String s) {
        // A null string throws inside the try and also yields "".
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns a signed byte such as -1 into 255, printed as "ff"; two digits per
            // byte give 32 characters for an MD5.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * True when called again less than 500 ms after the previous accepted call.
     */
    public static boolean isFastDoubleClick() {
        // elapsedRealtime is not affected by changes to the wall clock.
        long time = SystemClock.elapsedRealtime();
        // Zero marks "no click yet". A rejected call leaves the time unchanged, so with accepted
        // calls at 1000 ms, a call at 1300 is rejected and one at 1600 is accepted.
        if (lastClickTime != 0 && time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Asks before showing a graded answer: type Constant.HAS_BALANCE offers to use one credit,
     * type Constant.PAYMENT_NONE offers to buy credits. The buttons report the type back.
     */
    public static void showCheckGradedInfomationDialog(final int type, Activity activity,
                                                       final OnDialogButtonClicklistener listener) {
        String message;
        String positive;
        // Any type other than HAS_BALANCE, not only PAYMENT_NONE, gets the purchase text.
        if (type == Constant.HAS_BALANCE) {
            message = activity.getString(R.string.check_graded_use_credit_msg);
            positive = activity.getString(R.string.dialog_btn_ok);
        } else {
            message = activity.getString(R.string.payment_buy_tips);
            positive = activity.getString(R.string.payment_buy_title);
        }
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle(activity.getString(R.string.test_comment_title))
                .setMessage(message)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the listener runs, so the listener may open
                        // another dialog.
                        dialog.dismiss();
                        listener.onPositiveButtonClick(type);
                    }
                })
                .setNegativeButton(activity.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onNagativeButtonClick(type);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * @return the symbol put before a price in this currency
     */
    public static String currencyTranslation(String currency) {
        // The match ignores case; any other code is returned as given plus a space, so "eur" gives
        // "eur ".
        if ("CNY".equalsIgnoreCase(currency)) {
            return "¥";
        }
        if ("USD".equalsIgnoreCase(currency)) {
            return "$";
        }
        return currency == null ? "" : currency + " ";
    }
}
