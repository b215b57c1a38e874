/*
 * Drives the novel search screen: it shows the saved search history, a "guess you like" grid of
 * three recommendations, and the results of a keyword search. setData builds the history list from
 * the JSON array cached under "search", then posts an encrypted request for recommendations.
 * Refresh(keyword) rebuilds the history and starts a search; the response switches between the
 * results list and the history/recommendation block. Tapping a history entry runs that search,
 * writes the keyword into SearchActivity's box and saves it back to history. initData must run
 * first, since bindList and the click handlers use the gson, list and itemDecoration objects it
 * creates.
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
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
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

/**
 * 搜索小说模块
 */

public class Search_Nove_Fragment extends BaseFragment {


    public Search_Nove_Fragment() {
        // Required empty public constructor
    }

    /**
     * Set to this fragment in initData, so the static field holds the last fragment whose initData
     * ran.
     */
    public static Search_Nove_Fragment instans = null;

    private LRecyclerView search_listveiw;//搜索展示的listview
    /**
     * Wraps the history and recommendation sections; it is hidden while a search result header and
     * list are shown.
     */
    private LinearLayout ll_all;//需要隐藏的总布局
    private LinearLayout ll_search_null;
    private LinearLayout ll_clear_jilu;//清除记录
    private LinearLayout ll_huanyihuan;//换一换
    private TextView tv_keywords;//搜索的关键字
    private TextView tv_item_size;//条目大小
    private TextView tv_null;//空布局
    private View vw_view;
    private LRecyclerView lishi_listview;//搜索历史
    private LRecyclerView love_listview;//猜你喜欢


    private com.always.library.Adapter.RecyclerAdapter<Gm_list_Bean> love_adapter;

    private com.always.library.Adapter.RecyclerAdapter<String> lishi_adapter;
    /**
     * History as displayed, newest first, rebuilt from the cache on every bindList call.
     */
    private List<String> list;//搜索历史
    /**
     * History in saved order, oldest first; Search_refresh reloads it from the cache, edits it and
     * writes it back.
     */
    private List<String> jilu_list;//完整的历史记录

    private com.always.library.Adapter.RecyclerAdapter<Gm_list_Bean> search_adapter;
    List<Gm_list_Bean> search_list;//搜索结果的呈现
    /**
     * Full recommendation list from the server; the swap button rotates it three items at a time.
     */
    List<Gm_list_Bean> list_data;

    /**
     * First three recommendations, filled only when the first response has more than three items.
     */
    private List<Gm_list_Bean> top3;//猜你喜欢，取前三

    private Gson gson;

    /**
     * A single shared instance, so bind_LoveList can remove it before adding it and rebinding
     * never stacks spacing.
     */
    private SpacesItemDecoration itemDecoration;

    private String userid;


