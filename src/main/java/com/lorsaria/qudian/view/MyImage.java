package com.lorsaria.qudian.view;

/**
 * 一张图片的地址和原始宽高
 */
public class MyImage {

    public String url;
    public int width;
    public int height;

    public MyImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
