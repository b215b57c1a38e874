// Stand-in for MZBannerView's holder creator (MZHolderCreator): makes one page holder per banner page.
package com.zhouwei.mzbanner.a;

public interface a<VH extends b> {
    VH createViewHolder();
}
