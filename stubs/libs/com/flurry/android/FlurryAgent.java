// Stand-in for com.flurry.android.FlurryAgent (Flurry Analytics SDK): nothing is sent anywhere;
// sessions and events are written to android.util.Log under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean sLogEvents = true;

    private FlurryAgent() {
    }

    public static class Builder {
        private boolean mLogEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            mLogEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            // Unlike the SDK, where withLogEnabled only switches Flurry's own logcat output, here
            // it also overwrites the flag that setLogEvents sets, so building with false silences
            // every later message.
            sLogEvents = mLogEnabled;
            log("init " + apiKey);
        }
    }

    public static void setLogEvents(boolean logEvents) {
        sLogEvents = logEvents;
    }

    public static void onStartSession(Context context) {
        log("start session " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        log("end session " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters);
    }

    private static void log(String message) {
        if (sLogEvents) {
            Log.i(TAG, message);
        }
    }
}
