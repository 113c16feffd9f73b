/*
 * Wraps a SharedPreferences instance with typed save and get helpers; subclasses supply the
 * instance through the constructor, and each save opens its own editor and commits it at once.
 */
package com.sydanex.tech.testbest;

import android.content.SharedPreferences;

public abstract class BaseConfig {

    protected SharedPreferences settings;

    protected BaseConfig(SharedPreferences sp) {
        settings = sp;
    }

    /**
     * commit() writes synchronously on the calling thread, so every save blocks until the write
     * finishes; its success flag is discarded.
     */
    public void saveString(String tag, String value) {
        settings.edit().putString(tag, value).commit();
    }

    public void saveBoolean(String tag, boolean bool) {
        settings.edit().putBoolean(tag, bool).commit();
    }

    public void saveLong(String tag, long value) {
        settings.edit().putLong(tag, value).commit();
    }

    /**
     * A missing key yields null here, whereas getInt and getLong yield 0 and getBoolean yields the
     * caller's default.
     */
    public String getString(String tag) {
        return settings.getString(tag, null);
    }

    public boolean getBoolean(String tag, boolean defult) {
        return settings.getBoolean(tag, defult);
    }

    public void saveInt(String tag, int value) {
        settings.edit().putInt(tag, value).commit();
    }

    public int getInt(String tag) {
        return settings.getInt(tag, 0);
    }

    public long getLong(String tag) {
        return settings.getLong(tag, 0);
    }

    /**
     * Each call returns a fresh editor whose changes persist only once the caller commits or
     * applies them.
     */
    public SharedPreferences.Editor getEditor() {
        return settings.edit();
    }

}
