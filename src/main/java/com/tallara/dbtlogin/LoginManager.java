/*
 * Drives one login flow through a shared singleton. login checks its arguments and stores the
 * activity, config and callback. It then returns a tourist at once, hands off to
 * PayManagerTemplate.thirdUserLogin, or opens a dialog whose buttons follow the digits in the
 * login type. A channel button puts its key in the static currentChannel and starts a login
 * activity. The outcome comes back through onLoginFinished, whose success path parses the user
 * JSON, sets its type from currentChannel and reports it to the stored callback. The tourist
 * record is kept encrypted in shared preferences and is regenerated when it is missing or
 * unreadable.
 */
package com.tallara.dbtlogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pdragon.ad.PayManagerTemplate;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.LoginAppInfo;
import com.pdragon.common.login.LoginConfig;
import com.pdragon.common.login.LoginListener;
import com.pdragon.common.login.UserInfo;
import com.pdragon.common.managers.DBTClient;
import com.pdragon.common.managers.PrivacyManager;
import com.pdragon.common.policy.PolicyUtils;
import com.pdragon.common.utils.CipherUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Keeps the state of one flow in instance fields and state shared across flows (current channel,
 * current user) in statics, so every caller goes through the one object from getInstance.
 */
public class LoginManager {

    /**
     * Key of the channel whose login is running or ran last. Empty means none, which makes
     * getLoginFromServer set the SDK type and skip the success event, and makes onActivityResult
     * ignore results.
     */
    static String currentChannel = "";
    /**
     * Public switch for logDebug and logError; when false, both write nothing.
     */
    public static boolean logEnabled = true;
    private final String encryptKey = "YOUR_SECRET_KEY_";
    /**
     * Last user reported as logged in; it is also what saveLocalUserInfo serialises, so it must be
     * set before that call.
     */
    private static UserInfo currentUser;
    private static String logTag = "DBTLogin";
    private static volatile LoginManager instance;
    /**
     * The only dialog this class shows. showProgress, showResult and dismissDialog all act on it,
     * and showLoginDialog dismisses an old one before replacing it.
     */
    private Dialog loginDialog;
    /**
     * Set by login before anything else runs. getLocalUserId and showResult read it, so calling
     * them before login passes a null context.
     */
    private Activity activity;
    /**
     * Callback stored by login. onLoginFinished and the SDK failure path without a dialog report
     * through this field rather than through a method argument.
     */
    private LoginListener loginCallback;
    private LoginAppInfo appInfo;
    private LoginConfig loginConfig;
    /**
     * When false, showResult closes the dialog instead of showing the success or failure view.
     */
    private static boolean dialogResultEnabled = true;
    private static int loginRequestCode = 1020;

    private LoginManager(){}

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * Returns the id of the stored user, or of a newly generated tourist when no stored user can
     * be read. It depends on the activity field that login sets.
     */
    private String getLocalUserId(){
        logDebug("getLocalUserId");
        UserInfo uInfo = getUserInfo(activity);
        return uInfo.userId;
    }

    //获取当前用户信息
    public UserInfo getUserInfo(Context context){
        // Reads the encrypted JSON record under "login_user_info", where an empty value means no
        // record yet. Unlike generateTourist, a successful read leaves currentUser unchanged.
        logDebug("getUserInfo");
        UserApp app = UserApp.curApp();
        String encode_user_info_string = app.getSharePrefParamValue(context, "login_user_info", "");
        UserInfo uInfo;
        if (!encode_user_info_string.equals("")) {
            try {
                // Decrypts with the same key and IV that saveLocalUserInfo encrypts with, then
                // maps the JSON onto UserInfo with Gson.
                String decode_user_info_string = CipherUtils.decrypt(encode_user_info_string, encryptKey, "0000000000000000");
                Gson gson = new Gson();
                uInfo = gson.fromJson(decode_user_info_string, UserInfo.class);
            } catch (Exception e) {
                // Covers cipher and JSON errors alike. The unreadable record is replaced by a
                // fresh tourist, so the old id is lost.
                uInfo = generateTourist(context);
            }
        } else {
            uInfo = generateTourist(context);
        }
        return uInfo;
    }

