/*
 * Gson-filled answer that carries one image URL under the JSON key img.
 */
package cn.tellazo.puercha.api;

/**
 * 启动页图片
 */
public class StartUpPage {

    private String img;

    public String getImg() {
        return img;
    }
}
