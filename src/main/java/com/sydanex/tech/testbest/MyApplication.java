/*
 * Holds process-wide state: a static reference to itself, handlers bound to the main looper, a
 * three-thread pool, the WeChat API client, a cached current user and a payment flag. onCreate
 * assigns the static reference and the handlers, so getApplication, applicationHandler, post and
 * postDelayed are usable only after it has run. The current user is loaded from UserDb on demand
 * and cached until clearCurrentUser or setCurrentUser replaces it. Helpers also read the device
 * id, the CHANNEL meta-data entry and the version code and name, turning failures into empty
 * strings.
 */
package com.sydanex.tech.testbest;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.db.UserDb;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application{
    private static MyApplication application;
    public static volatile Handler applicationHandler;

    private UserInfo currentUser;
    private Handler mHandler;
    private IWXAPI mIwxapi;

    /**
     * Created with the object, so it already exists when onCreate runs; a fourth concurrent task
     * waits in the queue until one of the three threads is free.
     */
    private ExecutorService fixedThreadPool  = Executors.newFixedThreadPool(3);
    private boolean isPaySucess = false;

    @Override
    public void onCreate() {
        super.onCreate();

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        // Until this line runs, getApplication returns null.
        application = this;
        applicationHandler = new Handler(getMainLooper());
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        mHandler = new Handler(Looper.getMainLooper());

        // Called here so the WeChat client is created and registered at startup instead of on
        // first use.
        getIWXApi();
    }
    public IWXAPI getIWXApi(){
        // Created once and cached; later calls return the same client.
        if(mIwxapi == null){
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
                    false);
            mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return mIwxapi;
    }
    /**
     * @return 返回手机IMEI(函数返回值需要处理null的情况)
     */
    public String getImei() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(
                    Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }



    public static MyApplication getApplication() {
        return application;
    }

    public void clearCurrentUser(){
        currentUser = null;
    }

    public UserInfo getCurrentUser(){
        // When nothing is cached this queries the database; if it finds no user the field stays
        // null and the query repeats on every later call.
        if (currentUser == null ){
            currentUser = new UserDb().getUser();
        }
        return currentUser;
    }

    public String getToken() {
        // Returns an empty string when there is no user; the second getCurrentUser call is served
        // from the cache set by the first.
        return getCurrentUser() == null? "" : getCurrentUser().getToken();
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public String getChannel() {
        String meta_key = "CHANNEL";
        String applicationName = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the CHANNEL meta-data entry; the result stays an empty string only when the
            // package lookup throws.
            applicationName = appInfo.metaData.getString(meta_key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public String[] getVersionInfo(){
        // Index 0 holds versionCode as text and index 1 holds versionName, for example {"28",
        // "1.2"}; both become empty strings on any failure.
        String[] version = new String[2];
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version[0] = info.versionCode+"";
            version[1] = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version[0] = "";
            version[1] = "";
        }
        return version;
    }

    /**
     * Runs the task on the main thread through the handler created in onCreate.
     */
    public void post(Runnable runnable){
        mHandler.post(runnable);
    }
    public void postDelayed(Runnable runnable,long delayed){
        mHandler.postDelayed(runnable, delayed);
    }

    public void submitRunnable(Runnable runnable){
        fixedThreadPool.submit(runnable);
    }

    public ExecutorService getFixedThreadPool() {
        return fixedThreadPool;
    }

    public boolean isPaySucess() {
        return isPaySucess;
    }

    public void setPaySucess(boolean isPaySucess) {
        this.isPaySucess = isPaySucess;
    }
}
