/*
 * Shows a bookshelf header above a list of recommended items, both loaded through encrypted POST
 * requests. BaseFragment's onCreateView runs initData and setData first, which create the shared
 * item decoration, the empty list and top3 buffers, and read the cached userid. onResume then
 * calls bindHot_List, which builds the main list adapter, inflates the shelf header, starts the
 * shelf request and asks the list to refresh. A pull refresh clears list and calls gethttp_data,
 * whose response appends at most three recommended items. The shelf response either shows the
 * empty-shelf view or passes the items to bind_LoveList, which fills a three-column grid.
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

public class BNove_Fragment1 extends BaseFragment {

    /**
     * Header view inflated in bindHot_List; gethttp_shujia looks up iv_add inside it, so that
     * request must not answer before this is assigned.
     */
    View convertView;
    LRecyclerView shujia_listview;
    private PullRecyclerView recyclerview;
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    /**
     * Backing list of the main adapter; pull refresh clears it and gethttp_data appends to it.
     */
    private List<Gm_list_Bean> list;
    List<Gm_list_Bean> list_data;
    List<Gm_list_Bean> shujia_list;//书架里面的数据
    private com.always.library.Adapter.RecyclerAdapter<Gm_list_Bean> love_adapter;
    private SpacesItemDecoration itemDecoration;
    /**
     * Scratch buffer for the first three recommended items; it is cleared before each use.
     */
    private List<Gm_list_Bean> top3;
    /**
     * Read in setData, which runs in onCreateView before onResume, so it is set by the time
     * gethttp_shujia sends it as uid.
     */
    private String userid;

    @Override
    protected int getContentView() {
        return R.layout.fragment_caricature;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void initData() {
        // Created once so that bind_LoveList can remove this same instance before adding it again,
        // keeping a single copy when the shelf is rebound on a later resume.
        itemDecoration = new SpacesItemDecoration(15);

    }

    // 绑定推荐列表
    private void bindHot_List() {
        // A span count of 1 gives a single-column list.
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 1));
        // The adapter is built over the list field itself, so later appends show after
        // notifyDataSetChanged without a new adapter.
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(), R.layout.item_bfragment_love, list) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, int positon) {
                final Gm_list_Bean data = (Gm_list_Bean) item;
                holder.setText(R.id.late_title, data.getName());
                holder.setText(R.id.tv_author, "作者：" + data.getAuthor());
                // Shows the item's last value wrapped in fixed text, for example 12 becomes
                // "更新12画".
                holder.setText(R.id.tv_last, "更新" + data.getLast() + "画");

                // 查找控件并赋值
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover_across(), iv_img, 10);
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        // The id is sent as a String, built by concatenating it with ""; type 2 is
                        // the value this screen always passes.
                        intent.putExtra("id", "" + data.getId());
                        intent.putExtra("type", 2);
                        startActivity(intent);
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
                // Waits 1500 ms, then fetches again, ends both the refresh and the load states,
                // and turns load-more off.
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
                // The loading layout shown here is hidden again by either branch of the
                // gethttp_data callback.
                showLoadingLayout();
                // Clearing first makes a refresh replace the recommendations instead of adding to
                // them.
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                recyclerview.onRefreshCompleted();
                recyclerview.enableLoadMore(false);
            }
        });
        // The footer shows the list_footer_end text once loading is done.
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);
        // 书架的数据

        convertView = View.inflate(getContext(), R.layout.header_caricature, null);
        // The bookshelf grid lives in the header layout, so it is looked up there rather than
        // filled by autoInitAllWidgets.
        shujia_listview = (LRecyclerView) convertView.findViewById(R.id.shujia_listview);//书架控件
        // Starts the shelf request before the header is added; its callback only reads
        // convertView, which is already assigned.
        gethttp_shujia();//获取书架数据

        TextView tv_title= (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText("我的书架");

        // The shelf header sits above the recommendation rows.
        recyclerview.addHeaderView(convertView);

        // Asks the list to refresh as if pulled, which is where the recommendations get requested.
        recyclerview.refreshWithPull();


    }

    /**
     * 初始化书架
     *
     * @param list
     */
    private void bind_LoveList(final List<Gm_list_Bean> list) {
        // recyclerView 的 adapter 。
        GridLayoutManager gm = new GridLayoutManager(getContext(), 3);
        // Three columns for the shelf covers.
        shujia_listview.setLayoutManager(gm);
        ArrowRefreshHeader header = new ArrowRefreshHeader(getContext());//进度图标
        shujia_listview.setRefreshHeader(header);

        // Each shelf cell hides ll_click, shows the name and the vertical cover, and opens
        // DetailsActivity with type 2 when the cover is tapped.
        love_adapter = new com.always.library.Adapter.CommonAdapter<Gm_list_Bean>(getContext(), R.layout.item_caricature) {
            @Override
            protected void convert(com.always.library.Adapter.ViewHolder holder, final Gm_list_Bean data, int position) {
                holder.getView(R.id.ll_click).setVisibility(View.GONE);
                ImageView iv_img;
                iv_img = (ImageView) holder.getView(R.id.iv_img);
                TextView late_title;
                late_title = (TextView) holder.getView(R.id.late_title);
                late_title.setText(data.getName());

                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover_vertical(), iv_img, 10);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("id", "" + data.getId());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                });
            }
        };
        // Wraps the common adapter in the list view's own adapter type, which setAdapter below
        // takes.
        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter recyclerAdapter = new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(love_adapter);
        // The shelf is a fixed header grid, so its own load-more and refresh gestures are turned
        // off.
        shujia_listview.setLoadMoreEnable(false);
        shujia_listview.setRefreshEnabled(false);
        // Removing before adding keeps one copy of the shared decoration when this method runs
        // again.
        shujia_listview.removeItemDecoration(itemDecoration);
        shujia_listview.addItemDecoration(itemDecoration);
        shujia_listview.setAdapter(recyclerAdapter);
        shujia_listview.setRefreshing(true);
        // Items are added only after the adapter is attached, and notifyDataSetChanged then draws
        // them.
        love_adapter.add(list);
        love_adapter.notifyDataSetChanged();
    }

    @Override
    protected void setData() {
        list = new ArrayList<>();
        top3 = new ArrayList<>();
        userid=TheUtils.getHuanCun(getContext(), "userid");
        }

    @Override
    protected void processLogic() {

    }

    /**
     * 获取猜你喜欢列表
     */
    private void gethttp_data() {
        // If encryption throws, this empty starting value is what gets posted as str.
        String json_data = "";
        Search_bean search_bean = new Search_bean();
        search_bean.setType(2);
        search_bean.setSource(TheNote.source);//渠道
        search_bean.setAndroid_type(TheNote.DOWNTYPE);
        try {
            // The bean is turned into JSON with fastjson and then passed through
            // FileCryptoUtils.Jiami before it is sent.
            json_data = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(search_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request body carries one form field, str; the reply arrives as a Gm_bean whose
        // data.str holds the encrypted payload.
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.searchlike)
                .addParams("str", json_data)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Hides the loading layout even on a failed request, so the spinner does
                        // not stay on screen.
                        hideLoadingLayout();
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // Decrypts data.str and parses it as a list of Gm_list_Bean with Gson.
                            String decrypt = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "我的书架猜你喜欢===" + decrypt);
                            Type set = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            list_data = gson.fromJson(decrypt, set);
                            top3.clear();
                            // Caps the append at three: 5 items add the first 3, while 3 items
                            // take the else branch and add all 3.
                            if(list_data.size()>3){
                                for (int i=0;i<3;i++){
                                    top3.add(list_data.get(i));
                                }
                                list.addAll(top3);
                            }else {
                                list.addAll(list_data);
                            }
                            // This hideLoadingLayout is reached only when decryption and parsing
                            // succeed. Any exception, including a missing data field, goes to the
                            // catch block, which hides the loading layout and says the load failed.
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
     * 书架请求
     */
    private void gethttp_shujia() {
        String json_str = "";
        myBookrack_bean data = new myBookrack_bean();
        data.setType(2);
        // The cached userid is sent as the uid of the shelf request.
        data.setUid(userid);
        try {
            // Same encryption path as gethttp_data; on failure an empty str is posted.
            json_str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the bookshelf URL, and the reply is decrypted and parsed the same way as the
        // recommendations.
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.myBookrack)
                .addParams("str", json_str)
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
                            String decrypt = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "我的书架===" + decrypt);
                            Type set = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Gson parses the decrypted text into the shelf list; a null result
                            // throws on size() below and lands in the catch.
                            shujia_list = gson.fromJson(decrypt, set);
                            final LinearLayout iv_add = (LinearLayout) convertView.findViewById(R.id.iv_add);
                            // An empty shelf shows the iv_add view and skips the grid; otherwise
                            // iv_add is hidden and the grid is built.
                            if (shujia_list.size() <= 0) {
                                iv_add.setVisibility(View.VISIBLE);
                            } else {
                                iv_add.setVisibility(View.GONE);
                                bind_LoveList(shujia_list);
                            }
                            // Refreshes the outer list that carries the header.
                            adapter.notifyDataSetChanged();
                            hideLoadingLayout();
                        } catch (Exception e) {
                            // Failures here are only printed: no toast is shown, and the loading
                            // layout is left as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adds space pixels on the left and right of each cell and 2 px on top; the value set in
     * initData is 15.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 2;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds the list adapter and header again and requests the shelf again.
        bindHot_List();
    }


}
