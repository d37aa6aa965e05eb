/*
 * Checks what LoginManager keeps for a user. Tourist logins reuse one id stored under
 * login_user_info, and bad inputs toast and answer nothing. getUserInfo falls back to a new
 * tourist when the stored text can't be decrypted, and coverUserInfo writes the current user only
 * for "01".
 */
package com.tallara.dbtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pdragon.common.UserApp;
import com.pdragon.common.login.LoginAppInfo;
import com.pdragon.common.login.LoginConfig;
import com.pdragon.common.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tourist login, the input checks, getUserInfo, coverUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest extends LoginTestBase {

    private String saved() {
        // The raw stored text, or empty when nothing is saved.
        return UserApp.curApp().getSharePrefParamValue(act, "login_user_info", "");
    }

    @Test
    public void touristLoginKeepsOneEncryptedUserId() {
        login(1, "0");
        login(1, "0");
        assertEquals(UserInfo.UserType.TOURIST, user(0).type);
        assertEquals("游客", user(0).nickName);
        // Both tourist logins give one id, so it is made once and then read back.
        assertEquals(user(0).userId, user(1).userId);
        assertFalse(saved().isEmpty());
        // The id does not appear in the stored text.
        assertFalse(saved().contains(user(0).userId));
    }

    @Test
    public void inputChecks() {
        LoginManager manager = LoginManager.getInstance();
        // A null activity, app info or config, or an empty dbtId, all stop before the listener, so
        // answers stays empty until the last call.
        manager.login(null, 1, new LoginAppInfo("dbt-1"), config("0"), listener);
        manager.login(act, 1, null, config("0"), listener);
        assertEquals("参数为null,请找开发检查", ShadowToast.getTextOfLatestToast());
        manager.login(act, 1, new LoginAppInfo("dbt-1"), null, listener);
        assertEquals("参数为null,请找开发检查", ShadowToast.getTextOfLatestToast());
        manager.login(act, 1, new LoginAppInfo(""), config("0"), listener);
        assertEquals("dbtId为空,请找开发检查", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());

        // Empty QQ and WeChat app ids toast a config error, yet tourist login "0" still succeeds.
        manager.login(act, 1, new LoginAppInfo("dbt-1"), new LoginConfig("0",
                new LoginConfig.QqConfig(""), new LoginConfig.WechatConfig("", ""), null), listener);
        assertEquals("登录参数配置错误", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfo.UserType.TOURIST, user(0).type);
    }

    @Test
    public void getUserInfoAnswersSavedUserOrNewTourist() {
        // With nothing stored, getUserInfo makes an id and keeps it, so a second call returns the
        // same id.
        String first = LoginManager.getInstance().getUserInfo(act).userId;
        assertEquals(first, LoginManager.getInstance().getUserInfo(act).userId);

        // Text that is not valid cipher text counts as no user, and a new tourist with another id
        // is returned.
        UserApp.curApp().setSharePrefParamValue(act, "login_user_info", "not-cipher-text");
        UserInfo fresh = LoginManager.getInstance().getUserInfo(act);
        assertNotEquals(first, fresh.userId);
        assertEquals(UserInfo.UserType.TOURIST, fresh.type);
    }

    @Test
    public void coverUserInfoSavesOnlyFor01() {
        String id = LoginManager.getInstance().getUserInfo(act).userId;
        // Clearing the preference shows what coverUserInfo writes. "02" writes nothing, while "01"
        // writes the user the manager holds, bringing back the first id.
        UserApp.curApp().setSharePrefParamValue(act, "login_user_info", "");
        LoginManager.getInstance().coverUserInfo(act, "02");
        assertEquals("", saved());
        LoginManager.getInstance().coverUserInfo(act, "01");
        assertEquals(id, LoginManager.getInstance().getUserInfo(act).userId);

        // After a channel-account login, "01" saves that SDK user.
        login(1, "2");
        LoginManager.getInstance().coverUserInfo(act, "01");
        assertEquals(UserInfo.UserType.SDK, LoginManager.getInstance().getUserInfo(act).type);
    }
}
