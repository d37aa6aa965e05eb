// Stand-in for the publisher SDK's login user, as Gson reads and writes it.
package com.pdragon.common.login;

public class UserInfo {

    public enum UserType { TOURIST, QQ, WECHAT, FACEBOOK, SDK }

    public String userId;
    public String nickName;
    public String userName;
    public UserType type;
}
