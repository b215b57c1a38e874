/*
 * Answer wrapper whose data.str holds the payload; callers pass it through FileCryptoUtils.Decrypt
 * before parsing it.
 */
package com.lorsaria.qudian.bean;

public class Gm_bean {

    private int state;
    private String msg;
    private Data data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String str;
    }
}
