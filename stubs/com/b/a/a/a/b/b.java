// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that tells its item type.
package com.b.a.a.a.b;

public interface b {
    int getItemType();
}
