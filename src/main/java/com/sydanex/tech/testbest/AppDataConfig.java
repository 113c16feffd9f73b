/*
 * Provides one process-wide preferences store backed by the default SharedPreferences and built on
 * first request; reads and writes go through the typed helpers it inherits from BaseConfig.
 */
package com.sydanex.tech.testbest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppDataConfig extends BaseConfig {
    private static AppDataConfig mAppDataConfig;
    public static final String LAST_LOGIN_PHONE = "LAST_LOGIN_PHONE";

    private AppDataConfig(SharedPreferences sp) {
        super(sp);
    }

    /**
     * Synchronized, so two first-time callers cannot create two instances; only the first Context
     * passed is used, and later ones are ignored.
     */
    public static synchronized AppDataConfig getInstanse(Context context) {
        if (mAppDataConfig == null) {
            SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
            mAppDataConfig = new AppDataConfig(pf);
        }
        return mAppDataConfig;
    }


}
