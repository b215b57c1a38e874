/*
 * Adds nothing to New_bookAdapter; the constructor passes data and type straight through.
 */
package com.lorsaria.qudian.adapter;

import java.util.List;

/**
 * 主编力荐：与新书列表相同的条目，首项占两列
 */
public class Zhubo_lijianAdapter extends New_bookAdapter {
    public Zhubo_lijianAdapter(List data, int type) {
        super(data, type);
    }
}
