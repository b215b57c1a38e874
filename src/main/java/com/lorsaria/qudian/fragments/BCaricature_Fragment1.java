/*
 * A variant of the bookshelf screen. Its outer list is a single-column feed of at most three
 * recommended titles from the searchlike endpoint, and the header holds its own three-column grid
 * of the user's bookshelf. Each resume rebuilds the outer adapter and header, fires the bookshelf
 * request for the header grid at once, and then starts a pull refresh that fetches the
 * recommendations. The two requests run independently and each updates its own view from its own
 * reply. As in the other screen, bodies travel as an encrypted "str" field and replies as an
 * encrypted data.str.
 */
package com.lorsaria.qudian.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.always.library.View.LrRecycleview.view.ArrowRefreshHeader;
import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Gm_list_Bean;
import com.lorsaria.qudian.bean.Search_bean;
import com.lorsaria.qudian.bean.myBookrack_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class BCaricature_Fragment1 extends BaseFragment {

    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    private SpacesItemDecoration itemDecoration;
    /**
     * Rows of the outer feed; refilled in place through clear and addAll.
     */
    private List<Gm_list_Bean> list;
    /**
     * Scratch list holding the first three recommendations; it is cleared on every reply before
     * use.
     */
    private List<Gm_list_Bean> top3;

    private PullRecyclerView recyclerview;
    /**
     * list_data is the decoded recommendation reply. shujia_list is the decoded bookshelf reply
     * passed to bind_LoveList.
     */
    List<Gm_list_Bean> list_data, shujia_list;
    private String userid;

    @Override
    protected int getContentView() {
        return R.layout.fragment_caricature;
    }

    @Override
    protected void setData() {
        list = new ArrayList<>();
        top3 = new ArrayList<>();
        // The cached "userid" becomes the uid of the bookshelf request.
        userid = TheUtils.getHuanCun(getContext(), "userid");
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void initData() {
        // Spacing of 15 pixels per side. Here it is applied only to the header's bookshelf grid,
        // not to the outer feed.
        itemDecoration = new SpacesItemDecoration(15);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        bindHot_List();
    }

    LRecyclerView shujia_listview;
    View convertView;

    private void bindHot_List() {
        // One row per title in the outer feed.
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 1));
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(),
                R.layout.item_bfragment_love, list) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean data = (Gm_list_Bean) item;
                holder.setText(R.id.late_title, data.getName());
                // The author and the update label are built by concatenating fixed prefixes with
                // the bean fields.
                holder.setText(R.id.tv_author, "作者：" + data.getAuthor());
                holder.setText(R.id.tv_last, "更新" + data.getLast() + "画");

                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                // The outer feed uses the horizontal cover, while the header grid uses the
                // vertical one.
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover_across(), iv_img, 10);


                // The whole row is the tap target here, not just the image.
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BCaricature_Fragment1.this.getContext(), DetailsActivity.class);
                        intent.putExtra("id", "" + data.getId());
                        intent.putExtra("type", 1);
                        BCaricature_Fragment1.this.startActivity(intent);
                    }
                });
            }
        };
        recyclerview.setAdapter(adapter);
        recyclerview.setColorSchemeResources(R.color.colorAccent);
        recyclerview.enablePullRefresh(true);
        recyclerview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onLoadMore() {
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        recyclerview.onRefreshCompleted();
                        recyclerview.onLoadCompleted();
                        recyclerview.enableLoadMore(false);
                    }
                }, 1500);
            }

            @Override
            public void onPullRefresh() {
                showLoadingLayout();
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                recyclerview.onRefreshCompleted();
                recyclerview.enableLoadMore(false);
            }
        });
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);
        convertView = View.inflate(getContext(), R.layout.header_caricature, null);
        shujia_listview = (LRecyclerView) convertView.findViewById(R.id.shujia_listview);
        // The bookshelf request starts before the header is attached and before the refresh
        // begins. Its callback reads convertView, which is already assigned just above.
        gethttp_shujia();
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText("我的书架");
        recyclerview.addHeaderView(convertView);

        recyclerview.refreshWithPull();
    }

    /**
     * Holds the bookshelf entries shown in the header grid; it is replaced on every bind_LoveList
     * call.
     */
    private com.always.library.Adapter.RecyclerAdapter<Gm_list_Bean> love_adapter;

    /**
     * Each call builds a new grid manager, adapter and wrapper, so the grid shows only the list
     * passed in. Refresh and load more are both disabled, so this inner list never fetches by
     * itself. Removing the decoration before adding it keeps it to one copy across calls.
     */
    private void bind_LoveList(List<Gm_list_Bean> list) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        shujia_listview.setLayoutManager(layoutManager);

        shujia_listview.setRefreshHeader(new ArrowRefreshHeader(getContext()));
        love_adapter = new com.always.library.Adapter.CommonAdapter<Gm_list_Bean>(getContext(),
                R.layout.item_caricature) {
            @Override
            protected void convert(com.always.library.Adapter.ViewHolder holder, final Gm_list_Bean data, int position) {
                holder.getView(R.id.ll_click).setVisibility(View.GONE);
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TextView late_title = (TextView) holder.getView(R.id.late_title);
                late_title.setText(data.getName());

                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover_vertical(), iv_img, 10);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BCaricature_Fragment1.this.getContext(), DetailsActivity.class);
                        intent.putExtra("id", "" + data.getId());
                        intent.putExtra("type", 1);
                        BCaricature_Fragment1.this.startActivity(intent);
                    }
                });
            }

        };
        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter wrapperAdapter = new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(love_adapter);
        shujia_listview.setLoadMoreEnable(false);
        shujia_listview.setRefreshEnabled(false);
        shujia_listview.removeItemDecoration(itemDecoration);
        shujia_listview.addItemDecoration(itemDecoration);
        shujia_listview.setAdapter(wrapperAdapter);
        shujia_listview.setRefreshing(true);
        // Fills the new adapter with the bookshelf entries; for example, 5 books give 5 cells in
        // rows of 3 and 2.
        love_adapter.add(list);
        love_adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the recommendations shown as the outer feed. If encryption fails, it still posts
     * with an empty str.
     */
    private void gethttp_data() {
        Search_bean search_bean = new Search_bean();
        search_bean.setType(1);
        search_bean.setSource(TheNote.source);
        search_bean.setAndroid_type(TheNote.DOWNTYPE);
        String bodystr = "";
        try {
            bodystr = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(search_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.searchlike)
                .addParams("str", bodystr)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingLayout();
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String body = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "我的书架猜你喜欢===" + body);
                            Type type = new TypeToken<LinkedList<Gm_list_Bean>>() {}.getType();
                            Gson gson = new Gson();
                            list_data = gson.fromJson(body, type);
                            top3.clear();
                            // Only the first three items are kept. A reply of 5 puts items 0, 1
                            // and 2 into top3 and then into list; a reply of 3 or fewer is
                            // appended whole. Nothing here clears list: onPullRefresh empties it
                            // first, but the onLoadMore path appends to whatever is already there.
                            if (list_data.size() > 3) {
                                for (int i = 0; i < 3; i++) {
                                    top3.add(list_data.get(i));
                                }
                                list.addAll(top3);
                            } else {
                                list.addAll(list_data);
                            }
                            adapter.notifyDataSetChanged();
                            hideLoadingLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingLayout();
                            Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts a type 1 request with the cached uid to the bookshelf endpoint, and its reply drives
     * the header grid.
     */
    private void gethttp_shujia() {
        myBookrack_bean search_bean = new myBookrack_bean();
        search_bean.setType(1);
        search_bean.setUid(userid);
        String bodystr = "";
        try {
            bodystr = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(search_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.myBookrack)
                .addParams("str", bodystr)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.always.library.utils.LogUtils.d("ggg", "我的书架onError" + e.getMessage());
                        hideLoadingLayout();
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String body = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "我的书架===" + body);
                            Type type = new TypeToken<LinkedList<Gm_list_Bean>>() {}.getType();
                            Gson gson = new Gson();
                            shujia_list = gson.fromJson(body, type);
                            LinearLayout iv_add = (LinearLayout) convertView.findViewById(R.id.iv_add);
                            // An empty bookshelf only reveals the add view, which gets no click
                            // listener in this screen; a non-empty one rebuilds the header grid.
                            if (shujia_list.size() <= 0) {
                                iv_add.setVisibility(View.VISIBLE);
                            } else {
                                iv_add.setVisibility(View.GONE);
                                bind_LoveList(shujia_list);
                            }
                            // Redraws the outer feed, which may also re-lay out the header after
                            // its content changed.
                            adapter.notifyDataSetChanged();
                            hideLoadingLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same offsets as the other screen. With the 15 used here, neighbouring grid cells are 30
     * pixels apart, and items get 2 pixels on top and none below.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 2;
        }
    }
}
