/*
 * Carries five public fields with no accessors, so callers set and read them directly.
 */
package com.lorsaria.qudian.bean;

public class ListCaricature_bean {

    public int type;
    public int page;
    public int flag;
    public String source;
    public int android_type;

}
