/*
 * Builds a javascript: URL that calls the page's handler; for example, code "081aBcDe" gives
 * javascript:onWeChatCodeSuccessed('081aBcDe');.
 */
package cn.tellazo.puercha.util;

public class JSBridgeUtils {

    /**
     * 把微信登录的 code 交给网页
     */
    public static String onWeChatCodeSuccessed(String code) {
        return "javascript:onWeChatCodeSuccessed('" + code + "');";
    }
}
