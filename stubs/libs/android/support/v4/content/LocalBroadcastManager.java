// Stand-in for android.support.v4.content.LocalBroadcastManager (Android Support Library v4):
// broadcasts inside the process; sendBroadcast posts the delivery to the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LocalBroadcastManager {

    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final ArrayList<BroadcastReceiver> mReceivers = new ArrayList<>();
    private final ArrayList<IntentFilter> mFilters = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            Context app = context.getApplicationContext();
            // A call that brings a different application context replaces the shared instance, and
            // every receiver registered on the old one is lost; the library makes one instance on
            // the first call and keeps it for the whole process.
            if (sInstance == null || sInstance.mAppContext != app) {
                sInstance = new LocalBroadcastManager(app);
            }
            return sInstance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            mReceivers.add(receiver);
            mFilters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            for (int i = mReceivers.size() - 1; i >= 0; i--) {
                if (mReceivers.get(i) == receiver) {
                    mReceivers.remove(i);
                    mFilters.remove(i);
                }
            }
        }
    }

    /** Returns whether a registered receiver matches; the matching ones get the intent on the main thread. */
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (mReceivers) {
            for (int i = 0; i < mReceivers.size(); i++) {
                if (mFilters.get(i).match(intent.getAction(), intent.resolveTypeIfNeeded(mAppContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(mReceivers.get(i));
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    boolean registered;
                    synchronized (mReceivers) {
                        registered = mReceivers.contains(receiver);
                    }
                    // a receiver unregistered before delivery gets nothing
                    if (registered) {
                        receiver.onReceive(mAppContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
