/*
 * Shows one page of the current chapter from the shared PageFactory and turns pages with the
 * previous and next buttons. openBook gives the chapter to PageFactory and starts this screen only
 * when no reader is open. The static instans marks the open reader, and onDestroy detaches its
 * view from PageFactory.
 */
package com.lorsaria.qudian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.qudian.R;
import com.lorsaria.qudian.db.BookList;
import com.lorsaria.qudian.read.PageFactory;

/**
 * 小说阅读: shows the pages of PageFactory
 */
public class ReadActivity extends BaseActivity {
    public static ReadActivity instans = null;
    private RelativeLayout iv_finish;
    private TextView tv_content, tv_pre, tv_next;
    private PageFactory pageFactory;

    /**
     * 打开章节; an open reader shows it in place
     */
    public static void openBook(BookList bookList, Activity activity) {
        // Either order works, because PageFactory draws only once it has both the chapter and a
        // view.
        PageFactory.getInstance().openBook(bookList);
        if (instans == null) {
            activity.startActivity(new Intent(activity, ReadActivity.class));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_read;
    }

    @Override
    protected void initData() {
        instans = this;
        pageFactory = PageFactory.getInstance();
        iv_finish.setOnClickListener(this);
        tv_pre.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // pageFactory is assigned in initData, so setData must run after it.
        pageFactory.setView(tv_content);
        //控件大小变化后重新分页
        tv_content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in width or height re-splits the pages; a move at the same size
                // does not.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    pageFactory.draw();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_pre:
                pageFactory.prePage();
                break;
            case R.id.tv_next:
                pageFactory.nextPage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current reader detaches the view, so a newer reader's view is not dropped.
        if (instans == this) {
            instans = null;
            pageFactory.setView(null);
        }
    }
}
