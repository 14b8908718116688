/*
 * Holds the HTTP success status code as a shared constant.
 */
package cn.tellazo.puercha.http;

public class HttpResultCode {

    public final static int HTTP_OK = 200;

}