    @Override
    protected int getContentView() {
        return  R.layout.fragment_search_caricature;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void initData() {
        instans = this;
        itemDecoration = new SpacesItemDecoration(10);
        userid = TheUtils.getHuanCun(getContext(), "userid");
        list = new ArrayList<>();
        top3 = new ArrayList<>();
        jilu_list = new ArrayList<>();
        gson = new Gson();
        // Both buttons route to onClick below, so these views must already be bound when initData
        // runs.
        ll_clear_jilu.setOnClickListener(this);
        ll_huanyihuan.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        bindList();
        gethttp_data();
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_huanyihuan://换一换
                // Rotates list_data by moving its first three items to the end, then shows the new
                // first three. Example: [A,B,C,D,E] becomes [D,E,A,B,C] and D,E,A are shown; a
                // second press gives [A,B,C,D,E] again. With fewer than three items the press does
                // nothing, and with exactly three the order never changes.
                if (list_data != null && list_data.size()>=3){
                    List<Gm_list_Bean> now_list = new ArrayList<>();//截取前三之后移除的集合
                    List<Gm_list_Bean>  end_list =new ArrayList<>();
                    end_list.addAll(list_data);
                    for (int i = 0;i<3;i++){
                        now_list.add(list_data.get(i));
                        end_list.remove(0);
                    }
                    for (int i = 0;i<now_list.size();i++){
                        end_list.add(now_list.get(i));
                    }
                    list_data = end_list;
                    List<Gm_list_Bean> list =new ArrayList<>();
                    for (int i =0;i<3;i++){
                        list.add(end_list.get(i));
                    }
                    bind_LoveList(list);
                    if (love_adapter!=null){
                        love_adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.ll_clear_jilu://清除
                // Overwrites the saved history under the "search" key and then rebuilds the
                // history list from that cache.
                TheUtils.huanCun(getContext(),"","search");
                jilu_list.clear();
                bindList();
                break;

        }
    }

    /**
     * 更新相关布局
     * @param newText
     */
    public void Refresh(String newText){
           // Rebuilds the history list from the cache first, then creates a fresh results adapter
           // and sends the search for newText.
           bindList();
        bind_Search_result(newText);
    }


    /**
     * 设置数据
     */
    private void gethttp_data(){
        // Request body: type 2, the build's platform type and source. It is serialized with
        // fastjson, encrypted with FileCryptoUtils.Jiami and sent as the form field "str". If
        // encryption throws, str stays "" and the request is still sent.
        Search_bean search_bean =new Search_bean();
        search_bean.setType(2);
        search_bean.setAndroid_type(TheNote.DOWNTYPE);
        search_bean.setSource(TheNote.source);
        String str = "";
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(search_bean));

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
                    // The reply's data.str is decrypted and parsed by Gson into a LinkedList of
                    // Gm_list_Bean. Any exception here, such as null data or bad JSON, is only
                    // printed, and the loading layout stays visible.
                    String data = FileCryptoUtils.Decrypt(response.getData().str);

                    Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();
                    Gson gson =new Gson();
                    list_data = gson.fromJson(data, listType);
                    // More than three items shows the first three. Three or fewer shows the whole
                    // list, which may then hold fewer than three cells.
                    if (list_data.size()>3){
                        for (int i =0;i<3;i++){
                            top3.add(list_data.get(i));
                        }
                        bind_LoveList(top3);
                    }else {
                        bind_LoveList(list_data);
                    }

                    hideLoadingLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
    }

    //搜索
    private void gethttp_search(final String search_content){
        // Same encrypted form request as gethttp_data, with the keyword added under key, posted to
        // TheNote.search.
        Search_result_bean result_bean =new Search_result_bean();
        result_bean.setType(2);
        result_bean.setKey(search_content);
        result_bean.setAndroid_type(TheNote.DOWNTYPE);
        result_bean.setSource(TheNote.source);
        String str = "";
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(result_bean));

        } catch (Exception e) {
            e.printStackTrace();
        }

        com.always.library.http.OkHttpUtils.post().url(TheNote.search).addParams("str", str).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingLayout();
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    String data = FileCryptoUtils.Decrypt(response.getData().str);
                    Type listType = new TypeToken<LinkedList<Gm_list_Bean>>(){}.getType();
                    Gson gson =new Gson();
                    search_list = gson.fromJson(data, listType);

                    // A non-empty result with a non-empty keyword shows the result list and a
                    // header with the keyword and count. For example, "abc" returning 5 items
                    // shows "abc" and "5". Results for an empty keyword restore the
                    // history/recommendation block. An empty result always shows the header with a
                    // count of 0.
                    if (search_list.size()>0){
                        if (!TextUtils.isEmpty(search_content)){
                            search_listveiw.setVisibility(View.VISIBLE);
                            ll_all.setVisibility(View.GONE);
                            ll_search_null.setVisibility(View.VISIBLE);
                            tv_keywords.setText(search_content);
                            tv_item_size.setText(""+search_list.size());
                            vw_view.setVisibility(View.VISIBLE);
                        }else {
                            ll_all.setVisibility(View.VISIBLE);
                            ll_search_null.setVisibility(View.GONE);
                            search_listveiw.setVisibility(View.GONE);
                            vw_view.setVisibility(View.GONE);
                        }
                    }else {
                        search_listveiw.setVisibility(View.VISIBLE);
                        ll_all.setVisibility(View.GONE);
                        ll_search_null.setVisibility(View.VISIBLE);
                        tv_keywords.setText(search_content);
                        tv_item_size.setText(""+search_list.size());
                        vw_view.setVisibility(View.VISIBLE);

                    }
                    // search_adapter is the new adapter made by bind_Search_result just before
                    // this request, so results from earlier searches do not pile up in it.
                    search_adapter.add(search_list);
                    search_adapter.notifyDataSetChanged();

