/*
 * Shows a comic's chapter list in a full-window activity, fetched page by page from the server and
 * shown in natural or reversed order. initData reads the comic id and current chapter title from
 * the intent and the user id from the cache, then bind_List attaches an adapter over list_All and
 * starts a refresh that resets the page and calls gethttp_data. Each response is decrypted, parsed
 * and merged into list_All on the side chosen by flg, and the chapter count text is rebuilt.
 * Tapping a chapter opens the reader at that chapter, closes any reader already open and closes
 * this list.
 */
package com.lorsaria.qudian.activitys;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Getlist_result;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Index_bean;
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
 * 目录页，可切换正序/倒序
 */
public class CatalogueActivity extends BaseActivity {
    private View view;//根部局
    private LinearLayout ll_daoxu;//倒叙
    private ImageView img_daoxu;//倒叙的图片
    private TextView tv_daoxu;//内容
    private String title_name;//标题名字
    private PullRecyclerView listview;//目录的listview
    private TextView tv_title_name;//目录的名字
    private String manhua_id;//漫画的id
    private TextView tv_lianzai;//连载数
    private List<Getlist_result> getlist_result;//目录的数据结果集
    /**
     * Renders list_All directly, so every change to that list has to be followed by
     * notifyDataSetChanged to show up.
     */
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    /**
     * Every chapter loaded so far, in the order shown; the adapter, the reversal in onClick and
     * the count text all read this one list.
     */
    private List<Getlist_result> list_All = new ArrayList<Getlist_result>();
    /**
     * Besides the display order, flg decides whether a newly loaded page is added at the front or
     * the end of list_All.
     */
    private int flg = 0;//0为正序  1为倒序
    private String userid;
    /**
     * This is the page number sent to the server, not a size. It starts at 1 (again on a refresh), is
     * raised before each load-more request and lowered again when a request fails.
     */
    private int pageSize = 1;//分页加载的页卡
    @Override
    protected int getContentView() {
        return R.layout.activity_mulu;
    }

