// Stand-in for the publisher SDK's privacy manager: whether the user's agreement is saved in the app's preferences.
package com.pdragon.common.managers;

import com.pdragon.common.UserApp;

public class PrivacyManager {

    private static final String AGREE_KEY = "privacy_agree";

    public boolean isAgreePrivacy() {
        UserApp app = UserApp.curApp();
        return "1".equals(app.getSharePrefParamValue(app, AGREE_KEY, ""));
    }
}