                    hideLoadingLayout();
                } catch (Exception e) {
                    // Unlike gethttp_data, a parse failure here also hides the loading layout and
                    // shows the error toast.
                    e.printStackTrace();
                    hideLoadingLayout();
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 控制列表条目之间的间距
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Horizontal gap in pixels applied to both sides of each item. With 10, neighbouring cells
         * end up 20 pixels apart; top is fixed at 2 and bottom at 0.
         */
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


    /**
     *绑定搜索特展示的listview
     */
    private void bind_Search_result(final String search_content) {

        // One span, so the results show as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        search_listveiw.setLayoutManager(gridLayoutManager);
        final ArrowRefreshHeader footView = new ArrowRefreshHeader(getContext());
        search_listveiw.setRefreshHeader(footView);
       // A new adapter is created on every search, which replaces the previous results as a whole.
       search_adapter = new CommonAdapter<Gm_list_Bean>(getContext(), R.layout.item_search_result) {
            @Override
            protected void convert(final ViewHolder holder, final Gm_list_Bean item, final int position) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_author,item.getAuthor());
                holder.setText(R.id.tv_rate,item.getRate());
                ImageView iv_bood_img = holder.findView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, item.getCover(),iv_bood_img,10);
                View itemView = holder.getItemView();
                itemView.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the id passed as a string and type 2, the
                        // same type code the requests send.
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("id",""+item.getId());
                        intent.putExtra("type",2);
                        startActivity(intent);
                    }
                });

                TextView tv_theme_tag1 = (TextView) holder.getView(R.id.tv_theme_tag1);
                TextView tv_theme_tag2 = (TextView) holder.getView(R.id.tv_theme_tag2);
                TextView tv_theme_tag3 = (TextView) holder.getView(R.id.tv_theme_tag3);

                // All three tags are hidden first because recycled holders keep the visibility
                // from their last item. Only the first three tags are shown: ["a","b"] shows tag1
                // and tag2 and leaves tag3 gone, and a fourth tag is ignored.
                tv_theme_tag1.setVisibility(View.GONE);
                tv_theme_tag2.setVisibility(View.GONE);
                tv_theme_tag3.setVisibility(View.GONE);
                for (int i =0;i<item.getTheme_tag().length;i++){
                    if (i==0){
                        tv_theme_tag1.setText(item.getTheme_tag()[i]);
                        tv_theme_tag1.setVisibility(View.VISIBLE);
                    }
                    if (i==1){
                        tv_theme_tag2.setText(item.getTheme_tag()[i]);
                        tv_theme_tag2.setVisibility(View.VISIBLE);
                    }
                    if (i==2){
                        tv_theme_tag3.setText(item.getTheme_tag()[i]);
                        tv_theme_tag3.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // LRecyclerView takes its own wrapper adapter around the CommonAdapter; loading more and
        // pull-to-refresh are both turned off.
        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter footView1 = new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(search_adapter);
        search_listveiw.setLoadMoreEnable(false);
        search_listveiw.setRefreshEnabled(false);
        search_listveiw.setAdapter(footView1);
        search_listveiw.setRefreshing(true);
        // The request is sent only after search_adapter is assigned, because onResponse adds its
        // results to that field.
        gethttp_search(search_content);
    }


    /**
     *绑定猜你喜欢
     */
    private void bind_LoveList(List<Gm_list_Bean>  list) {

        // Three spans, matching the three recommendations shown at a time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        love_listview.setLayoutManager(gridLayoutManager);
        final ArrowRefreshHeader footView = new ArrowRefreshHeader(getContext());
        love_listview.setRefreshHeader(footView);
        // Rebuilt on every call, so each swap replaces the whole grid rather than updating cells.
        love_adapter = new CommonAdapter<Gm_list_Bean>(getContext(), R.layout.item_search_love) {
            @Override
            protected void convert(final ViewHolder holder, final Gm_list_Bean item, final int position) {
                holder.setText(R.id.late_title, item.getName());
                ImageView iv_bood_img = holder.findView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, item.getCover(),iv_bood_img,10);
                View itemView = holder.getItemView();
                itemView.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),DetailsActivity.class);
                        intent.putExtra("id",""+item.getId());
                        intent.putExtra("type",2);
                        startActivity(intent);
                    }
                });

            }
        };

        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter footView1 = new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(love_adapter);
        love_listview.setLoadMoreEnable(false);
        love_listview.setRefreshEnabled(false);
        // Removing before adding keeps exactly one copy of the spacing decoration however many
        // times this runs.
        love_listview.removeItemDecoration(itemDecoration);
        love_listview.addItemDecoration(itemDecoration);
        love_listview.setAdapter(footView1);
        love_listview.setRefreshing(true);
        love_adapter.add(list);
        love_adapter.notifyDataSetChanged();
    }

    /**
     *绑定记录的listView
     */
    private void bindList() {
        // Single-column list of past keywords.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        lishi_listview.setLayoutManager(gridLayoutManager);
        final ArrowRefreshHeader footView = new ArrowRefreshHeader(getContext());
        lishi_listview.setRefreshHeader(footView);
        lishi_adapter = new CommonAdapter<String>(getContext(), R.layout.item_searchactivity) {
            @Override
            protected void convert(ViewHolder holder, final String item, final int position) {
                holder.setText(R.id.tv_content, item.toString());
                View itemView = holder.getItemView();
                itemView.findViewById(R.id.item_onclick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh reads the history before Search_refresh saves the tapped
                        // keyword. SearchActivity.instans must point at a live activity, or the
                        // next call fails.
                        Refresh(item);
                        SearchActivity.instans.set_Edittext(item);
                        Search_refresh(item);
                        hintKeyBoard();
                    }
                });


            }
        };

        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter footView1 = new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(lishi_adapter);
        lishi_listview.setLoadMoreEnable(false);
        lishi_listview.setRefreshEnabled(false);
        lishi_listview.setAdapter(footView1);
        lishi_listview.setRefreshing(true);
        // Cleared first so repeated calls, such as after each search, do not duplicate the
        // entries.
        list.clear();
        List<String> array_list= gson.fromJson(TheUtils.getHuanCun(getContext(),"search"), new TypeToken<List<String>>() {
        }.getType());

        // When the cached value parses to null, the empty-state text is shown and the list stays
        // empty.
        if (array_list!=null){
            list.addAll(array_list);
            tv_null.setVisibility(View.GONE);
        }else {
            tv_null.setVisibility(View.VISIBLE);
        }

        // Search_refresh appends new keywords at the end, so reversing shows the newest first:
        // saved [a,b,c] displays c,b,a.
        Collections.reverse(list);//逆序
        lishi_adapter.add(list);
        lishi_adapter.notifyDataSetChanged();
    }



    /**
     *记录搜索的关键字符串
     * @param newText
     */
    private void  Search_refresh(String newText){
        // An empty keyword is neither saved nor used to change the history.
        if (!TextUtils.isEmpty(newText)) {
            // Reloads the saved history into jilu_list (the search screen changes it too), which is
            // then added to and saved back.
            jilu_list.clear();
            List<String> array_list= gson.fromJson(TheUtils.getHuanCun(getContext(),"search"), new TypeToken<List<String>>() {
            }.getType());
            if (array_list!=null){
                jilu_list.addAll(array_list);
            }

            // Removes existing copies of the keyword so it is re-added as the newest entry instead
            // of appearing twice.
            if (jilu_list.size()>0){
                for (int i =0;i<jilu_list.size();i++){
                    if (jilu_list.get(i).equals(newText)){
                        jilu_list.remove(i);;
                    }
                }

                // With six entries left after removing duplicates, the oldest is dropped so the
                // list holds six after the append. Example: [a,b,c,d,e,f] plus g gives
                // [b,c,d,e,f,g]. If the keyword was already present, only five remain and nothing
                // is dropped.
                if ( jilu_list.size()==6){
                    jilu_list.remove(0);
                }


            }
            jilu_list.add(newText);
            // The whole list is saved as a JSON array under "search", the same key that bindList
            // reads.
            String s = gson.toJson(jilu_list);
            TheUtils.huanCun(getContext(), s, "search");
        }

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the soft keyboard through the window token of the activity's focused view; nothing
     * happens when no view has focus or the input method is inactive.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
