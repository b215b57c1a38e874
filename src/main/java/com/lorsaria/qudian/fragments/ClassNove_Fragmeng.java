/*
 * Category browsing screen: a header with a search box and two category grids sits above a
 * three-column list of titles with pull-to-refresh and load-more. setData first requests the
 * category labels, which fill the first header grid, then builds the list, whose first
 * pull-refresh loads page one. Every filter change (first grid, second grid, search key, page
 * number) is kept in fields and then read by gethttp_data. gethttp_data sends an encrypted request
 * and appends the decrypted results to list_all, the list the adapter displays. The type field
 * separates novels from comics, so a subclass can reuse the whole flow.
 */
package com.lorsaria.qudian.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.adapter.Classify_adapter;
import com.lorsaria.qudian.bean.Class_bean;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Gm_list_Bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment whose shared filter state (index1, index2, key, pageSize, type) is rebuilt into the
 * request on every gethttp_data call.
 */
public class ClassNove_Fragmeng extends BaseFragment {
    private PullRecyclerView recyclerview;
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter recyclerview_adapter;
    private List<Gm_list_Bean> list_all;//主要显示的数据源头

    /**
     * Holds only the page parsed by the most recent successful response; list_all holds all pages
     * added so far.
     */
    List<Gm_list_Bean> list_data;
    private SpacesItemDecoration itemDecoration;
    View top_view;
    /**
     * Starts at 1. Load-more raises it, a refresh or filter change resets it to 1, and a failed
     * request steps it back.
     */
    private int pageSize = 1;//当前页码
    /**
     * Search keyword sent with every request; after a non-empty search it stays set until another
     * non-empty search replaces it.
     */
    private String key = "";
    private int index1 = 0;//一级分类
    private int index2 = 0;//二级分类
    /**
     * Fixed two-entry label array for the second header grid, so index2 can only be 0 or 1.
     */
    private String[] theme_tag2 = {"", ""};
    protected int type = 2;//2 小说, 1 漫画 (ClassCaricature_Fragmeng)

    @Override
    protected void initData() {
        //by hand: binding by name skips the fields a subclass (ClassCaricature_Fragmeng) inherits
        recyclerview = view.findViewById(R.id.recyclerview);
        // Created once so bindHot_List can remove and re-add this same instance.
        itemDecoration = new SpacesItemDecoration(10);//分列之间的间隔
        //主要显示的数据源头
        list_all = new ArrayList<>();
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.classify_fragmeng;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setData() {
        //获取分类列表
        get_classlist();
        bindHot_List();

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Gives every cell the same horizontal padding plus a small top gap; bottom is zero because
     * the next row's top gap already separates rows.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            //设置offset，即自己想要的偏移量
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 2;
        }
    }

