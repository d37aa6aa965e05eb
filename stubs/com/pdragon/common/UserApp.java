// Stand-in for the publisher SDK's Application: the running app, whether the activity being created
// came back with saved state, the app's preferences, the device id and toasts.
package com.pdragon.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

public class UserApp extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String PREFS = "pdragon_user_app";
    private static UserApp curApp;
    private boolean restored;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
        registerActivityLifecycleCallbacks(this);
    }

    public boolean isRestored() {
        Log.d("UserApp", "isRestored:" + restored);
        return restored;
    }

    public String getSharePrefParamValue(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void setSharePrefParamValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** ANDROID_ID, or an id made once and kept where the device gives none; the flag is not used here. */
    public static String getDeviceId(boolean unused) {
        String id = Settings.Secure.getString(curApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = curApp.getSharePrefParamValue(curApp, "device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                curApp.setSharePrefParamValue(curApp, "device_id", id);
            }
        }
        return id;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        restored = savedInstanceState != null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