    @Override
    protected void initData() {
        title_name = getIntent().getStringExtra("title_name");//标题名字
        manhua_id = getIntent().getStringExtra("manhua_id");//漫画的id
        userid = TheUtils.getHuanCun(this,"userid");
        setFloat();//设置悬浮窗的大小
        bind_List();//绑定listview的适配器
        view.setOnClickListener(this);
        ll_daoxu.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }
    private void setFloat() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Multiplying by 1 sets the window to exactly the display's height and width.
        p.height = display.getHeight() * 1;//长
        p.width = display.getWidth() * 1;   // 宽
        getWindow().setAttributes(p);
    }
    /**
     * 绑定目录列表的数据
     */
    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(this));
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(this, R.layout.item_mulu_textview, list_All) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, int position) {
                final Getlist_result bean = (Getlist_result) item;
                TextView tv_item = holder.getItemView().findViewById(R.id.tv_item);
                // The chapter whose name equals the title_name extra is highlighted as the current
                // one. With no such extra (the reader had no chapter yet), none is.
                if(bean.getName().equals(title_name)){
                    tv_item.setTextColor(getResources().getColor(R.color.read_dialog_button_select));
                }else{
                    tv_item.setTextColor(getResources().getColor(R.color.white));
                }
                tv_item.setText(bean.getName());
                tv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The reader gets the comic id and the chapter id, the latter turned into
                        // a string by concatenating it with an empty string.
                        Intent intent = new Intent(CatalogueActivity.this, Readview_Activity.class);
                        intent.putExtra("id", manhua_id);
                        intent.putExtra("cpid", ""+bean.getChapterid());
                        intent.putExtra("close","0");
                        startActivity(intent);
                        //结束之前打开的阅读页
                        if(Readview_Activity.instans!=null){
                            Readview_Activity.instans.finish();
                        }
                        finish();
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(false);//禁用刷新的时候再次拉取更新
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            /**
             * 加载更多
             */
            @Override
            public void onLoadMore() {
                pageSize++;
                // The request goes out after 1.5 seconds; load-more is then re-enabled or not from
                // the size of the page currently held in getlist_result.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();//网络请求获取数据类
                        listview.onLoadCompleted();
                        listview.enableLoadMore(getlist_result.size() > 0 && getlist_result.size() >= 15
                        );//这里设置是否设置加载的依据数量
                    }
                }, 1500);
            }

            /**
             * 下拉刷新
             */
            @Override
            public void onPullRefresh() {
                // Starting over means page 1, an empty list and no load-more until a response
                // shows a full page.
                pageSize = 1;
                list_All.clear();
                gethttp_data();//网络请求获取数据类
                adapter.notifyDataSetChanged();
                listview.onRefreshCompleted();
                listview.enableLoadMore(false);//刷新后禁用底部加载更多
            }

        });
        listview.enableLoadDoneTip(false, R.string.list_footer_end);
        // Starts a refresh so the first page is requested, since pulling to refresh by hand is
        // turned off above.
        listview.refreshWithPull();
    }
    private void gethttp_data() {
        // The request body is this bean (user, comic id, source, type 1, page number) turned into
        // JSON with fastjson, encrypted and sent as the single form field str.
        Index_bean beans = new Index_bean();
        beans.setUid(userid);
        beans.setId(manhua_id);
        beans.setSource(TheNote.source);
        beans.setType(1);
        beans.setPage(pageSize);
        String str = "";
        // If encryption throws, str stays empty and the request is still sent with it.
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(beans));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils
                .post()
                .url(TheNote.getlist)
                .addParams("str", str)
                .build()//封装请求参数
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                     public void onError(Call call, Exception e,int id) {
                        // list_All is left as it was, so the chapters already shown stay on
                        // screen.
                        pageSize--;
                        Toast.makeText(CatalogueActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response,int id) {
                        try {
                            // The payload arrives encrypted in response.getData().str; it is
                            // decrypted and parsed with Gson as a list of chapters. Any exception
                            // here, such as a null field or malformed JSON, is printed and that
                            // page is dropped without touching list_All.
                            String data = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "目录activity====" + data);
                            Gson gson = new Gson();
                            Type type = new TypeToken<LinkedList<Getlist_result>>() {
                            }.getType();
                            getlist_result = gson.fromJson(data, type);
                            // A page of 15 or more chapters is taken to mean more may follow; a
                            // shorter page, say 9, turns load-more off.
                            if(getlist_result.size()>0&& getlist_result.size()>=15){
                                listview.enableLoadMore(true);
                            }else{
                                listview.enableLoadMore(false);
                            }
                            if (flg == 1) {
                                // Shown reversed: the later chapters go first, latest on top.
                                Collections.reverse(getlist_result);
                                // Example: list_All shows chapters 20 down to 1 and page 2 brings
                                // 21 to 40; the page becomes 40 to 21 and goes in front, giving 40
                                // down to 1.
                                list_All.addAll(0, getlist_result);
                            } else {
                                list_All.addAll(getlist_result);
                            }
                            adapter.notifyDataSetChanged();
                            // The count is the number of chapters loaded so far, not a total
                            // reported by the server.
                            tv_lianzai.setText("共" + list_All.size() + "话  连载中");
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the root view closes the catalogue.
            case R.id.view:
                finish();
                break;
            case R.id.ll_daoxu:
                // Each tap reverses the chapters already loaded in place and flips flg so later
                // pages join on the matching side; the label names the order that the next tap
                // would switch to.
                if (flg == 0) {
                    flg = 1;
                    Collections.reverse(list_All);
                    adapter.notifyDataSetChanged();
                    tv_daoxu.setText("正序");
                } else {
                    flg = 0;
                    Collections.reverse(list_All);
                    adapter.notifyDataSetChanged();
                    tv_daoxu.setText("倒序");
                }
                break;
        }
    }


}
