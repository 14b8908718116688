package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK, which no registry here serves: only the members this app calls.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    /** the package of the app that takes this platform's shares */
    public final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }
}
