/*
 * Answer wrapper with only a state code and a message, and no data.
 */
package com.lorsaria.qudian.bean;

public class Gm_Stringbean {

    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
