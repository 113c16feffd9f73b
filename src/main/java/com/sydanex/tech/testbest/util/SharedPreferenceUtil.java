/*
 * Stores and reads the user's current question level in the private preferences file "level" under
 * the key current_level.
 */
package com.sydanex.tech.testbest.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    /**
     * 获取当前的水平    初中高级
     */
    public static int getQuestionLevel(Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences ("level",Context.MODE_PRIVATE);
        // Returns 1 before any level has been saved.
        return sharedPreferences.getInt ("current_level",1);
    }

    public static void saveQuestionLevel(Context context,int level){
        SharedPreferences sharedPreferences = context.getSharedPreferences ("level",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit ();
        edit.putInt ("current_level",level);
        // commit writes synchronously and blocks until the value is on disk.
        edit.commit ();
    }



}
