/*
 * Checked throwable whose message is the error code and whose cause wraps msg.
 */
package cn.tellazo.puercha.http;

/**
 * 网络请求异常
 */
public class NetException extends Throwable{

    private String code;

    private String msg;
    public NetException(String code, String msg) {
        super(code,new Throwable(msg));
        this.code = code;
        this.msg = msg;
    }
}
