// Stand-in for the QQ, WeChat and Facebook sign-in SDKs (not rebuilt): signing in needs no screen here;
// it answers a user made from the channel key and the device id, as the UserInfo JSON.
package com.tallara.dbtlogin.channel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.UserInfo;
import com.tallara.dbtlogin.LoginChannel;

import java.util.HashMap;
import java.util.Map;

public class SignInChannel implements LoginChannel {

    public static class QQ extends SignInChannel {
        public QQ() {
            super("qq");
        }
    }

    public static class WX extends SignInChannel {
        public WX() {
            super("wx");
        }
    }

    public static class Facebook extends SignInChannel {
        public Facebook() {
            super("facebook");
        }
    }

    // the sign-in of each channel, kept as the SDKs keep it across their instances
    private static final Map<String, UserInfo> signedIn = new HashMap<>();
    private final String key;

    SignInChannel(String key) {
        this.key = key;
    }

    @Override
    public void login(Activity activity, String config, LoginResultListener listener) {
        Log.d("SignInChannel", key + " login, config:" + config);
        UserInfo user = new UserInfo();
        user.userId = key + "-" + UserApp.getDeviceId(false);
        user.nickName = key + "用户";
        user.userName = user.nickName;
        signedIn.put(key, user);
        listener.onLoginFinished("success", new Gson().toJson(user));
    }

    @Override
    public void logout(Activity activity) {
        signedIn.remove(key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SignInChannel", key + " onActivityResult:" + requestCode + "," + resultCode);
    }
}
