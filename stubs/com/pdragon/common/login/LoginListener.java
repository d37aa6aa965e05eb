// Stand-in for the publisher SDK's login callback.
package com.pdragon.common.login;

public interface LoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int error, String msg);
}
