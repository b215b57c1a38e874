/*
 * Holds a weakly referenced char array together with a separately stored long size.
 */
package com.lorsaria.qudian.read;

import java.lang.ref.WeakReference;

/**
 * 弱引用
 */

public class Cache {
    /**
     * The garbage collector may clear this array, so get() can return null.
     */
    private WeakReference<char[]> data;
    private long size;

    public WeakReference<char[]> getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public void setData(WeakReference<char[]> data) {
        this.data = data;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