    /**
     * Builds a tourist, makes it currentUser and persists it at once, so the next getUserInfo call
     * returns the same id instead of generating another.
     */
    private UserInfo generateTourist(Context context){
        logDebug("generateTourist");
        UserInfo uInfo = new UserInfo();
        // The random part is a double in [100000, 1000000) appended as text. For example, with
        // device id "abc" and Math.random() 0.5, (0.5*9+1)*100000 = 550000.0, giving
        // "abc-550000.0".
        String uid = UserApp.getDeviceId(false) + "-" + (Math.random() * 9 + 1) * 100000;
        uInfo.userId =  uid;
        uInfo.nickName = "游客";
        uInfo.userName = "游客";
        uInfo.type = UserInfo.UserType.TOURIST;
        currentUser = uInfo;
        saveLocalUserInfo(context);
        return uInfo;
    }

    /**
     * Serialises currentUser to JSON, encrypts it and writes it under "login_user_info", replacing
     * any earlier record.
     */
    private void saveLocalUserInfo(Context context){
        logDebug("setLocalUserInfo");
        String user_info_string = "";
        if (currentUser != null) {
            Gson gson = new Gson();
            user_info_string = gson.toJson(currentUser);
        }
        String encode_user_info_string = CipherUtils.encrypt(user_info_string, encryptKey, "0000000000000000");
        UserApp app = UserApp.curApp();
        app.setSharePrefParamValue(context, "login_user_info", encode_user_info_string);
    }

    /**
     * Persists the current user only when syncType is "01"; any other value does nothing, and a
     * null syncType throws NullPointerException.
     */
    public void coverUserInfo(Activity activity, String syncType){
        logDebug("coverUserInfo");
        if (syncType.equals("01")) {
            saveLocalUserInfo(activity);
        }
    }

