/*
 * Drives LoginManager's login dialog under Robolectric. Each test calls login with a scene type
 * and a login-type string whose digits choose the rows. It clicks views found by resource name,
 * then checks the listener's answers, the started intents and the dialog text. Robolectric only
 * records startActivity, so a channel sign-in is completed by building the started activity from
 * the captured intent.
 */
package com.tallara.dbtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pdragon.ad.PayManagerTemplate;
import com.pdragon.common.login.UserInfo;
import com.tallara.dbtlogin.channel.SignInChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login dialog, channel login, exchange account, channel account, channels. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends LoginTestBase {

    /**
     * Ticks the agreement first, because an unticked tap only toasts and starts nothing. Returns
     * the next recorded intent and removes it from Robolectric's queue, or returns null.
     */
    private Intent tapChannel(String viewId) {
        view("dbtlogin_agree_view").performClick();
        view(viewId).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void dialogShowsNamedRowsAndAgreement() {
        // "036" asks for tourist, QQ and Facebook, so the WeChat row is GONE.
        login(1, "036");
        assertEquals(View.VISIBLE, view("dbtlogin_tourist").getVisibility());
        assertEquals(View.VISIBLE, view("dbtlogin_qq_view").getVisibility());
        assertEquals(View.GONE, view("dbtlogin_wechat_view").getVisibility());
        assertEquals(View.VISIBLE, view("dbtlogin_facebook_view").getVisibility());

        view("dbtlogin_qq_view").performClick();
        assertEquals(string("com_login_agree"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        // Tapping the agree row ticks the checkbox. The terms and privacy links then start
        // ACTION_VIEW intents through PolicyUtils.
        view("dbtlogin_agree_view").performClick();
        assertTrue(((CheckBox) view("dbtlogin_checkbox_iv")).isChecked());
        view("dbtlogin_yhxy_tv").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(act).getNextStartedActivity().getAction());
        view("dbtlogin_yszc_tv").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(act).getNextStartedActivity().getAction());
    }

    @Test
    public void dialogCloseFailsAndTouristSucceeds() {
        login(1, "03");
        view("dbtlogin_close").performClick();
        assertFalse(dialog().isShowing());
        // Closing reports a failure whose message is the com_login_cancel text. Nothing came
        // before it, so it sits at index 0.
        assertEquals(string("com_login_cancel"), answers.get(0));

        // A second login shows a new dialog. Its tourist row answers success, recorded at index 1
        // after the cancel message.
        login(1, "03");
        view("dbtlogin_tourist").performClick();
        assertEquals(UserInfo.UserType.TOURIST, user(1).type);
    }

    @Test
    public void qqLoginRunsThroughDBTLoginActivity() {
        login(1, "3");
        Intent intent = tapChannel("dbtlogin_qq_view");
        assertEquals(DBTLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries the channel config, which holds the QQ app id from
        // LoginTestBase.config.
        assertTrue(intent.getStringExtra(DBTLoginActivity.LOGIN).contains("qq-app"));
        assertEquals(View.VISIBLE, view("dbtlogin_progress_ll").getVisibility());

        // setup runs onCreate, and SignInChannel.QQ answers success at once. So the listener gets
        // a QQ user, the activity finishes and the dialog switches to its result panel.
        DBTLoginActivity loginAct = Robolectric.buildActivity(DBTLoginActivity.class, intent).setup().get();
        assertEquals(UserInfo.UserType.QQ, user(0).type);
        assertTrue(loginAct.isFinishing());
        assertEquals(View.VISIBLE, view("dbtlogin_result_ll").getVisibility());
        assertEquals(string("dbtlogin_result_success"), ((TextView) view("dbtlogin_result_tv")).getText().toString());
        // The confirm button on the result panel closes the dialog.
        view("dbtlogin_confirm").performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void wechatLoginRunsThroughWXEntryAndFailureShows() {
        login(1, "4");
        Intent intent = tapChannel("dbtlogin_wechat_view");
        // For wx the started component is the app package's wxapi entry. It inherits
        // DBTLoginActivity's onCreate, so the same sign-in runs.
        assertEquals("com.tallara.xiangqi.huawei.wxapi.WXEntryActivity", intent.getComponent().getClassName());
        Robolectric.buildActivity(com.tallara.xiangqi.huawei.wxapi.WXEntryActivity.class, intent).setup();
        assertEquals(UserInfo.UserType.WECHAT, user(0).type);

        // A later failure, called straight on the manager, lands at index 1 and turns the result
        // text to the fail string.
        LoginManager.getInstance().onLoginFinished("fail", "授权失败");
        assertEquals("授权失败", answers.get(1));
        assertEquals(string("dbtlogin_result_fail"), ((TextView) view("dbtlogin_result_tv")).getText().toString());
    }

    @Test
    public void exchangeAccountHidesTourist() {
        login(0, "034");
        // Scene type 0 retitles the dialog for exchanging accounts. It makes the tourist row
        // INVISIBLE, keeping its space, even though "034" asks for it.
        assertEquals(string("dtblogin_exchange_account"), ((TextView) view("dbtlogin_title")).getText().toString());
        assertEquals(View.INVISIBLE, view("dbtlogin_tourist").getVisibility());
    }

    @Test
    public void channelAccountSignsInAndRetriesAfterRefusal() {
        // "2" shows no dialog. It signs in through PayManagerTemplate's channel account and
        // answers an SDK user.
        login(1, "2");
        assertEquals(UserInfo.UserType.SDK, user(0).type);

        // refuseNextLogin clears itself after one use. The manager shows a login_hint alert
        // instead of reporting the failure, so answers still holds one entry.
        PayManagerTemplate.getInstance().refuseNextLogin("未登录");
        login(1, "2");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, answers.size());
        assertEquals(string("login_hint"), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button retries, and idling the main looper lets that retry run. This time
        // it succeeds, at index 1.
        ShadowLooper.idleMainLooper();
        assertEquals(UserInfo.UserType.SDK, user(1).type);
    }

    @Test
    public void channelsByKeyTakeActivityResults() {
        // Each key is built from its class name in DBTLoginChannelConfig.
        assertTrue(LoginManager.getCurChannel("qq") instanceof SignInChannel.QQ);
        assertTrue(LoginManager.getCurChannel("wx") instanceof SignInChannel.WX);
        assertTrue(LoginManager.getCurChannel("facebook") instanceof SignInChannel.Facebook);

        LoginManager.currentChannel = "facebook";
        // get() without setup skips onCreate, so no login starts. The result still reaches the
        // facebook channel, which logs it.
        Robolectric.buildActivity(DBTLoginActivity.class).get().onActivityResult(1020, -1, null);
        assertTrue(ShadowLog.getLogsForTag("SignInChannel").get(0).msg.startsWith("facebook onActivityResult"));
    }
}
