/*
 * Holds an image's width and height as two public ints set by the constructor.
 */
package com.lorsaria.qudian.view;

/**
 * 一张图片的原始宽高
 */
public class MyImage {

    public int width;
    public int height;

    public MyImage(String url, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
