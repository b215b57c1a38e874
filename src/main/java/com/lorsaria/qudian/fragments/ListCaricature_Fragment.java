/*
 * Shows a paged ranking list under four selectable tabs, with the first three entries of page one
 * pulled out into a header and the rest in a one-column pull-to-refresh list. A tab click or
 * refresh resets the page counter, and load-more raises it before a request goes out. gethttp_data
 * builds a request from the current tab flag and page, sends it through FileCryptoUtils.Jiami, and
 * on success decrypts and parses the reply with Gson. It fills Top3 on page one, appends the
 * remainder to list_all, and sets whether more pages may load. Tapping a list row or a header item
 * opens DetailsActivity with the entry's id as a string and type 1.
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

public class ListCaricature_Fragment extends BaseFragment {
    private PullRecyclerView recyclerview;
    private SpacesItemDecoration itemDecoration;
    /**
     * Built in bindList over list_all, so anything appended to list_all shows up after
     * notifyDataSetChanged.
     */
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    /**
     * Header inflated in bindList; Find_view and Init_top3 read the three top-item views from it,
     * so it must exist before either runs.
     */
    View top_View;
    private RelativeLayout rl_renqibang, rl_xinzuobang, rl_wanjiebang, rl_gengxinbang, rl_item1,rl_item2,rl_item3;
    private View view_renqibang, view_xinzuobang, view_wangjiebang, view_gengxinbang;
    /**
     * Page number sent to the server, starting at 1: reset to 1 on refresh or tab change, raised
     * by load-more, lowered again on a failed request.
     */
    private int pageSize = 1;
    /**
     * Tab selector sent as the request's flag, 1 to 4 in the order of the four tab layouts handled
     * in onClick.
     */
    private int flag = 1;
    /**
     * Minimum batch size that keeps load-more enabled: 12 on page one, because three items move to
     * the header, and 18 after that.
     */
    private int page_list = 18;
    /**
     * list_all backs the adapter and grows page by page; Top3 holds at most three header entries
     * taken from page one.
     */
    private List<Gm_list_Bean> list_all, Top3;
    /**
     * Last parsed batch; on page one the three header entries have already been removed from it.
     */
    List<Gm_list_Bean> list_data;

    @Override
    protected int getContentView() {
        return R.layout.fragment_listcaricature;
    }

    @Override
    protected void initData() {
        itemDecoration = new SpacesItemDecoration(10);
        // list_all must exist before bindList hands it to the adapter.
        list_all = new ArrayList<>();
        Top3 = new ArrayList<>();

    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setData() {
        bindList();
    }

    //分割线
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Horizontal inset applied to both sides of every item, in pixels.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets `space` on the left and right, 1 pixel on top and nothing below, so
            // rows are separated by a single-pixel gap.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            //此处为矩形分割线顶头和底部需要===>
            outRect.top = 1;//可以与bottom设置一样
        }
    }

    /**
     * Called with the inflated header, so both the tab layouts and the three top-item layouts come
     * from it, and the fragment's onClick handles every click.
     */
    private void Find_view(View v) {
        rl_renqibang = (RelativeLayout) v.findViewById(R.id.rl_renqibang);
        rl_xinzuobang = (RelativeLayout) v.findViewById(R.id.rl_xinzuobang);
        rl_wanjiebang = (RelativeLayout) v.findViewById(R.id.rl_wanjiebang);
        rl_gengxinbang = (RelativeLayout) v.findViewById(R.id.rl_gengxinbang);
        view_renqibang = (View) v.findViewById(R.id.view_renqibang);
        view_xinzuobang = (View) v.findViewById(R.id.view_xinzuobang);
        view_wangjiebang = (View) v.findViewById(R.id.view_wangjiebang);
        view_gengxinbang = (View) v.findViewById(R.id.view_gengxinbang);

         rl_item1 = (RelativeLayout) top_View.findViewById(R.id.rl_item1);
         rl_item2 = (RelativeLayout) top_View.findViewById(R.id.rl_item2);
         rl_item3 = (RelativeLayout) top_View.findViewById(R.id.rl_item3);

        rl_renqibang.setOnClickListener(this);
        rl_xinzuobang.setOnClickListener(this);
        rl_wanjiebang.setOnClickListener(this);
        rl_gengxinbang.setOnClickListener(this);
        rl_item1.setOnClickListener(this);
        rl_item2.setOnClickListener(this);
        rl_item3.setOnClickListener(this);

    }

    /**
     * Copies name, latest volume name and rounded cover into the header slot matching each index
     * of Top3. Slots past Top3's size are not touched and keep whatever they showed before, for
     * example slot 3 when a page returns only two items.
     */
    private void Init_top3() {
        ImageView img1, img2, img3;
        TextView name1, name2, name3, tv_lastvolume1, tv_lastvolume2, tv_lastvolume3;
        img1 = (ImageView) top_View.findViewById(R.id.img_top1);
        img2 = (ImageView) top_View.findViewById(R.id.img_top2);
        img3 = (ImageView) top_View.findViewById(R.id.img_top3);
        name1 = (TextView) top_View.findViewById(R.id.tv_top1_name);
        name2 = (TextView) top_View.findViewById(R.id.tv_top2_name);
        name3 = (TextView) top_View.findViewById(R.id.tv_top3_name);
        tv_lastvolume1 = (TextView) top_View.findViewById(R.id.tv_latestVolume1);
        tv_lastvolume2 = (TextView) top_View.findViewById(R.id.tv_latestVolume2);
        tv_lastvolume3 = (TextView) top_View.findViewById(R.id.tv_latestVolume3);
        for (int i = 0; i < Top3.size(); i++) {
            if (i == 0) {
                name1.setText(Top3.get(i).getName());
                tv_lastvolume1.setText(Top3.get(i).getLatestVolume().getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img1, 10);
            }
            if (i == 1) {
                name2.setText(Top3.get(i).getName());
                tv_lastvolume2.setText(Top3.get(i).getLatestVolume().getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img2, 10);
            }
            if (i == 2) {

                name3.setText(Top3.get(i).getName());
                tv_lastvolume3.setText(Top3.get(i).getLatestVolume().getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img3, 10);

            }
        }
    }

    private void bindList() {
        // Grid manager with one column, so items stack as a single vertical list.
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 1));
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(), R.layout.item_listcaricature, list_all) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean data = (Gm_list_Bean) item;
                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_item);
                ImageView img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover(), img, 10);
                holder.setText(R.id.tv_name, data.getName());
                holder.setText(R.id.tv_latestVolume, data.getLatestVolume().getName());
                TextView tv_tag1;
                TextView tv_tag2;
                TextView tv_tag3;
                tv_tag1 = (TextView) holder.getView(R.id.tv_theme_tag1);
                tv_tag2 = (TextView) holder.getView(R.id.tv_theme_tag2);
                tv_tag3 = (TextView) holder.getView(R.id.tv_theme_tag3);
                // The header shows ranks 1 to 3, so the first list row (position 0) is labelled 4,
                // the next 5, and so on.
                holder.setText(R.id.tv_postion, position + 4 + "");
                // All three tag views are hidden first because recycled holders may still show
                // tags from a previous item.
                tv_tag1.setVisibility(View.GONE);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                // Only the first three tags are shown; any further entries in the array are
                // ignored.
                for (int i = 0; i < data.getTheme_tag().length; i++) {
                    if (i == 0) {
                        tv_tag1.setText(data.getTheme_tag()[i]);
                        tv_tag1.setVisibility(View.VISIBLE);
                    }
                    if (i == 1) {
                        tv_tag2.setText(data.getTheme_tag()[i]);
                        tv_tag2.setVisibility(View.VISIBLE);
                    }
                    if (i == 2) {
                        tv_tag3.setText(data.getTheme_tag()[i]);
                        tv_tag3.setVisibility(View.VISIBLE);
                    }
                }
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ListCaricature_Fragment.this.getContext(), DetailsActivity.class);
                        // The id is sent as a String, matching how the header items in onClick
                        // send theirs.
                        i.putExtra("id", data.getId()+"");
                        i.putExtra("type",1);
                        ListCaricature_Fragment.this.startActivity(i);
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
                // The page number rises before the delayed request so gethttp_data asks for the
                // next page.
                pageSize++;
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        recyclerview.onLoadCompleted();
                        // More loading stays enabled only when the last parsed batch held at least
                        // 18 items.
                        recyclerview.enableLoadMore(list_data.size() > 0&&list_data.size()>=18);
                    }
                }, 1500);
            }

            @Override
            public void onPullRefresh() {
                // Restarts from page one and empties list_all so the refreshed data replaces the
                // old list instead of adding to it.
                pageSize = 1;
                showLoadingLayout();
                list_all.clear();
                adapter.notifyDataSetChanged();
                gethttp_data();
                recyclerview.onRefreshCompleted();
            }
        });
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);//设置结束加载时的显示内容
        // The header is inflated and wired up before refreshWithPull so the header views exist
        // when the first response reaches Init_top3.
        top_View = View.inflate(getContext(), R.layout.header_listcaricature, null);
        Find_view(top_View);
        recyclerview.addHeaderView(top_View);
        recyclerview.refreshWithPull();
    }

    /**
     * Sends one page request for the current flag and pageSize and handles the reply. It changes
     * Top3, list_all, list_data, page_list and the load-more state, which the list and header read
     * from.
     */
    private void gethttp_data() {
        ListCaricature_bean data = new ListCaricature_bean();
        data.type = 1;
        data.flag = flag;
        data.source = TheNote.source;
        data.page = pageSize;
        data.android_type = TheNote.DOWNTYPE;
        String json = "";
        try {
            // If encoding throws, json stays empty and the request is still sent with that value.
            json = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.rank)
                .addParams("str", json)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingLayout();
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again, for example 3 falls back to 2 and the next load-more raises
                        // it to 3 again. Page one is never lowered.
                        if (pageSize > 1) pageSize--;
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {

                        int state = response.getState();
                        try {
                            //先看状态码，state为1时再解密返回的str
                            if (state == 1) {
                                String json = FileCryptoUtils.Decrypt(response.getData().str);
                                com.always.library.utils.LogUtils.d("", json + "");
                                Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                // The reply is parsed into a LinkedList, so the repeated remove(0)
                                // below is cheap.
                                list_data = gson.fromJson(json, listType);
                                if (pageSize == 1) {
                                    Top3.clear();
                                    // On page one, up to three items leave list_data, so the
                                    // threshold drops from 18 to 12. For example, 15 parsed items
                                    // leave 12 in the list, which keeps load-more on.
                                    page_list = 12;
                                    // 前三条移到头部，其余留在列表中
                                    for (int t = 0; t < 3 && list_data.size() > 0; t++) {
                                        Top3.add(list_data.get(0));
                                        list_data.remove(0);
                                    }
                                } else {
                                    page_list = 18;
                                }

                                // Runs on every page, but Top3 only changes on page one, so later
                                // pages redraw the same header.
                                Init_top3();
                                list_all.addAll(list_data);
                                // Load-more is allowed only when this batch reached page_list, a
                                // sign that the server may have more pages.
                                if (list_data.size() > 0&&list_data.size()>=page_list) {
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
                            e.printStackTrace();
                            hideLoadingLayout();
                            Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each tab case stores its flag, resets to page one, shows only its own indicator view and
        // asks the list to refresh without the pull gesture.
        switch (v.getId()) {
            case R.id.rl_renqibang:
                flag = 1;
                pageSize = 1;
                view_renqibang.setVisibility(View.VISIBLE);
                view_xinzuobang.setVisibility(View.GONE);
                view_wangjiebang.setVisibility(View.GONE);
                view_gengxinbang.setVisibility(View.GONE);
                recyclerview.refreshNoPull();
                break;
            case R.id.rl_xinzuobang:
                flag = 2;
                pageSize = 1;
                view_renqibang.setVisibility(View.GONE);
                view_xinzuobang.setVisibility(View.VISIBLE);
                view_wangjiebang.setVisibility(View.GONE);
                view_gengxinbang.setVisibility(View.GONE);
                recyclerview.refreshNoPull();
                break;
            case R.id.rl_wanjiebang:
                flag = 3;
                pageSize = 1;
                view_renqibang.setVisibility(View.GONE);
                view_xinzuobang.setVisibility(View.GONE);
                view_wangjiebang.setVisibility(View.VISIBLE);
                view_gengxinbang.setVisibility(View.GONE);
                recyclerview.refreshNoPull();
                break;
            case R.id.rl_gengxinbang:
                flag = 4;
                pageSize = 1;
                view_renqibang.setVisibility(View.GONE);
                view_xinzuobang.setVisibility(View.GONE);
                view_wangjiebang.setVisibility(View.GONE);
                view_gengxinbang.setVisibility(View.VISIBLE);
                recyclerview.refreshNoPull();
                break;
            case R.id.rl_item1:
                // Each header item checks Top3's size first, so tapping an empty slot does nothing
                // instead of indexing past the list.
                if (Top3.size() < 1) break;
                    Intent intent1 = new Intent(getContext(),DetailsActivity.class);
                    intent1.putExtra("id",Top3.get(0).getId()+"");
                    intent1.putExtra("type",1);
                startActivity(intent1);
                break;
            case R.id.rl_item2:
                if (Top3.size() < 2) break;
                Intent intent2 = new Intent(getContext(), DetailsActivity.class);
                intent2.putExtra("id", Top3.get(1).getId()+"");
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.rl_item3:
                if (Top3.size() < 3) break;
                Intent intent3 = new Intent(getContext(), DetailsActivity.class);
                intent3.putExtra("id", Top3.get(2).getId()+"");
                intent3.putExtra("type", 1);
                startActivity(intent3);
                break;
        }

    }



    @Override
    public View getScrollableView() {
        // Returns null, so no scrollable view is exposed to the caller.
        return null;
    }

}
