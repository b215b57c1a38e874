/*
 * Runs the comic search tab: a newest-first search history, a "guess you like" strip of up to
 * three suggestions that the user can rotate, and a result list for a keyword. setData fills the
 * history from the local cache and requests suggestions. Refresh rebuilds the history and sends a
 * keyword search. Both requests serialize a bean with fastjson, encrypt it with
 * FileCryptoUtils.Jiami and post it as the form field "str". Each reply's data.str is decrypted
 * and parsed by Gson into Gm_list_Bean lists. initData must run first, because it creates the
 * collections and the Gson instance that the other methods use.
 */
package com.lorsaria.qudian.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.Adapter.ViewHolder;
import com.always.library.Adapter.CommonAdapter;
import com.always.library.Adapter.RecyclerAdapter;
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.always.library.View.LrRecycleview.view.ArrowRefreshHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.SearchActivity;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Gm_list_Bean;
import com.lorsaria.qudian.bean.Search_bean;
import com.lorsaria.qudian.bean.Search_result_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class Search_Caricature_Fragment extends BaseFragment {
    /**
     * Points to the most recently initialized fragment (set in initData) and stays null until
     * then, so other screens can reach Refresh through it.
     */
    public static Search_Caricature_Fragment instans = null;
    private LRecyclerView lishi_listview, love_listview, search_listveiw;
    private LinearLayout ll_clear_jilu, ll_huanyihuan, ll_all, ll_search_null;
    private TextView tv_keywords, tv_item_size;
    private View vw_view;
    private List<String> list;
    private RecyclerAdapter<String> lishi_adapter;
    private RecyclerAdapter<Gm_list_Bean> love_adapter;
    private RecyclerAdapter<Gm_list_Bean> search_adapter;
    private TextView tv_null;
    private SpacesItemDecoration itemDecoration;
    private String userid;
    /**
     * Receives the first three suggestions when the server returns more than three.
     */
    private List<Gm_list_Bean> top3;
    /**
     * Full suggestion list from the last response; the change-batch button rotates it in place.
     */
    List<Gm_list_Bean> list_data;
    List<Gm_list_Bean> search_list;
    /**
     * Working copy of the stored history, rebuilt from the cache on every save.
     */
    private List<String> jilu_list;
    private Gson gson;

    public Search_Caricature_Fragment() {

    }

    //保存搜索记录
    private void Search_refresh(String string) {
        // A null or empty keyword is never saved.
        if (!TextUtils.isEmpty(string)) {
            // Reloads the saved history (the search screen and clearing change it too) so new
            // searches are appended to it rather than replacing it.
            jilu_list.clear();
            List<String> listBack = gson.fromJson(TheUtils.getHuanCun(getContext(), "search"), new TypeToken<List<String>>() {
            }.getType());
            if (listBack != null) {
                jilu_list.addAll(listBack);
            }
            // A term already in the history is taken out first, so searching it again moves it to
            // the end. For example, [a,b,c] searched with "b" becomes [a,c,b].
            if (jilu_list.size() > 0) {
                for (int i = 0; i < jilu_list.size(); i++) {
                    if (jilu_list.get(i).equals(string)) {
                        jilu_list.remove(i);
                    }
                }

                // Caps the history at six: with six entries left after the duplicate check, the
                // oldest (index 0) is dropped. For example, [a..f] plus "g" gives [b..f,g], while
                // [a..f] plus "c" gives [a,b,d,e,f,c] with nothing dropped.
                if (jilu_list.size() == 6) {
                    jilu_list.remove(0);
                }
            }

            // The newest term goes at the end; bindList reverses the list so it shows first.
            jilu_list.add(string);

            // The whole history is stored as one JSON string array under the "search" key, the
            // same key that bindList reads.
            String listjson = gson.toJson(jilu_list);
            TheUtils.huanCun(getContext(), listjson, "search");
        }

    }

    //绑定历史记录适配器
    private void bindList() {
        // A one-column grid makes the history a plain vertical list.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        lishi_listview.setLayoutManager(gridLayoutManager);
        final ArrowRefreshHeader refreshHeader = new ArrowRefreshHeader(getContext());
        lishi_listview.setRefreshHeader(refreshHeader);
        // A new adapter is built on every call, so each rebind starts from an empty adapter.
        lishi_adapter = new CommonAdapter<String>(getContext(), R.layout.item_searchactivity) {
            @Override
            protected void convert(ViewHolder holder, final String data, int position) {
                String car_desc = data.toString();
                holder.setText(R.id.tv_content, car_desc);
                View item = holder.getItemView().findViewById(R.id.item_onclick);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped history entry reruns the search, copies the term into
                        // SearchActivity's input field through its static instans, saves it as the
                        // newest entry and closes the keyboard.
                        Refresh(data);
                        SearchActivity.instans.set_Edittext(data);
                        Search_refresh(data);
                        hintKeyBoard();
                    }
                });
            }
        };
        LRecyclerViewAdapter wrapperAdapter = new LRecyclerViewAdapter(lishi_adapter);
        // Pull-to-refresh and load-more are both disabled; the list only changes through rebinds.
        lishi_listview.setLoadMoreEnable(false);
        lishi_listview.setRefreshEnabled(false);
        lishi_listview.setAdapter(wrapperAdapter);
        lishi_listview.setRefreshing(true);


        // list is a field that is reused, so it is cleared to keep entries from earlier rebinds
        // out.
        list.clear();
        List<String> list_bj = gson.fromJson(TheUtils.getHuanCun(getContext(), "search"), new TypeToken<List<String>>() {
        }.getType());
        // A null parse result (nothing stored) shows the tv_null placeholder in place of entries.
        if (list_bj != null) {
            list.addAll(list_bj);
            tv_null.setVisibility(View.GONE);
        } else {
            tv_null.setVisibility(View.VISIBLE);

        }
        // Stored order is oldest first, so reversing shows newest first: stored [a,b,c] appears as
        // c, b, a.
        Collections.reverse(list);
        lishi_adapter.add(list);
        lishi_adapter.notifyDataSetChanged();

    }

    //绑定喜欢适配器
    private void bind_LoveList(List<Gm_list_Bean> mList) {
        // Three columns, matching the three suggestions shown at a time.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        love_listview.setLayoutManager(gridLayoutManager);
        final ArrowRefreshHeader refreshHeader = new ArrowRefreshHeader(getContext());
        love_listview.setRefreshHeader(refreshHeader);
        love_adapter = new CommonAdapter<Gm_list_Bean>(getContext(), R.layout.item_search_love) {
            @Override
            protected void convert(ViewHolder holder, final Gm_list_Bean data, int position) {
                holder.setText(R.id.late_title, data.getName());
                ImageView iv_img = holder.findView(R.id.iv_img);

                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover(), iv_img, 10);
                View item = holder.getItemView().findViewById(R.id.ll_item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        // DetailsActivity receives the id as a string and a fixed type of 1; the
                        // search result items use the same extras.
                        intent.putExtra("id", data.getId() + "");
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
            }
        };
        LRecyclerViewAdapter wrapperAdapter = new LRecyclerViewAdapter(love_adapter);
        love_listview.setLoadMoreEnable(false);
        love_listview.setRefreshEnabled(false);
        // Removing the shared decoration before adding it again keeps a single instance, so
        // rotating the suggestions repeatedly does not stack spacing.
        love_listview.removeItemDecoration(itemDecoration);
        love_listview.addItemDecoration(itemDecoration);
        love_listview.setAdapter(wrapperAdapter);
        love_listview.setRefreshing(true);
        love_adapter.add(mList);
        love_adapter.notifyDataSetChanged();

    }

    //搜索结果绑定适配器
    private void bind_Search_result(final String mSearch) {

        // Results are one item per row; a fresh adapter per search means new results replace old
        // ones instead of appending.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        search_listveiw.setLayoutManager(gridLayoutManager);
        final ArrowRefreshHeader refreshHeader = new ArrowRefreshHeader(getContext());
        search_listveiw.setRefreshHeader(refreshHeader);

        search_adapter = new CommonAdapter<Gm_list_Bean>(getContext(), R.layout.item_search_result) {
            @Override
            protected void convert(ViewHolder holder, final Gm_list_Bean data, int position) {

                holder.setText(R.id.tv_name, data.getName());
                holder.setText(R.id.tv_author, data.getAuthor());
                holder.setText(R.id.tv_rate, data.getRate());

                ImageView iv_img = holder.findView(R.id.iv_img);

                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover(), iv_img, 10);

                View item = holder.getItemView().findViewById(R.id.ll_item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("id", data.getId() + "");
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });

                TextView tv_theme_tag1 = (TextView) holder.getView(R.id.tv_theme_tag1);
                TextView tv_theme_tag2 = (TextView) holder.getView(R.id.tv_theme_tag2);
                TextView tv_theme_tag3 = (TextView) holder.getView(R.id.tv_theme_tag3);
                // All three tag views are hidden first because recycled rows may still show the
                // tags of an earlier item.
                tv_theme_tag1.setVisibility(View.GONE);
                tv_theme_tag2.setVisibility(View.GONE);
                tv_theme_tag3.setVisibility(View.GONE);
                // Shows up to the first three theme tags in order, and any beyond three are not
                // shown. With two tags, tag1 and tag2 become visible and tag3 stays hidden.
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

            }
        };
        LRecyclerViewAdapter wrapperAdapter = new LRecyclerViewAdapter(search_adapter);

        search_listveiw.setLoadMoreEnable(false);
        search_listveiw.setRefreshEnabled(false);
        search_listveiw.setAdapter(wrapperAdapter);
        search_listveiw.setRefreshing(true);


        // The network request is made only after the empty result list is attached; its callback
        // fills the adapter.
        gethttp_search(mSearch);


    }

    //搜索结果网络请求
    private void gethttp_search(final String mKey) {
        // The search request carries type 1, the source and download-type constants, and the
        // keyword.
        Search_result_bean search_result_bean = new Search_result_bean();
        search_result_bean.setType(1);
        search_result_bean.setSource(TheNote.source);
        search_result_bean.setAndroid_type(TheNote.DOWNTYPE);
        search_result_bean.setKey(mKey);
        // If serializing or encrypting throws, str stays empty and the request is still posted.
        String str = "";
        try {
            String mstr = com.alibaba.fastjson.JSON.toJSONString(search_result_bean);
            str = FileCryptoUtils.Jiami(mstr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.search).addParams("str", str).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failure hides the loading layout and shows a "failed to get data" toast.
                hideLoadingLayout();
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    // Any exception here, such as missing data or a failed decrypt, is caught; the
                    // catch hides the loading layout and says the search failed.
                    String dataStr = response.getData().str;
                    String bodyresult = FileCryptoUtils.Decrypt(dataStr);
                    Type type = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    search_list = gson.fromJson(bodyresult, type);
                    // With results and a non-empty keyword, the default layout (ll_all) is swapped
                    // for the result list and the ll_search_null header, which shows the keyword
                    // and the hit count. With results but an empty keyword, the default layout
                    // comes back.
                    if (search_list.size() > 0) {
                        if (!TextUtils.isEmpty(mKey)) {
                            search_listveiw.setVisibility(View.VISIBLE);
                            ll_all.setVisibility(View.GONE);
                            ll_search_null.setVisibility(View.VISIBLE);
                            tv_keywords.setText(mKey);
                            tv_item_size.setText(search_list.size() + "");
                            vw_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_all.setVisibility(View.VISIBLE);
                            ll_search_null.setVisibility(View.GONE);
                            search_listveiw.setVisibility(View.GONE);
                            vw_view.setVisibility(View.GONE);
                        }

                    } else {
                        // No results gives the same keyword layout, with a count of 0 and an empty
                        // list.
                        search_listveiw.setVisibility(View.VISIBLE);
                        ll_all.setVisibility(View.GONE);
                        ll_search_null.setVisibility(View.VISIBLE);
                        tv_keywords.setText(mKey);
                        tv_item_size.setText(search_list.size() + "");
                        vw_view.setVisibility(View.VISIBLE);
                    }
                    // Adds results to the adapter created by bind_Search_result for this search.
                    search_adapter.add(search_list);
                    search_adapter.notifyDataSetChanged();
                    hideLoadingLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadingLayout();
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    //猜你喜欢网络请求
    private void gethttp_data() {
        // The suggestion request has the same fields as a search except the keyword.
        Search_bean search_bean = new Search_bean();
        search_bean.setType(1);
        search_bean.setAndroid_type(TheNote.DOWNTYPE);
        search_bean.setSource(TheNote.source);


        String str = "";
        try {
            String mstr = com.alibaba.fastjson.JSON.toJSONString(search_bean);
            str = FileCryptoUtils.Jiami(mstr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.searchlike).addParams("str", str).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingLayout();
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {

                    String dataStr = response.getData().str;
                    String bodyresult = FileCryptoUtils.Decrypt(dataStr);
                    com.always.library.utils.LogUtils.d("ggg", "bodyresult===" + bodyresult);
                    Type type = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    list_data = gson.fromJson(bodyresult, type);
                    // More than three suggestions shows only the first three (for five items,
                    // indices 0 to 2). Three or fewer are shown as returned.
                    if (list_data.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            top3.add(list_data.get(i));
                        }
                        bind_LoveList(top3);
                    } else {
                        bind_LoveList(list_data);
                    }


                    hideLoadingLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    //外部绑定关键字，然后刷新
    public void Refresh(String mSearch) {

        // Order matters: the history list is rebuilt from the cache first, then the search request
        // for mSearch is sent.
        bindList();
        bind_Search_result(mSearch);

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_search_caricature;
    }

    @Override
    protected void initData() {
        // Sets up the shared collections, Gson and the decoration that later binds use; the
        // fragment itself handles both button clicks through onClick.
        instans = this;
        // Passes 10 pixels as the left and right inset of each suggestion cell.
        itemDecoration = new SpacesItemDecoration(10);
        userid = TheUtils.getHuanCun(getContext(), "userid");
        list = new ArrayList<>();
        top3 = new ArrayList<>();
        jilu_list = new ArrayList<>();
        gson = new Gson();
        ll_clear_jilu.setOnClickListener(this);
        ll_huanyihuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clear_jilu:
                // Clearing overwrites the stored history with an empty string, then rebinds so the
                // list empties and the placeholder shows.
                TheUtils.huanCun(getContext(), "", "search");

                bindList();


                break;
            case R.id.ll_huanyihuan:
                // Rotation needs at least three suggestions; with fewer the button does nothing.
                if (list_data != null && list_data.size() >= 3) {
                    List<Gm_list_Bean> topBack = new ArrayList<>();
                    List<Gm_list_Bean> listBack = new ArrayList<>();
                    listBack.addAll(list_data);
                    // Moves the first three items to the end and then shows the new first three.
                    // For example, [A,B,C,D,E] becomes [D,E,A,B,C] and the strip shows D, E, A.
                    // With exactly three items, the same three come back.
                    for (int i = 0; i < 3; i++) {
                        topBack.add(list_data.get(i));
                        listBack.remove(0);
                    }
                    for (int i = 0; i < topBack.size(); i++) {
                        listBack.add(topBack.get(i));
                    }
                    // The rotated list replaces list_data, so the next tap continues from where
                    // this one ended.
                    list_data = listBack;
                    List<Gm_list_Bean> list_bj = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        list_bj.add(listBack.get(i));
                    }
                    bind_LoveList(list_bj);
                    if (love_adapter != null) {
                        love_adapter.notifyDataSetChanged();
                    }


                }

                break;
        }
    }

    /**
     * Hides the soft keyboard for whatever view in the host activity has focus, and does nothing
     * when no view is focused.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setData() {
        // History comes from the local cache right away; suggestions arrive asynchronously. Search
        // results appear only after Refresh is called.
        bindList();
        gethttp_data();
    }


    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives each item a horizontal inset on both sides, 2 pixels at the top and none at the
     * bottom. With a space of 10, neighbouring cells end up 20 pixels apart.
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
