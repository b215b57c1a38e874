/*
 * Shows the comic browsing history stored in the local cache under the key "browse", newest entry
 * first. BaseFragment's onCreateView runs initData to create the Gson instance and the backing
 * list, and every onResume rebuilds the adapter and asks for a refresh. A pull refresh clears the
 * list and calls gethttp_data, which parses the cached JSON array of Browse_bean, reverses it and
 * redraws synchronously, without any network request. Tapping a cover opens DetailsActivity with
 * type 1.
 */
package com.lorsaria.qudian.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.bean.Browse_bean;
import com.lorsaria.qudian.util.TheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Browse_Caricature_Fragment extends BaseFragment {

    /**
     * 浏览记录的漫画列表
     */
    private PullRecyclerView recyclerview;
    /**
     * The adapter is created over browse_list, so filling that list and calling
     * notifyDataSetChanged is all a reload needs.
     */
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    private List<Browse_bean> browse_list;
    private Gson gson;

    @Override
    protected int getContentView() {
        return R.layout.browse_fragment;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void initData() {
        gson=new Gson();
        // Created in initData, which runs in onCreateView before onResume, so the list exists when
        // bindHot_List builds the adapter.
        browse_list = new ArrayList<>();
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter and refresh listener are rebuilt on each resume, so the history is read
        // again when the user comes back to this screen.
        bindHot_List();
    }

     //绑定历史表

    private void bindHot_List() {
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 1));
        // Each row shows the title, v_title and cover, and a tap on the cover opens
        // DetailsActivity with the id as a String and type 1.
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(), R.layout.item_browse, browse_list) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, int positon) {
                final Browse_bean data = (Browse_bean) item;
                // 查找控件并赋值
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TextView late_title = (TextView) holder.getView(R.id.late_title);
                TextView tv_latest_title = (TextView) holder.getView(R.id.tv_latest_title);
                late_title.setText(data.getName());
                tv_latest_title.setText(data.getV_title());
                TheUtils.load_Image(mContext, data.getCover(), iv_img, 10);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("id", "" + data.getId());
                        intent.putExtra("type", 1);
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
                // After a 1500 ms delay it reads the cache again, ends both the refresh and the
                // load states, and turns load-more off.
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
                // The loading layout shown here is hidden at the end of gethttp_data.
                showLoadingLayout();
                // Clearing first keeps a refresh from adding the history a second time.
                browse_list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                recyclerview.onRefreshCompleted();
                recyclerview.enableLoadMore(false);
            }
        });
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);
        recyclerview.refreshWithPull();

    }

    private void gethttp_data() {
        // Gson returns null when the cached string is null or empty, which covers the case of no
        // saved history.
        List<Browse_bean> li=gson.fromJson(TheUtils.getHuanCun(getContext(), "browse"), new TypeToken<List<Browse_bean>>() {
        }.getType());
        if(li!=null){
            browse_list.addAll(li);
            // Reverses the stored order, so a cache holding [A, B, C] shows C, B, A.
            Collections.reverse(browse_list);
        }
        adapter.notifyDataSetChanged();
        // The read is synchronous, so the loading layout can be hidden as soon as the list has
        // been redrawn.
        hideLoadingLayout();

    }

}
