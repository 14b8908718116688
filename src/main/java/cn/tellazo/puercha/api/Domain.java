/*
 * Gson-filled upload settings: a domain and a token, read from the JSON keys of the same names.
 */
package cn.tellazo.puercha.api;

/**
 * 七牛上传的域名和 token
 */
public class Domain {

    private String domain;

    private String token;

    public String getDomain() {
        return domain;
    }

    public String getToken() {
        return token;
    }
}
