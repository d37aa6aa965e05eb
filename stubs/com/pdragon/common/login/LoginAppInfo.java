// Stand-in for the publisher SDK's app info handed to the login: the app's dbtId.
package com.pdragon.common.login;

public class LoginAppInfo {

    private final String dbtId;

    public LoginAppInfo(String dbtId) {
        this.dbtId = dbtId;
    }

    public String getDbtId() {
        return dbtId;
    }

    @Override
    public String toString() {
        return "LoginAppInfo{dbtId='" + dbtId + "'}";
    }
}
