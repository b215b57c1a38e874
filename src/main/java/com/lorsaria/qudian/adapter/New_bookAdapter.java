/*
 * Binds Shujs_bean books in a BaseMultiItemQuickAdapter, where each item's view type picks the
 * layout: type 2 uses item_newbook_one with the vertical cover, type 1 uses item_newbook_two with
 * the regular cover. convert fills the author, the name, the click count and up to three theme
 * tags, and a tap on the row opens DetailsActivity.
 */
package com.lorsaria.qudian.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.bean.Shujs_bean;
import com.lorsaria.qudian.util.TheUtils;

import java.util.List;

/**
 * 书籍类型：1横版2竖版
 */
public class New_bookAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Passed unchanged to DetailsActivity as the type extra; it is fixed per adapter and separate
     * from each item's view type.
     */
    private int mtype;
    public New_bookAdapter(List data, int type) {
        super(data);
        mtype = type;
        addItemType(2, R.layout.item_newbook_one);
        addItemType(1, R.layout.item_newbook_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        final Shujs_bean bean = (Shujs_bean) item;
        LinearLayout ll_item = helper.getView(R.id.ll_item);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailsActivity.class);
                // The book id is sent as a string.
                intent.putExtra("id", "" + bean.id);
                intent.putExtra("type", mtype);
                mContext.startActivity(intent);
            }
        });
        TextView tv_tag1 = helper.getView(R.id.tv_tag1);
        TextView tv_tag2 = helper.getView(R.id.tv_tag2);
        TextView tv_tag3 = helper.getView(R.id.tv_tag3);
        // All three tags are hidden first because rows are reused; only the ones filled below
        // become visible again.
        tv_tag1.setVisibility(View.GONE);
        tv_tag2.setVisibility(View.GONE);
        tv_tag3.setVisibility(View.GONE);
        // Only the first three tags are shown, the first two followed by " | ": ["A", "B"] gives
        // "A | " and "B | " with tag 3 hidden, and any entry past the third is skipped.
        for (int i = 0; i < bean.theme_tag.length; i++) {
            if (i == 0) {
                tv_tag1.setText(bean.theme_tag[i] + " | ");
                tv_tag1.setVisibility(View.VISIBLE);
            }
            if (i == 1) {
                tv_tag2.setText(bean.theme_tag[i] + " | ");
                tv_tag2.setVisibility(View.VISIBLE);
            }
            if (i == 2) {
                tv_tag3.setText(bean.theme_tag[i]);
                tv_tag3.setVisibility(View.VISIBLE);
            }
        }
        ImageView iv_img = helper.getView(R.id.iv_img);
        TextView tv_name = helper.getView(R.id.tv_name);
        final TextView tv_click = helper.getView(R.id.tv_click);
        TextView tv_author = helper.getView(R.id.tv_author);
        tv_author.setText(bean.author);
        tv_name.setText(bean.name);
        tv_click.setText(bean.click + "人阅读");
        switch (helper.getItemViewType()) {
            case 2:
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover_vertical(), iv_img, 10);
                break;
            case 1:
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover(), iv_img, 10);
                break;
        }
    }
}
