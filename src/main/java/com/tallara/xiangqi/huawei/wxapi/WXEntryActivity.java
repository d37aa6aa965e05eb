package com.tallara.xiangqi.huawei.wxapi;

import com.tallara.dbtlogin.DBTLoginActivity;

/**
 * WeChat's entry for this package: LoginManager starts it for "wx"; it signs in as DBTLoginActivity does.
 */
public class WXEntryActivity extends DBTLoginActivity {
}
