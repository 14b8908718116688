/*
 * Holds the WeChat app id and signs app-side pay requests. The signature is an MD5 over
 * fixed-order parameters with the API key appended.
 */
package cn.tellazo.puercha.util;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WXUtil {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String API_KEY = "YOUR_WECHAT_API_KEY";

    /**
     * 微信支付 app 端签名: 参数按键名排序后加 key 做 MD5, 大写
     */
    public static String genPayReq(PayReq req) {
        // The keys are written in ASCII order by hand (appid < noncestr < package < partnerid <
        // prepayid < timestamp), so a new field must go in its sorted place; key always comes
        // last.
        String content = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + API_KEY;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive. %032X pads to 32 uppercase hex digits, so a
            // digest starting with byte 00 keeps its leading zeros.
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
