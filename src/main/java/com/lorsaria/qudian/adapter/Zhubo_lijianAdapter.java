package com.lorsaria.qudian.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a.a.a_2;
import com.b.a.a.a.c_2;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.bean.Shujs_bean;
import com.lorsaria.qudian.util.TheUtils;

import java.util.List;

/**
 * 主编力荐：2 首项横版大图占两列，1 其余竖版
 */
public class Zhubo_lijianAdapter extends a_2 {
    private int mtype;
    public Zhubo_lijianAdapter(List data, int type) {
        super(data);
        mtype = type;
        addItemType(2, R.layout.item_zhubo_one);
        addItemType(1, R.layout.item_zhubo_two);
    }

    @Override
    protected void convert(c_2 helper, Object item) {
        final Shujs_bean bean = (Shujs_bean) item;
        LinearLayout ll_item = helper.c(R.id.ll_item);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("id", "" + bean.id);
                intent.putExtra("type", mtype);
                mContext.startActivity(intent);
            }
        });
        ImageView iv_img = helper.c(R.id.iv_img);
        TextView tv_name = helper.c(R.id.tv_name);
        TextView tv_author = helper.c(R.id.tv_author);
        tv_name.setText(bean.name);
        tv_author.setText(bean.author);
        if (bean.getItemType() == 2) {
            TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover(), iv_img, 10);
        } else {
            TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover_vertical(), iv_img, 10);
        }
    }
}
