/*
 * Gives each login test a fresh GameAct and a helper that calls LoginManager.getInstance().login
 * with a fixed dbtId and QQ/WeChat settings. It also finds dialog views and strings by resource
 * name through getIdentifier.
 */
package com.tallara.dbtlogin;

import android.app.Dialog;
import android.view.View;

import com.pdragon.common.login.LoginAppInfo;
import com.pdragon.common.login.LoginConfig;
import com.pdragon.common.login.LoginListener;
import com.pdragon.common.login.UserInfo;
import com.tallara.xiangqi.huawei.GameAct;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** GameAct as the game runs it, and what the login answers: a UserInfo on success, the message on failure. */
abstract class LoginTestBase {

    GameAct act;
    /**
     * Answers are kept in call order and tests read them by index. One extra or missing callback
     * shifts every later index.
     */
    final List<Object> answers = new ArrayList<>();
    final LoginListener listener = new LoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            answers.add(userInfo);
        }

        @Override
        public void onLoginFailed(int error, String msg) {
            answers.add(msg);
        }
    };

    @Before
    public void startGame() {
        // currentChannel is static on LoginManager and outlives a test, so it is cleared before
        // each game starts.
        LoginManager.currentChannel = "";
        act = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    /** LoginManager keeps its dialog across tests: close it while this test's looper runs. */
    @After
    public void closeDialogs() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            shown.dismiss();
        }
    }

    LoginConfig config(String loginType) {
        // Only loginType varies. No extra config is passed, so LoginConfig.getChannelConfig gives
        // null for facebook.
        return new LoginConfig(loginType, new LoginConfig.QqConfig("qq-app"),
                new LoginConfig.WechatConfig("wx-app", "wx-secret"), null);
    }

    void login(int sceneType, String loginType) {
        LoginManager.getInstance().login(act, sceneType, new LoginAppInfo("dbt-1"), config(loginType), listener);
    }

    UserInfo user(int index) {
        // Throws ClassCastException if that answer was a failure message.
        return (UserInfo) answers.get(index);
    }

    Dialog dialog() {
        // Always the newest dialog, so after a second login the helpers see the new one.
        return ShadowDialog.getLatestDialog();
    }

    View view(String id) {
        return dialog().findViewById(act.getResources().getIdentifier(id, "id", act.getPackageName()));
    }

    String string(String name) {
        // An unknown name makes getIdentifier return 0, and getString(0) throws
        // Resources.NotFoundException.
        return act.getString(act.getResources().getIdentifier(name, "string", act.getPackageName()));
    }
}
