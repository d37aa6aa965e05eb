/*
 * Sets out what each sign-in channel must do. DBTLoginActivity closes itself only when login calls
 * back through the listener, so every path of login must call it once.
 */
package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * A login channel (QQ, WeChat, Facebook); LoginManager makes it by the class name in DBTLoginChannelConfig.
 */
public interface LoginChannel extends LoginChannelBase {

    /** Answers onLoginFinished("success", userInfoJson), or "fail"/"cancel" with a message. */
    interface LoginResultListener {
        void onLoginFinished(String resultCode, String resultString);
    }

    void login(Activity activity, String config, LoginResultListener listener);

    void logout(Activity activity);

    /**
     * Gets results of activities started from DBTLoginActivity, which forwards them through
     * LoginManager.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
