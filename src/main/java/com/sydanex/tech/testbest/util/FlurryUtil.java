/*
 * Thin wrappers around the Flurry analytics SDK that start and end a session and log named events
 * with optional string parameters. Each call catches Throwable and drops it, so analytics
 * problems, including missing SDK classes, never reach the caller.
 */
package com.sydanex.tech.testbest.util;

import android.content.Context;
import android.os.SystemClock;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtil {

    public static void onStartSession(Context context){
        try {
            // Event logging is switched on before the session starts; onEndSession closes the
            // session opened here.
            FlurryAgent.setLogEvents(true);
            FlurryAgent.onStartSession(context);
        }catch (Throwable e){
        }

    }

    public static void onEndSession(Context context){
        try {
            FlurryAgent.onEndSession(context);

        }catch (Throwable e){
        }
    }

    public static void onEvent(String str){
        try {
            Map<String, String> map = new HashMap<String, String>();
            FlurryAgent.onEvent(str, map);

        }catch (Throwable e){
        }
    }
    public static void onEventUseMap(String str,Map<String, String> map){
        try {
            FlurryAgent.onEvent(str, map);

        }catch (Throwable e){
        }
    }

    /**
     * The event name doubles as the parameter key, so onEvent("open", "home") logs event open with
     * {open: home}.
     */
    public static void onEvent(String str,String d){
        try {
            HashMap<String,String> map = new HashMap<String,String>();
            map.put(str,d);
            FlurryAgent.onEvent(str, map);
        }catch (Throwable e){
        }
    }

    public static void onEvent(String str,String key,String v){
        SystemClock.elapsedRealtime();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put(key,v);
            FlurryAgent.onEvent(str, map);
        }catch (Throwable e){
        }
    }


}
