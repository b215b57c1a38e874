/*
 * Shows every review of one title as a single list. setData posts the user id, title id and type,
 * run through FileCryptoUtils.Jiami, to TheNote.reviews. The answer's data.str goes through
 * FileCryptoUtils.Decrypt, and Gson turns it into Reviews that replace the adapter's contents.
 * Paging and pull to refresh are off, so the list is fetched once each time the screen opens.
 */
package com.lorsaria.qudian.activitys;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.always.library.Adapter.ViewHolder;
import com.always.library.Adapter.CommonAdapter;
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Details_entity;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 全部评论
 */
public class Pinglun_Activity extends BaseActivity {
    private RelativeLayout iv_finish;
    private LRecyclerView listview;
    private com.always.library.Adapter.RecyclerAdapter<Details_entity.Reviews> reviews_adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_pinglun;
    }

    @Override
    protected void initData() {
        iv_finish.setOnClickListener(this);
        // One span per row, so the grid behaves as a plain vertical list.
        listview.setLayoutManager(new GridLayoutManager(this, 1));
        reviews_adapter = new CommonAdapter<Details_entity.Reviews>(this, R.layout.item_reviews) {
            @Override
            protected void convert(ViewHolder holder, Details_entity.Reviews bean, int position) {
                holder.setText(R.id.tv_username, bean.getUsername());
                holder.setText(R.id.tv_datetime, bean.getCreated_at());
                holder.setText(R.id.tv_content, bean.getText());
                // The like count is turned into text before it is set.
                holder.setText(R.id.tv_like, bean.getLike() + "");
                ImageView iv_dianzan = holder.findView(R.id.iv_dianzan);
                // An islike of 0 shows the unliked icon; any other value shows the liked one.
                iv_dianzan.setImageResource(bean.getIslike() == 0 ? R.mipmap.dianzan_false : R.mipmap.dianzan_true);
                TheUtils.loadCircleImageView(mContext, bean.getCover(), holder.findView(R.id.iv_ncover));
            }
        };
        // The adapter is wrapped for LRecyclerView; reviews_adapter stays the handle used to
        // change the data.
        listview.setAdapter(new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(reviews_adapter));
        listview.setLoadMoreEnable(false);
        listview.setRefreshEnabled(false);
    }

    @Override
    protected void setData() {
        http_reviews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_finish) {
            finish();
        }
    }

    //评论列表: 与 addreview 同样的 id uid type
    private void http_reviews() {
        // The caller's Intent must carry "manhua_id" and "mtype"; a missing extra leaves that
        // field null.
        Show_edittext_Activity.Bean bean = new Show_edittext_Activity.Bean();
        bean.setUid(TheUtils.getHuanCun(this, "userid"));
        bean.setId(getIntent().getStringExtra("manhua_id"));
        bean.setType(getIntent().getStringExtra("mtype"));
        String str = "";
        try {
            // If serializing or Jiami throws, str stays empty and the request is still sent.
            str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.reviews).addParams("str", str).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only logged; the list keeps whatever it showed before.
                com.always.library.utils.LogUtils.d("ggg", "评论列表" + e.getMessage());
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    // Any failure here, such as a missing data field or a failed Decrypt or parse,
                    // is caught below and leaves the list unchanged.
                    List<Details_entity.Reviews> reviews = new Gson().fromJson(FileCryptoUtils.Decrypt(response.getData().str),
                            new TypeToken<LinkedList<Details_entity.Reviews>>() {
                            }.getType());
                    // Clearing first makes a second answer replace the list instead of appending
                    // to it.
                    reviews_adapter.clear();
                    reviews_adapter.add(reviews);
                    reviews_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
