/*
 * Hosts a two-tab search screen whose pages are fragments in a ViewPager, and keeps the tab header
 * styling in step with the shown page. A search runs when the keyboard's send action or an Enter
 * key-up arrives. The text is saved into a short recent-search history, cached as a JSON string
 * array under the search key. It is then passed to the current tab's fragment through that
 * fragment's static instance. currIndex, updated by page changes, decides which fragment receives
 * searches and clears.
 */
package com.lorsaria.qudian.activitys;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.adapter.NoPreloadViewPagerAdapter;
import com.lorsaria.qudian.fragments.BaseFragment;
import com.lorsaria.qudian.fragments.Search_Caricature_Fragment;
import com.lorsaria.qudian.fragments.Search_Nove_Fragment;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Static handle to the last created instance, set in initData.
     */
    public static SearchActivity instans = null;
    private RelativeLayout rl_manhua, rl_dongtai;
    private List<BaseFragment> fragmentsList;
    private View view_manhua, view_xiaoshuo;
    private ViewPager viewPager;

    private ImageView iv_clear;
    private EditText et_selete;
    private List<String> search_list;
    private Gson gson;
    private TextView tv_search, tv_manhua, tv_xiaoshuo;
    /**
     * Last submitted search text.
     */
    private String key = "";
    /**
     * Index of the shown page, 0 or 1. It changes only in onPageSelected and routes searches and
     * clears.
     */
    private int currIndex;
    private RelativeLayout ll_linera;
    private LinearLayout ll_title;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        instans = this;
        search_list = new ArrayList<>();
        iv_clear.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        rl_manhua.setOnClickListener(this);
        rl_dongtai.setOnClickListener(this);


        gson = new Gson();


        //设置搜索功能，即"回车"键的相应-------------------
        init_searce();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_manhua:
                setTabSelection(0);
                break;
            case R.id.rl_dongtai:
                setTabSelection(1);

                break;
            case R.id.iv_clear:
                // Clearing the box also sends an empty query to the current tab's fragment, if
                // that fragment exists.
                et_selete.setText("");
                if (currIndex == 0) {
                    if (Search_Caricature_Fragment.instans != null)
                        Search_Caricature_Fragment.instans.Refresh("");
                } else {
                    if (Search_Nove_Fragment.instans != null)
                        Search_Nove_Fragment.instans.Refresh("");
                }
                break;
            case R.id.tv_search://完成
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the title bar background to full opacity on each resume.
        if (ll_title != null) ll_title.getBackground().setAlpha(255);
    }

    @Override
    protected void setData() {
        initFragment();
    }

    private void initFragment() {
        fragmentsList = new ArrayList<>();
        // The order fixes the indices: page 0 is Search_Caricature_Fragment and page 1 is
        // Search_Nove_Fragment, matching setTabSelection and currIndex.
        fragmentsList.add(new Search_Caricature_Fragment());
        fragmentsList.add(new Search_Nove_Fragment());

        NoPreloadViewPagerAdapter mAdapter = new NoPreloadViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
        if (viewPager != null) viewPager.setAdapter(mAdapter);
        // Runs before the listener below is attached, so currIndex keeps its default of 0 for the
        // first page.
        setTabSelection(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Tab clicks also end up here, because setTabSelection moves the pager and the
                // pager reports the new page.
                currIndex = position;
                setTabSelection(position);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    /**
     * Only sets the box text; no search runs until an editor action arrives.
     */
    public void set_Edittext(String coder) {
        if (et_selete != null) et_selete.setText(coder);
    }

    //设置搜索功能，即"回车"键的相应-------------------
    private void init_searce() {

        et_selete.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {// 发送按钮的code
                    flag = true;
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 软键盘enter
                    flag = true;

                }
                // A keyboard action with no key event searches at once. A real Enter key event
                // searches only on key up, while returning true still consumes the key-down event.
                if (flag) {
                    if (event == null) {
                        refresh();
                    } else {
                        switch (event.getAction()) {
                            case KeyEvent.ACTION_UP:
                                refresh();
                                break;
                        }
                    }
                }
                return flag;
            }

        });

    }

    private void refresh() {

        key = et_selete.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            //存储--------
            search_list.clear();
            // History is read back from the cache each time. A missing entry yields no items,
            // because the null list is skipped.
            String types = TheUtils.getHuanCun(SearchActivity.this, "search");
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = gson.fromJson(types, type);
            if (list != null) search_list.addAll(list);
            //如果有相同的删掉，然后最近的往上排
            if (search_list.size() > 0) {
                // Drops earlier entries equal to key, so it is stored once, as the newest.
                for (int i = 0; i < search_list.size(); i++) {
                    if (search_list.get(i).equals(key)) {
                        search_list.remove(i);
                    }
                }
                // Drops the oldest entry when the list already holds six, so the list stays at
                // six. With [a,b,c,d,e,f] and key x, the result is [b,c,d,e,f,x]. With key c, the
                // match is removed first, the size is 5, and the result is [a,b,d,e,f,c].
                if (search_list.size() == 6) search_list.remove(0);
            }

            // The newest entry goes last, and the whole list is written back as JSON under the
            // search key.
            search_list.add(key);
            TheUtils.huanCun(SearchActivity.this, gson.toJson(search_list), "search");

            //搜索--------------
            if (currIndex == 0) {
                if (Search_Caricature_Fragment.instans != null)
                    Search_Caricature_Fragment.instans.Refresh(key);
            } else {
                if (Search_Nove_Fragment.instans != null)
                    Search_Nove_Fragment.instans.Refresh(key);
            }

            // Hides the keyboard once the search has been sent to the fragment.
            hintKeyBoard();
        } else {
            // Empty input runs no search and saves nothing to the history.
            Toast.makeText(SearchActivity.this, "", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 隐藏键盘
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Styles the tab headers for index 0 or 1 and moves the pager to that page; any other index
     * does nothing.
     */
    private void setTabSelection(int index) {
        switch (index) {

            case 0:
                view_manhua.setVisibility(View.VISIBLE);
                view_xiaoshuo.setVisibility(View.GONE);
                tv_manhua.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_xiaoshuo.setTextColor(getResources().getColor(R.color.defcolor1));
                viewPager.setCurrentItem(0);
                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                break;
            case 1:
                view_manhua.setVisibility(View.GONE);
                view_xiaoshuo.setVisibility(View.VISIBLE);
                tv_manhua.setTextColor(getResources().getColor(R.color.defcolor1));
                tv_xiaoshuo.setTextColor(getResources().getColor(R.color.colorAccent));
                viewPager.setCurrentItem(1);
                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            default:
                break;
        }
    }

}
