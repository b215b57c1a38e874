/*
 * Shows a paged ranking list with a three-item header and four ranking tabs. Each request builds a
 * ListCaricature_bean from flag and pageSize, turns it into JSON with fastjson, passes it through
 * FileCryptoUtils.Jiami and posts it as "str" to TheNote.rank. The reply's data.str goes through
 * Decrypt and Gson into Gm_list_Bean items. On page 1 the first three items fill Top3 and the
 * header, and the rest replace list_all; later pages are appended. Pull-to-refresh, load-more and
 * the tab clicks all lead to gethttp_data and share flag, pageSize, list_data and list_all.
 */
package com.lorsaria.qudian.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Gm_list_Bean;
import com.lorsaria.qudian.bean.ListCaricature_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class ListNove_Fragment extends BaseFragment {
    private PullRecyclerView recyclerview;
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    private SpacesItemDecoration itemDecoration;
    /**
     * Backing list given to the adapter by reference; gethttp_data clears it on page 1 and appends
     * each decoded page, so only notifyDataSetChanged is needed to show changes.
     */
    private List<Gm_list_Bean> list_all;
    /**
     * Page number sent as bean.page, starting at 1. Refresh and tab switches reset it to 1,
     * load-more increments it, and a failed request steps it back by one.
     */
    private int pageSize = 1;
    /**
     * Ranking selector sent as bean.flag, 1 to 4, set by the four header tabs in onClick; 1 until
     * a tab is tapped.
     */
    private int flag = 1;
    /**
     * Items of the latest successful response, after page 1 has had its first three removed;
     * onLoadMore also reads its size.
     */
    List<Gm_list_Bean> list_data;
    private RelativeLayout rl_renqibang, rl_xinzuobang, rl_wanjiebang, rl_gengxinbang;
    private View view_renqibang, view_xinzuobang, view_wangjiebang, view_gengxinbang;
    private RelativeLayout rl_item1, rl_item2, rl_item3;
    /**
     * Up to three items shown in the header slots rl_item1 to rl_item3; rebuilt only when a page-1
     * response arrives.
     */
    private List<Gm_list_Bean> Top3;
    View top_View;
    /**
     * Minimum item count in a decoded page for load-more to stay enabled: set to 12 for page 1 and
     * 18 for later pages in onResponse.
     */
    private int page_list = 18;

    @Override
    protected int getContentView() {
        return R.layout.fragment_listcaricature;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void initData() {
        itemDecoration = new SpacesItemDecoration(10);
        list_all = new ArrayList<>();
        Top3 = new ArrayList<>();
        // Inflated with no parent so it can be attached through addHeaderView in bindList;
        // Find_view must run after this because it looks up every header child on top_View.
        top_View = View.inflate(getContext(), R.layout.header_listcaricature, null);
        Find_view();
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Looks up the tab bars, their underline views and the three header slots on top_View, and
     * sends all their clicks to this fragment's onClick.
     */
    private void Find_view() {
        rl_renqibang = top_View.findViewById(R.id.rl_renqibang);
        rl_xinzuobang = top_View.findViewById(R.id.rl_xinzuobang);
        rl_wanjiebang = top_View.findViewById(R.id.rl_wanjiebang);
        rl_gengxinbang = top_View.findViewById(R.id.rl_gengxinbang);

        view_renqibang = top_View.findViewById(R.id.view_renqibang);
        view_xinzuobang = top_View.findViewById(R.id.view_xinzuobang);
        view_wangjiebang = top_View.findViewById(R.id.view_wangjiebang);
        view_gengxinbang = top_View.findViewById(R.id.view_gengxinbang);
        rl_item1 = top_View.findViewById(R.id.rl_item1);
        rl_item2 = top_View.findViewById(R.id.rl_item2);
        rl_item3 = top_View.findViewById(R.id.rl_item3);

        rl_renqibang.setOnClickListener(this);
        rl_xinzuobang.setOnClickListener(this);
        rl_wanjiebang.setOnClickListener(this);
        rl_gengxinbang.setOnClickListener(this);
        rl_item1.setOnClickListener(this);
        rl_item2.setOnClickListener(this);
        rl_item3.setOnClickListener(this);
    }

    /**
     * Copies the name, latest volume name and cover of each Top3 entry into the matching header
     * slot: index 0 goes to slot 1, and so on. With fewer than three entries the remaining slots
     * keep whatever they showed before. Runs after every successful response, not only page 1.
     */
    private void Init_top3() {
        ImageView img_top1 = top_View.findViewById(R.id.img_top1);
        ImageView img_top2 = top_View.findViewById(R.id.img_top2);
        ImageView img_top3 = top_View.findViewById(R.id.img_top3);

        TextView tv_top1_name = top_View.findViewById(R.id.tv_top1_name);
        TextView tv_top2_name = top_View.findViewById(R.id.tv_top2_name);
        TextView tv_top3_name = top_View.findViewById(R.id.tv_top3_name);

        TextView tv_latestVolume1 = top_View.findViewById(R.id.tv_latestVolume1);
        TextView tv_latestVolume2 = top_View.findViewById(R.id.tv_latestVolume2);
        TextView tv_latestVolume3 = top_View.findViewById(R.id.tv_latestVolume3);

        for (int i = 0; i < Top3.size(); i++) {
            if (i == 0) {
                tv_top1_name.setText(Top3.get(i).getName());
                tv_latestVolume1.setText(Top3.get(i).getLatestVolume().getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top1, 10);
            }
            if (i == 1) {
                tv_top2_name.setText(Top3.get(i).getName());
                tv_latestVolume2.setText(Top3.get(i).getLatestVolume().getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top2, 10);
            }
            if (i == 2) {
                tv_top3_name.setText(Top3.get(i).getName());
                tv_latestVolume3.setText(Top3.get(i).getLatestVolume().getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top3, 10);
            }
        }
    }

    /**
     * 绑定列表
     */
    private void bindList() {
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 1));
        // Built over list_all itself, so the items added by gethttp_data become rows without a new
        // adapter.
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(), R.layout.item_listcaricature, list_all) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, final int position) {
                final Gm_list_Bean data = (Gm_list_Bean) item;
                ImageView img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover(), img, 10);

                holder.setText(R.id.tv_name, data.getName());
                holder.setText(R.id.tv_latestVolume, data.getLatestVolume().getName());

                TextView tv_theme_tag1 = (TextView) holder.getView(R.id.tv_theme_tag1);
                TextView tv_theme_tag2 = (TextView) holder.getView(R.id.tv_theme_tag2);
                TextView tv_theme_tag3 = (TextView) holder.getView(R.id.tv_theme_tag3);


                // Rank label is position plus 4, because ranks 1 to 3 sit in the header; position
                // 0 shows "4".
                holder.setText(R.id.tv_postion, (position + 4) + "");
                // All three tag views are hidden first because holders are reused. The loop then
                // shows one view per tag, at most three; further tags are ignored, and an empty
                // array leaves all three hidden.
                tv_theme_tag1.setVisibility(View.GONE);
                tv_theme_tag2.setVisibility(View.GONE);
                tv_theme_tag3.setVisibility(View.GONE);
                for (int i = 0; i < data.getTheme_tag().length; i++) {
                    if (i == 0) {
                        tv_theme_tag1.setText(data.getTheme_tag()[i]);
                        tv_theme_tag1.setVisibility(View.VISIBLE);
                    }
                    if (i == 1) {
                        tv_theme_tag2.setText(data.getTheme_tag()[i]);
                        tv_theme_tag2.setVisibility(View.VISIBLE);
                    }
                    if (i == 2) {
                        tv_theme_tag3.setText(data.getTheme_tag()[i]);
                        tv_theme_tag3.setVisibility(View.VISIBLE);
                    }
                }

                LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ListNove_Fragment.this.getContext(), DetailsActivity.class);
                        // The id goes as a string and type as the int 2, the same pair the header
                        // slots send in onClick.
                        intent.putExtra("id", data.getId() + "");
                        intent.putExtra("type", 2);
                        ListNove_Fragment.this.startActivity(intent);
                    }
                });
            }
        };
        recyclerview.setAdapter(adapter);
        recyclerview.setColorSchemeResources(R.color.colorAccent);
        // 是否自动加载更多
        recyclerview.enablePullRefresh(true);
        recyclerview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // Resets to page 1 and empties the list before the request, so the old rows vanish
                // at once. gethttp_data only starts an asynchronous request, so onRefreshCompleted
                // ends the spinner without waiting for the reply.
                pageSize = 1;
                showLoadingLayout();
                list_all.clear();
                adapter.notifyDataSetChanged();
                gethttp_data();
                // 刷新完成
                recyclerview.onRefreshCompleted();
            }

            @Override
            public void onLoadMore() {
                // Increments first so gethttp_data asks for the next page; onError decrements it
                // again if the request fails.
                pageSize++;

                // After 1500 ms the request is started. The notify and enableLoadMore calls that
                // follow run before its reply, so they use the list_data left by the previous
                // response. onResponse later applies its own 12/18 check to the new page.
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        recyclerview.onLoadCompleted(); // 加载更多完成
                        // Keeps load-more on only when that list_data holds at least 18 items.
                        recyclerview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 18);

                    }
                }, 1500);
            }
        });
        // 设置bottom
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);
        // 加入View实例
        recyclerview.addHeaderView(top_View);
        // 首次进入刷新
        recyclerview.refreshWithPull();
    }

    @Override
    protected void setData() {
        bindList();
    }

    @Override
    public void onClick(View view) {
        // A tab sets flag, restarts at page 1, moves the underline to itself and reloads; page 1
        // makes onResponse clear list_all and Top3. A header slot opens DetailsActivity for its
        // Top3 entry.
        switch (view.getId()) {
            case R.id.rl_renqibang:
                flag = 1;
                pageSize = 1;
                view_renqibang.setVisibility(View.VISIBLE);
                view_xinzuobang.setVisibility(View.GONE);
                view_wangjiebang.setVisibility(View.GONE);
                view_gengxinbang.setVisibility(View.GONE);
                gethttp_data();
                break;
            case R.id.rl_xinzuobang:
                flag = 2;
                pageSize = 1;
                view_renqibang.setVisibility(View.GONE);
                view_xinzuobang.setVisibility(View.VISIBLE);
                view_wangjiebang.setVisibility(View.GONE);
                view_gengxinbang.setVisibility(View.GONE);
                gethttp_data();
                break;
            case R.id.rl_wanjiebang:
                flag = 3;
                pageSize = 1;
                view_renqibang.setVisibility(View.GONE);
                view_xinzuobang.setVisibility(View.GONE);
                view_wangjiebang.setVisibility(View.VISIBLE);
                view_gengxinbang.setVisibility(View.GONE);
                gethttp_data();
                break;
            case R.id.rl_gengxinbang:
                flag = 4;
                pageSize = 1;
                view_renqibang.setVisibility(View.GONE);
                view_xinzuobang.setVisibility(View.GONE);
                view_wangjiebang.setVisibility(View.GONE);
                view_gengxinbang.setVisibility(View.VISIBLE);
                gethttp_data();
                break;
            case R.id.rl_item1:
                // Slots with no loaded entry do nothing: with two entries in Top3, tapping slot 3
                // is ignored.
                if (Top3.size() < 1) break;
                Intent int1 = new Intent(getContext(), DetailsActivity.class);
                int1.putExtra("id", Top3.get(0).getId() + "");
                int1.putExtra("type", 2);
                startActivity(int1);
                break;
            case R.id.rl_item2:
                if (Top3.size() < 2) break;
                Intent int2 = new Intent(getContext(), DetailsActivity.class);
                int2.putExtra("id", Top3.get(1).getId() + "");
                int2.putExtra("type", 2);
                startActivity(int2);
                break;
            case R.id.rl_item3:
                if (Top3.size() < 3) break;
                Intent int3 = new Intent(getContext(), DetailsActivity.class);
                int3.putExtra("id", Top3.get(2).getId() + "");
                int3.putExtra("type", 2);
                startActivity(int3);
                break;
        }
    }

    /**
     * Gives every item space px on the left and right, 1 px above and none below.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 1;
        }
    }

    /**
     * 获取网络数据
     */
    private void gethttp_data() {
        // type is fixed at 2; flag and page carry the selected ranking and page number.
        ListCaricature_bean bean = new ListCaricature_bean();
        bean.type = 2;
        bean.flag = flag;
        bean.source = TheNote.source;
        bean.page = pageSize;
        bean.android_type = TheNote.DOWNTYPE;

        // If Jiami throws, the stack trace is printed and the request still goes out with an empty
        // str.
        String pas = "";
        try {
            pas = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.always.library.http.OkHttpUtils.post().url(TheNote.rank)
                .addParams("str", pas)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // 数据加载失败
                        hideLoadingLayout();
                        // Steps the page back so the next load-more asks for the same page again;
                        // page 1 stays at 1.
                        if (pageSize > 1) pageSize--;
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int i) {
                        // Only state 1 is parsed; any other state hides the loading layout and
                        // shows the failure toast.
                        int state = response.getState();
                        try {
                            if (state == 1) {
                                String decrypt = com.lorsaria.qudian.util.FileCryptoUtils.Decrypt(response.getData().str);
                                com.always.library.utils.LogUtils.d("", "" + decrypt);

                                Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                list_data = gson.fromJson(decrypt, listType);
                                // Example: page 1 returns 18 items, three go to Top3 and 15
                                // remain; 15 is at least 12, so load-more stays on. A later page
                                // returning 10 is below 18 and turns it off.
                                if (pageSize == 1) {
                                    Top3.clear();
                                    // 首页数据替换旧列表，切换榜单时不再追加到原有数据后
                                    list_all.clear();
                                    page_list = 12;
                                    // 前三条作为头部展示
                                    for (int i1 = 0; i1 < 3 && list_data.size() > 0; i1++) {
                                        Top3.add(list_data.get(0));
                                        list_data.remove(0);
                                    }
                                } else {
                                    page_list = 18;
                                }
                                Init_top3();
                                list_all.addAll(list_data);

                                if (list_data.size() > 0 && list_data.size() >= page_list) {
                                    recyclerview.enableLoadMore(true);
                                } else {
                                    recyclerview.enableLoadMore(false);
                                }

                                adapter.notifyDataSetChanged();
                                hideLoadingLayout();
                            } else {
                                hideLoadingLayout();
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // An exception while decrypting, parsing or filling views gets the
                            // same hide-and-toast handling as a failed state.
                            e.printStackTrace();
                            hideLoadingLayout();
                            Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }
}
