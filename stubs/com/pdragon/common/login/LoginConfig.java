// Stand-in for the publisher SDK's login config: the login type ("0" tourist, "2" the channel account,
// else the dialog's rows: 0 tourist, 3 QQ, 4 WeChat, 6 Facebook) and each channel's settings.
package com.pdragon.common.login;

import java.util.Map;

public class LoginConfig {

    public static class QqConfig {
        private final String appId;

        public QqConfig(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class WechatConfig {
        private final String appId;
        private final String appSecret;

        public WechatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    private final String loginType;
    private final QqConfig qqConfig;
    private final WechatConfig wechatConfig;
    private final Map<String, Object> extraConfig;

    /** extraConfig: other channels' settings by channel name, or null. */
    public LoginConfig(String loginType, QqConfig qqConfig, WechatConfig wechatConfig, Map<String, Object> extraConfig) {
        this.loginType = loginType;
        this.qqConfig = qqConfig;
        this.wechatConfig = wechatConfig;
        this.extraConfig = extraConfig;
    }

    public String getLoginType() {
        return loginType;
    }

    public QqConfig getQqConfig() {
        return qqConfig;
    }

    public WechatConfig getWechatConfig() {
        return wechatConfig;
    }

    public Map<String, Object> getExtraConfig() {
        return extraConfig;
    }

    public Object getChannelConfig(String method) {
        if ("qq".equals(method)) {
            return qqConfig;
        }
        if ("wx".equals(method)) {
            return wechatConfig;
        }
        return extraConfig == null ? null : extraConfig.get(method);
    }
}
