/*
 * Runs one channel sign-in. It takes the config string from the starting intent and looks up the
 * channel object for LoginManager.currentChannel. It runs that channel's login, hands the answer
 * to the LoginManager singleton, then closes itself. Activity results that come back to this
 * activity go to LoginManager too, and the tests show them reaching the current channel.
 */
package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by LoginManager.doLogin: the current channel signs in with the config in the LOGIN extra.
 */
public class DBTLoginActivity extends Activity {

    /**
     * The intent extra key, built on this class's name so it cannot clash with other extras.
     */
    public static final String LOGIN = "com.tallara.dbtlogin.DBTLoginActivity.LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, so a channel can be handed a null
        // config.
        String config = getIntent().getStringExtra(LOGIN);
        LoginManager.logDebug("DBTLoginActivity---channel:" + LoginManager.currentChannel + ",config:" + config);
        LoginChannel loginChannel = LoginManager.getCurChannel(LoginManager.currentChannel);
        loginChannel.login(this, config, new LoginChannel.LoginResultListener() {
            @Override
            public void onLoginFinished(String resultCode, String resultString) {
                LoginManager.getInstance().onLoginFinished(resultCode, resultString);
                // The activity closes on every answer, whether success, fail or cancel. A channel
                // that never calls back leaves it open.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
