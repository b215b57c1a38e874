/*
 * Adds a public flag and its setter to the four Search_result_bean fields.
 */
package com.lorsaria.qudian.bean;

/**
 * 分类列表的请求：搜索的请求加上 flag
 */
public class Class_bean extends Search_result_bean {

    public String flag;

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
