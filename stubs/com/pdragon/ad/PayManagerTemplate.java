// Stand-in for the publisher SDK's store channel account (a sign-in service, not rebuilt): signs in
// with the device's account; only a test's own call to refuseNextLogin makes it refuse.
package com.pdragon.ad;

import com.pdragon.common.UserApp;
import com.pdragon.common.login.LoginListener;
import com.pdragon.common.login.UserInfo;

public class PayManagerTemplate {

    private static final PayManagerTemplate instance = new PayManagerTemplate();
    private String refusal;

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    public void refuseNextLogin(String msg) {
        refusal = msg;
    }

    public void thirdUserLogin(LoginListener listener) {
        if (refusal != null) {
            String msg = refusal;
            refusal = null;
            listener.onLoginFailed(1, msg);
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.userId = "sdk-" + UserApp.getDeviceId(false);
        userInfo.nickName = "玩家" + userInfo.userId.substring(userInfo.userId.length() - 4);
        userInfo.userName = userInfo.nickName;
        listener.onLoginSuccess(userInfo);
    }
}