    /**
     * Entry point of the flow. The argument checks return early with a toast and never call the
     * callback, while the configuration check below only warns and lets the flow continue.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void login(Activity context, int sceneType, LoginAppInfo loginAppInfo, LoginConfig loginConfig, LoginListener loginCallback) {
        logDebug("login");
        if (context == null) {
            logError("login context is null");
            return;
        }

        // Stored before the argument checks so that the toasts below and the later getLocalUserId
        // call have an activity.
        this.activity = context;

        if (loginAppInfo == null || loginConfig == null) {
            UserApp.showToast(activity, "参数为null,请找开发检查");
            return ;
        }


        // Only the empty string is rejected here; the id is not checked any further.
        if (loginAppInfo.getDbtId().equals("")) {
            UserApp.showToast(activity, "dbtId为空,请找开发检查");
            return ;
        }
        String appLoginType = loginConfig.getLoginType();
        try {
            // getIdentifier returns 0 for a missing resource and getString(0) then throws, so an
            // app without these string resources lands in the catch and gets the same warning
            // toast.
            String fbAppId = activity.getString(activity.getResources().getIdentifier("facebook_app_id", "string", activity.getPackageName()));
            String fbProtocolScheme = activity.getString(activity.getResources().getIdentifier("fb_login_protocol_scheme", "string", activity.getPackageName()));

            // Warn when none of the login channels is configured
            if (loginConfig.getQqConfig() != null && loginConfig.getQqConfig().getAppId().equals("") &&
                    loginConfig.getWechatConfig() != null &&
                    (loginConfig.getWechatConfig().getAppId().equals("") || loginConfig.getWechatConfig().getAppSecret().equals("")) &&
                    (TextUtils.isEmpty(fbAppId) || "1".equals(fbAppId) ||
                            TextUtils.isEmpty(fbProtocolScheme) || "1".equals(fbProtocolScheme)) &&
                    loginConfig.getExtraConfig() == null) {
                // Only a warning: login still goes on with the given config.
                UserApp.showToast(activity, "登录参数配置错误");
            }
        } catch (Exception e) {
            UserApp.showToast(activity, "登录参数配置错误");
        }
        logDebug("uiType:" + sceneType);
        logDebug("appInfoBean:" + loginAppInfo.toString());
        logDebug("appLoginType:" + appLoginType);

        // Stored only after validation, so a rejected call leaves the previous config, callback
        // and app info in place.
        this.loginConfig = loginConfig;
        this.loginCallback = loginCallback;
        this.appInfo = loginAppInfo;
        // Login type "0" returns a tourist at once with the stored or newly generated id, and "2"
        // hands off to the third-party SDK. Any other string is read as digit flags for the
        // dialog; for example, "346" shows QQ, WeChat and Facebook but no tourist button.
        if ("0".equals(appLoginType)) {
            UserInfo uInfo = new UserInfo();
            uInfo.userId =  getLocalUserId();
            uInfo.nickName = "游客";
            uInfo.userName = "游客";
            uInfo.type = UserInfo.UserType.TOURIST;
            currentUser = uInfo;
            if (loginCallback != null) {
                loginCallback.onLoginSuccess(uInfo);
            }
        } else if ("2".equals(appLoginType)) {
            reLoginThirdSdk(activity, true, loginCallback);
        } else {
            showLoginDialog(context, sceneType, appLoginType, loginCallback);
        }
    }

    /**
     * Starts a third-party login. Success becomes JSON and goes through getLoginFromServer like a
     * channel result. Failure either reports straight to the stored callback or, with showDialog,
     * blocks on a retry-or-exit alert.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void reLoginThirdSdk(Activity context, boolean showDialog, LoginListener loginCallback) {
        logDebug("reLoginThirdSDK");
        PayManagerTemplate.getInstance().thirdUserLogin(new LoginListener() {

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                Gson gson = new Gson();
                // The UserInfo round-trips through JSON so this path can share getLoginFromServer
                // with onLoginFinished; its type is then set from currentChannel, which gives SDK
                // when no channel key is set.
                getLoginFromServer(gson.toJson(userInfo), loginCallback);
            }

            @Override
            public void onLoginFailed(int error, String msg) {
                if (!showDialog) {
                    // Reports through the field, not the loginCallback argument, with error code
                    // 0.
                    LoginManager.this.loginCallback.onLoginFailed(0, msg);
                    return ;
                }

                // Each lookup expects the named string resource to exist in the app package; a
                // missing one makes getString throw inside this callback.
                int loginTitleId = context.getResources().getIdentifier("login_title", "string", context.getPackageName());
                final String loginTitle = context.getString(loginTitleId);

                int loginHintId = context.getResources().getIdentifier("login_hint", "string", context.getPackageName());
                final String loginHint = context.getString(loginHintId);

                int loginAgainId = context.getResources().getIdentifier("login_again", "string", context.getPackageName());
                final String loginAgain = context.getString(loginAgainId);

                int exitAppId = context.getResources().getIdentifier("exit_app", "string", context.getPackageName());
                final String exitApp = context.getString(exitAppId);

                int loginFailedId = context.getResources().getIdentifier("login_failed_hint", "string", context.getPackageName());
                final String loginFailed = context.getString(loginFailedId);

                AlertDialog.Builder builder;
                // The Material alert theme exists only from Lollipop on, so older devices get the
                // builder's default theme.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                {
                    builder  = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                }
                else
                {
                    builder = new AlertDialog.Builder(context);
                }
                builder.setTitle(loginTitle)
                        .setMessage(loginHint)
                        .setPositiveButton(loginAgain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry starts a new SDK login with the same arguments, and each
                                // further failure shows another alert.
                                reLoginThirdSdk(context, true, loginCallback);
                            }
                        })
                        .setNegativeButton(exitApp, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserApp.showToast(context, loginFailed);
                                // The Handler uses the click thread's looper, so the exit runs
                                // there 2000 ms later, after the toast has had time to show.
                                // finish, killProcess and System.exit then end the whole app.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        context.finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(0);
                                    }
                                }, 2000);
                            }
                        });

                // Not cancelable, so back presses and outside taps cannot skip the choice between
                // retry and exit.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    /**
     * Builds and shows the channel selector. Tourist, QQ, WeChat and Facebook buttons appear when
     * loginTypes contains "0", "3", "4" or "6". The three third-party buttons also need the
     * agreement checkbox whenever the agreement row is shown. Clicks lead to doLogin, a tourist
     * result or a cancel callback.
     */
    private void showLoginDialog(Context context, int uiType, String loginTypes, LoginListener listener) {
        logDebug("showLoginDialog");
        // A one-element array, so the anonymous listeners below can change the flag while the
        // local variable stays effectively final.
        final boolean[] agreed = new boolean[1];
        agreed[0] = false;
        // Closes any earlier dialog before the field is replaced, so this method never leaves two
        // selectors open.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        // Style, layout and view ids are looked up by name at runtime, so the app must ship
        // resources with exactly these names. An id of 0 would make findViewById return null, and
        // the setVisibility calls would then throw.
        int dialog_id = context.getResources().getIdentifier("dbtlogin_dialog_style", "style", context.getPackageName());
        loginDialog = new Dialog(context, dialog_id);
        loginDialog.setCancelable(false);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialog_layout_id = context.getResources().getIdentifier("layout_dbtlogin_selector", "layout", context.getPackageName());
        loginDialog.setContentView(dialog_layout_id);


        Window window = loginDialog.getWindow();

        window.setGravity(Gravity.CENTER);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;

        int touristId = context.getResources().getIdentifier("dbtlogin_tourist", "id", context.getPackageName());
        int qqId = context.getResources().getIdentifier("dbtlogin_qq", "id", context.getPackageName());
        int weChatId = context.getResources().getIdentifier("dbtlogin_wechat", "id", context.getPackageName());
        int facebookId = context.getResources().getIdentifier("dbtlogin_facebook", "id", context.getPackageName());
        int qqGapId = context.getResources().getIdentifier("gap_qq", "id", context.getPackageName());
        int weChatGapId = context.getResources().getIdentifier("gap_wechat", "id", context.getPackageName());
        int facebookGapId = context.getResources().getIdentifier("gap_facebook", "id", context.getPackageName());

        int qqViewId = context.getResources().getIdentifier("dbtlogin_qq_view", "id", context.getPackageName());
        int weChatViewId = context.getResources().getIdentifier("dbtlogin_wechat_view", "id", context.getPackageName());
        int facebookViewId = context.getResources().getIdentifier("dbtlogin_facebook_view", "id", context.getPackageName());

        int titleId = context.getResources().getIdentifier("dbtlogin_title", "id", context.getPackageName());
        int closeId = context.getResources().getIdentifier("dbtlogin_close", "id", context.getPackageName());
        int checkboxId = context.getResources().getIdentifier("dbtlogin_checkbox_iv", "id", context.getPackageName());

        final int yszcId = context.getResources().getIdentifier("dbtlogin_yszc_tv", "id", context.getPackageName());
        final int yhxyId = context.getResources().getIdentifier("dbtlogin_yhxy_tv", "id", context.getPackageName());

        final int agreementId = context.getResources().getIdentifier("dbtlogin_agreement", "id", context.getPackageName());
        int agreeViewId = context.getResources().getIdentifier("dbtlogin_agree_view", "id", context.getPackageName());

        context.getResources().getIdentifier("dtblogin_fast_login", "string", context.getPackageName());
        int titleValueId = context.getResources().getIdentifier("dtblogin_exchange_account", "string", context.getPackageName());

        final int cancelTextId = context.getResources().getIdentifier("com_login_cancel", "string", context.getPackageName());
        final int agreeTextId = context.getResources().getIdentifier("com_login_agree", "string", context.getPackageName());

        // Agreement counts as given when the agreement row is hidden or privacy was already
        // accepted; otherwise the user must tick the checkbox.
        boolean isShow = PolicyUtils.shouldShowAgreement(context);
        boolean pIsAgree = DBTClient.getManager(PrivacyManager.class).isAgreePrivacy();
        logDebug("isShow:" + isShow + ",isAgree:" + pIsAgree);
        if (isShow) {
            loginDialog.findViewById(agreementId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(agreementId).setVisibility(View.INVISIBLE);
            agreed[0] = true;
        }
        if (pIsAgree) {
            agreed[0] = true;
        }

        // contains looks for a single character anywhere in the string, so order and separators do
        // not matter: "0,3" and "30" both show the tourist and QQ buttons.
        if (loginTypes.contains("0")) {
            loginDialog.findViewById(touristId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(touristId).setVisibility(View.GONE);
        }
        // Each third-party entry has a label, a gap and a clickable view. All three are toggled
        // together, and only the view gets a click listener.
        if (loginTypes.contains("3")) {
            loginDialog.findViewById(qqId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(qqGapId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(qqViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(qqId).setVisibility(View.GONE);
            loginDialog.findViewById(qqGapId).setVisibility(View.GONE);
            loginDialog.findViewById(qqViewId).setVisibility(View.GONE);
        }
        if (loginTypes.contains("4")) {
            loginDialog.findViewById(weChatId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(weChatGapId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(weChatViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(weChatId).setVisibility(View.GONE);
            loginDialog.findViewById(weChatGapId).setVisibility(View.GONE);
            loginDialog.findViewById(weChatViewId).setVisibility(View.GONE);
        }
        if (loginTypes.contains("6")) {
            loginDialog.findViewById(facebookId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(facebookGapId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(facebookViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(facebookId).setVisibility(View.GONE);
            loginDialog.findViewById(facebookGapId).setVisibility(View.GONE);
            loginDialog.findViewById(facebookViewId).setVisibility(View.GONE);
        }

        // uiType 0 is account-switch mode: the title changes, the tourist button is hidden but
        // keeps its space, and the previous channel is logged out. This must come after the
        // loginTypes block, which would otherwise show the tourist button again.
        if (uiType == 0) {
            TextView titleView = loginDialog.findViewById(titleId);
            titleView.setText(context.getString(titleValueId));
            loginDialog.findViewById(touristId).setVisibility(View.INVISIBLE);

            // Any failure while creating or logging out the old channel is swallowed, so the
            // dialog still opens.
            try {
                if (!currentChannel.equals("")) {
                    LoginChannel loginChannel = getCurChannel(currentChannel);
                    loginChannel.logout((Activity)context);
                }
            } catch (Exception e) {
            }
        }

        // The checkbox starts in the computed agreement state, and its listener is the only place
        // that keeps agreed in step with later taps.
        final CheckBox cCheckBox = loginDialog.findViewById(checkboxId);
        cCheckBox.setChecked(agreed[0]);

        cCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                agreed[0] = isChecked;
            }
        });


        loginDialog.findViewById(agreeViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logDebug("onClick");
                // Toggling the checkbox fires its change listener, which updates agreed, so the
                // whole agreement row works as the checkbox.
                cCheckBox.setChecked(!agreed[0]);
            }
        });
        loginDialog.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing logs both analytics events, dismisses the dialog and reports a failure
                // with code 0 and the cancel text.
                BaseActivityHelper.onEvent("DBTJHLogin","dlg_cancel");
                BaseActivityHelper.onNewEvent("dbt_jh_login_dlg_cancle");
                dismissDialog();
                if (listener != null) {
                    listener.onLoginFailed(0, context.getString(cancelTextId));
                }
            }
        });

        loginDialog.findViewById(qqViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the channel only when the agreement row is shown and left unticked; with
                // the row hidden, the isShow test lets the click through.
                if (!agreed[0] && isShow) {
                    UserApp.showToast(context, context.getString(agreeTextId));
                } else {
                    // The cast requires the dialog context to be an Activity, which login
                    // supplies.
                    doLogin((Activity)context, "qq");
                }

            }
        });
        loginDialog.findViewById(weChatViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreed[0] && isShow) {
                    UserApp.showToast(context, context.getString(agreeTextId));
                } else {
                    doLogin((Activity) context, "wx");
                }
            }
        });

        loginDialog.findViewById(facebookViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreed[0] && isShow) {
                    UserApp.showToast(context, context.getString(agreeTextId));
                } else {

                    doLogin((Activity) context, "facebook");
                }
            }
        });
        loginDialog.findViewById(touristId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tourist button has no agreement check. It closes the dialog and reports a
                // tourist with the stored id, or with a new one when none can be read.
                loginDialog.dismiss();
                UserInfo uInfo = new UserInfo();
                uInfo.userId =  getLocalUserId();
                uInfo.nickName = "游客";
                uInfo.userName = "游客";
                uInfo.type = UserInfo.UserType.TOURIST;
                currentUser = uInfo;
                if (listener != null) {
                    listener.onLoginSuccess(uInfo);
                }
            }
        });
        // The terms and privacy links open their pages without changing the agreement state.
        loginDialog.findViewById(yhxyId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyUtils.gotoTermsServiceStatic((Activity)context);
            }
        });
        loginDialog.findViewById(yszcId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyUtils.gotoPrivacyPolicyStatic((Activity)context);
            }
        });
        // The show events are logged only after the dialog is on screen.
        loginDialog.show();
        BaseActivityHelper.onEvent("DBTJHLogin","dlg_show");
        BaseActivityHelper.onNewEvent("dbt_jh_login_dlg_show");
    }

    /**
     * Hides the close button so the user cannot cancel mid-login, then shows and starts the
     * progress view. It needs loginDialog to be set, as it is when a dialog button calls doLogin.
     */
    private void showProgress(Context context) {
        int progressLayoutId = context.getResources().getIdentifier("dbtlogin_progress_ll", "id", context.getPackageName());
        int progressViewId = context.getResources().getIdentifier("dbtlogin_progress", "id", context.getPackageName());
        int closeId = context.getResources().getIdentifier("dbtlogin_close", "id", context.getPackageName());
        loginDialog.findViewById(closeId).setVisibility(View.GONE);
        loginDialog.findViewById(progressLayoutId).setVisibility(View.VISIBLE);
        DBTLoginProgressView progressView = loginDialog.findViewById(progressViewId);
        progressView.startProgress();
    }

    /**
     * Stops the progress view if it exists; unlike showProgress, it tolerates a missing dialog or
     * view.
     */
    private void hideProgress(Context context) {
        int progressViewId = context.getResources().getIdentifier("dbtlogin_progress", "id", context.getPackageName());
        if (loginDialog == null) {
            return ;
        }
        DBTLoginProgressView progressView = loginDialog.findViewById(progressViewId);
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    private void showSuccessResult() {
        showResult(true);
    }

    private void showFailureResult() {
        showResult(false);
    }

    /**
     * Shared by the success and failure paths: it stops progress, then either closes the dialog or
     * swaps in the result view with the matching icon and text. That view stays open until the
     * confirm button is tapped. It returns silently when there is no activity or no dialog.
     */
    private void showResult(boolean result) {
        Context context = activity;
        if (context == null) {
            return ;
        }
        if (loginDialog == null) {
            return ;
        }
        hideProgress(context);
        if (!dialogResultEnabled) {
            dismissDialog();
            return ;
        }

        int resultLayoutId = context.getResources().getIdentifier("dbtlogin_result_ll", "id", context.getPackageName());
        int resultImageId = context.getResources().getIdentifier("dbtlogin_result_iv", "id", context.getPackageName());
        int resultTextId = context.getResources().getIdentifier("dbtlogin_result_tv", "id", context.getPackageName());
        int confirmBtnId = context.getResources().getIdentifier("dbtlogin_confirm", "id", context.getPackageName());

        int resultSuccessId = context.getResources().getIdentifier("dbtlogin_result_success", "drawable", context.getPackageName());
        int resultFailId = context.getResources().getIdentifier("dbtlogin_result_fail", "drawable", context.getPackageName());

        int resultSuccessStrId = context.getResources().getIdentifier("dbtlogin_result_success", "string", context.getPackageName());
        int resultFailStrId = context.getResources().getIdentifier("dbtlogin_result_fail", "string", context.getPackageName());

        loginDialog.findViewById(resultLayoutId).setVisibility(View.VISIBLE);
        if (result) {
            ((ImageView) loginDialog.findViewById(resultImageId)).setImageResource(resultSuccessId);
            ((TextView) loginDialog.findViewById(resultTextId)).setText(resultSuccessStrId);
        } else {
            ((ImageView) loginDialog.findViewById(resultImageId)).setImageResource(resultFailId);
            ((TextView) loginDialog.findViewById(resultTextId)).setText(resultFailStrId);
        }
        loginDialog.findViewById(resultImageId).setVisibility(View.VISIBLE);
        loginDialog.findViewById(resultTextId).setVisibility(View.VISIBLE);

        loginDialog.findViewById(confirmBtnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called more than once.
     */
    private void dismissDialog() {
        logDebug("dismissDialog");
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * Records the channel key first, because onLoginFinished, getLoginFromServer and
     * onActivityResult all read currentChannel to know which login returned.
     */
    private void doLogin(Activity activity, String method) {
        logDebug("doLogin");
        currentChannel = method;
        showProgress(activity);
        try {
            logDebug("解析登录渠道:" + currentChannel);
            BaseActivityHelper.onEvent("DBTJHLogin",currentChannel + "_start");
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("name", currentChannel);
            BaseActivityHelper.onNewEvent("dbt_jh_login_start", paramsMap);
            // WeChat goes to an activity named from the app's own package plus
            // ".wxapi.WXEntryActivity", so the app must declare that class in its manifest. Every
            // other channel uses DBTLoginActivity. Both receive the channel config as JSON under
            // the same extra key.
            if (DBTLoginChannelConfig.WX.name.equals(currentChannel)) {
                String packageName = activity.getPackageName();
                Intent intent = new Intent();
                ComponentName cName = new ComponentName(activity, packageName + ".wxapi.WXEntryActivity");
                intent.setComponent(cName);
                Gson gson = new Gson();
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN", gson.toJson(loginConfig.getChannelConfig(method)));
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, DBTLoginActivity.class);
                Gson gson = new Gson();
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN", gson.toJson(loginConfig.getChannelConfig(method)));
                activity.startActivity(intent);

            }
        } catch (ActivityNotFoundException e) {
            // A missing WeChat entry activity is reported as an ordinary "fail" result, which
            // notifies the callback and shows the failure view.
            e.printStackTrace();
            logError("请检查AndroidManifest.xml中是否注册了 包名.wxapi.WXEntryActivity的类");
            onLoginFinished("fail", e.getMessage());
        }
    }

    /**
     * Debug and error logging share the "DBTLogin" tag and the logEnabled switch.
     */
    public static void logDebug(String info) {
        if (logEnabled) {
            Log.d(logTag, info);
        }
    }

    static void logError(String info) {
        if (logEnabled) {
            Log.e(logTag, info);
        }
    }

    /**
     * Receives the outcome of a channel login; "success" means resultString is the user JSON.
     * "cancel" and "fail" each log their own events. Any other code logs nothing but is still
     * handled as a failure, with resultString passed to the callback as the message.
     */
    public void onLoginFinished(String resultCode, String resultString) {
        logDebug("doFinish");
        if (resultCode.equals("success")) {
            getLoginFromServer(resultString, loginCallback);
        } else {
            if ("cancel".equals(resultCode)) {
                BaseActivityHelper.onEvent("DBTJHLogin",currentChannel + "_cancel");
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("name", currentChannel);
                BaseActivityHelper.onNewEvent("dbt_jh_login_cancle", paramsMap);

            } else if ("fail".equals(resultCode)) {
                BaseActivityHelper.onEvent("DBTJHLogin",currentChannel + "_failed");
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("name", currentChannel);
                BaseActivityHelper.onNewEvent("dbt_jh_login_failed", paramsMap);
            }
            if (loginCallback != null) {
                loginCallback.onLoginFailed(0, resultString);
            }
            showFailureResult();
        }
    }

    /**
     * Forwards every result, whatever its request code, to a new instance of the current channel;
     * nothing is forwarded when no channel has been chosen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("DBTLoginUtil---onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (!currentChannel.equals("")) {
            LoginChannel loginChannel = getCurChannel(currentChannel);
            loginChannel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parses resultString as UserInfo JSON and overrides its type from currentChannel; for
     * example, "wx" gives WECHAT and logs "wx_success", while an empty or unknown key gives SDK.
     * The user then becomes currentUser, goes to the listener, and the success view is shown.
     * Nothing is written to preferences here; coverUserInfo does that.
     */
    private void getLoginFromServer(String  resultString,  final LoginListener listener) {
        logDebug("getLoginFromServer---userInfo:" + resultString);
        Gson gson = new Gson();
        UserInfo uInfo = gson.fromJson(resultString, UserInfo.class);
        switch (currentChannel) {
            case "qq":
                uInfo.type = UserInfo.UserType.QQ;
                break;
            case "wx":
                uInfo.type = UserInfo.UserType.WECHAT;
                break;
            case "facebook":
                uInfo.type = UserInfo.UserType.FACEBOOK;
                break;
            default:
                uInfo.type = UserInfo.UserType.SDK;
                break;
        }
        // An empty channel key logs no success event.
        if (!currentChannel.isEmpty()) {
            BaseActivityHelper.onEvent("DBTJHLogin",currentChannel + "_success");
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("name", currentChannel);
            BaseActivityHelper.onNewEvent("dbt_jh_login_success", paramsMap);
        }
        logDebug("getLoginFromServer---beforeSuccess---uInfo.type:" + uInfo.type);
        currentUser = uInfo;
        if (listener != null) {
            listener.onLoginSuccess(uInfo);
        }
        showSuccessResult();
    }

    /**
     * Maps a channel key to its implementation class name and instantiates that class, so every
     * call builds a new object.
     */
    public static LoginChannel getCurChannel(String channel) {
        logDebug("getCurChannelImp---channelKey:" + channel);

        String channelClass = DBTLoginChannelConfig.getClassByKey(channel);
        return (LoginChannel) createChannel(channelClass);
    }

    /**
     * Needs a public no-argument constructor. Any lookup or construction failure is logged and
     * null is returned, and the caller's cast passes that null through.
     */
    private static Object createChannel(String clsName) {
        Object channel = null;
        try {
            Class<?> cls = Class.forName(clsName);
            Constructor<?> cst = cls.getConstructor();
            channel = cst.newInstance();
        } catch (Exception e) {
            logError("newInstance error:" + e.getMessage());
            e.printStackTrace();
        }
        return channel;
    }
}