    /***
     * 三列网格显示列表，并设置上拉加载与下拉刷新
     */
    private void bindHot_List() {
        // Three columns; a full page of 18 items therefore fills six rows.
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 3));
        // The adapter is bound to the list_all instance itself, so code must mutate that list in
        // place (clear/addAll) and never reassign it, or the adapter stops seeing changes.
        recyclerview_adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter<Gm_list_Bean>(getContext(), R.layout.item_classcaricature,
                list_all) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, final Gm_list_Bean data, int position) {
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TextView lastchapter = (TextView) holder.getView(R.id.lastchapter);
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                lastchapter.setText(data.getLastchapter());
                tv_name.setText(data.getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover(), iv_img, 10);
                // The id is sent as a String and the type as an int; DetailsActivity must read
                // them with matching getters.
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("id", "" + data.getId());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerview.setAdapter(recyclerview_adapter);
        // Removing first keeps the decoration from being added twice, which would double the
        // spacing if this method ran again.
        recyclerview.removeItemDecoration(itemDecoration);
        recyclerview.addItemDecoration(itemDecoration);
        recyclerview.setColorSchemeResources(R.color.colorAccent);
        recyclerview.enablePullRefresh(true);//允许下拉刷新
        //监听是否上拉和下拉
        recyclerview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onLoadMore() {
                //加载更多(上拉)
                pageSize++;//下一页
                // The request starts after the 1.5 s delay, but its response arrives later; the
                // notify and enableLoadMore here act on list_all and list_data as they stand when
                // the runnable runs.
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        recyclerview_adapter.notifyDataSetChanged();
                        //停止上拉动作
                        recyclerview.onLoadCompleted();
                        // Same page-full rule as in onResponse: 18 or more items keeps load-more
                        // on, fewer turns it off.
                        recyclerview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 18);
                    }
                }, 1500);

            }

            @Override
            public void onPullRefresh() {
                //下拉刷新
                showLoadingLayout();
                // Resets to page one and empties the shown list before refetching, so refreshed
                // results replace the old ones instead of being appended.
                pageSize = 1;
                list_all.clear();
                recyclerview_adapter.notifyDataSetChanged();
                gethttp_data();
                // 停止下拉动作
                recyclerview.onRefreshCompleted();
            }
        });
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);//设置上拉的footer
        // The header is inflated here, so top_view is null before bindHot_List has run;
        // init_searce must come after this line because it looks up views inside top_view.
        top_view = View.inflate(getContext(), R.layout.header_classify, null);
        init_searce();
        recyclerview.addHeaderView(top_view);
        recyclerview.refreshWithPull();
    }



    /**
     * Gson target for the decrypted category response; only the theme_tag array is read.
     */
    public static class Data {
        public String[] theme_tag;
    }

    /***
     * 绑定一行显示的分类
     */
    private void bindclasslist(String[] title) {
        //显示分类的部分
        final List<String> clist = Arrays.asList(title);
        // Looks up the grid inside the header, so this needs top_view to exist already.
        final GridView gridView = (GridView) top_view.findViewById(R.id.gridview);
        final Classify_adapter classify_adapter = new Classify_adapter(getContext(), clist);
        gridView.setAdapter(classify_adapter);
        // Highlights entry 0 to match index1's starting value.
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A category change restarts at page one and clears the list, so results from the
                // old category are not mixed with the new ones.
                pageSize = 1;
                index1 = position;
                if (recyclerview_adapter != null) {
                    recyclerview_adapter.clear();
                }
                classify_adapter.setSeclection(position);
                classify_adapter.notifyDataSetChanged();
                gethttp_data();
                recyclerview_adapter.notifyDataSetChanged();
            }
        });
    }

    /***
     * 绑定两行显示的分类
     */
    private void bindclasslist2(String[] title) {
        //显示分类的部分
        final List<String> clist = Arrays.asList(title);
        // Same flow as bindclasslist, but it writes index2 and drives the second grid.
        final GridView gridView = (GridView) top_view.findViewById(R.id.gridview2);
        final Classify_adapter classify_adapter = new Classify_adapter(getContext(), clist);
        gridView.setAdapter(classify_adapter);
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageSize = 1;
                index2 = position;
                if (recyclerview_adapter != null) {
                    recyclerview_adapter.clear();
                }
                classify_adapter.setSeclection(position);
                classify_adapter.notifyDataSetChanged();
                gethttp_data();
                recyclerview_adapter.notifyDataSetChanged();
            }
        });
    }

    /***
     * 显示输入与关闭输入框
     */
    private void init_searce() {
        RelativeLayout ll_search = (RelativeLayout) top_view.findViewById(R.id.ll_search);
        final EditText et_selete = (EditText) top_view.findViewById(R.id.et_selete);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_selete.setFocusable(true);
                et_selete.setFocusableInTouchMode(true);
                et_selete.requestFocus();
                showKeyboard(et_selete);
            }
        });
        et_selete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a send action or an Enter key is consumed; any other action returns false
                // so the default handling still runs.
                boolean handled = false;
                // 发送键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 软键盘动作没有按键事件时按抬起处理
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            // 搜索
                            key = et_selete.getText().toString();
                            // An empty entry does not change the list, but key is already
                            // overwritten, so later paging and category requests send the empty
                            // key.
                            if (!key.equals("")) {
                                pageSize = 1;
                                if (recyclerview_adapter != null) {
                                    recyclerview_adapter.clear();
                                }
                                gethttp_data();
                                recyclerview_adapter.notifyDataSetChanged();
                                // 隐藏键盘
                                closeKeyboard();
                            } else {
                                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                            }
                            handled = true;
                            break;
                        default:
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
        });
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // 得到InputMethodManager的实例
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView can return null if the window has no decor yet; in that case the keyboard
        // is left as it is.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity()
                    .getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘
     */
    private void showKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    //获取分类列表
    private void get_classlist() {
        // The response body is encrypted; onError is empty, so on failure the header grids stay
        // unfilled.
        com.always.library.http.OkHttpUtils.get()
                .url(TheNote.classlist).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    // Data holds a string that must be decrypted before Gson can parse it; any
                    // failure in decrypting or binding is caught, and the grids are left unset.
                    String decrypt = FileCryptoUtils.Decrypt(response.getData().str);
                    Gson gson = new Gson();
                    Data classdata = gson.fromJson(decrypt, new TypeToken<Data>() {
                    }.getType());
                    // Binding happens only after a successful response, so neither grid has a
                    // click listener before that.
                    bindclasslist(classdata.theme_tag);
                    bindclasslist2(theme_tag2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //获取列表数据
    private void gethttp_data() {
        // Builds the request from the current filter fields, so every field change must be made
        // before this call.
        Class_bean class_bean = new Class_bean();
        class_bean.setType(type);
        // Encodes both categories and the page number into one string, for example index1 2,
        // index2 0 and page 3 give "2-0-3".
        class_bean.setFlag(index1 + "-" + index2 + "-" + pageSize);
        class_bean.setKey(key);//搜索关键字
        class_bean.setSource(TheNote.source);
        class_bean.setAndroid_type(TheNote.DOWNTYPE);
        // If encryption throws, the request is still sent with an empty str parameter.
        String jiami = "";
        try {
            jiami = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(class_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.classify)
                .addParams("str", jiami)
                .build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                com.always.library.utils.LogUtils.d("", "" + e.getMessage());
                hideLoadingLayout();
                // Undoes the load-more increment, so the next pull asks for the same page again;
                // page one is never decremented.
                if (pageSize > 1) pageSize--;
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    String decrypt = FileCryptoUtils.Decrypt(response.getData().str);
                    com.always.library.utils.LogUtils.d("", "" + decrypt);
                    Type type = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // 最后的 集合数据
                    list_data = gson.fromJson(decrypt, type);
                    // Appends rather than replaces; callers empty list_all before page one (on
                    // refresh, a filter change or a search).
                    list_all.addAll(list_data);
                    // A page with fewer than 18 items is treated as the last one; the size > 0
                    // check adds nothing because size >= 18 already implies it.
                    if (list_data.size() > 0 && list_data.size() >= 18) {
                        recyclerview.enableLoadMore(true);
                    } else {
                        recyclerview.enableLoadMore(false);
                    }
                    recyclerview_adapter.notifyDataSetChanged();
                    hideLoadingLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadingLayout();
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
