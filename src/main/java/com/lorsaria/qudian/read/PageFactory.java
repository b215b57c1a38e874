/*
 * Cuts a chapter's text into pages that fit the view and shows one of them. openBook queues the
 * chapter on the main thread, where it is read and drawn. Page turns store the new start offset in
 * the BookList and save it. At a chapter's edges, a turn asks DetailsFragment_B.instans to load
 * the neighbouring chapter.
 */
package com.lorsaria.qudian.read;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.lorsaria.qudian.db.BookList;
import com.lorsaria.qudian.fragments.DetailsFragment_B;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 小说分页: the chapter's text cut into pages that fit the TextView; the page shown is the one
 * holding BookList.begin.
 */
public class PageFactory {
    private static PageFactory pageFactory;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;
    private BookList bookList;
    private String text = "";
    /**
     * Character offsets whose first entry is always 0; page i runs from starts[i] to starts[i+1],
     * or to the end of text.
     */
    private final List<Integer> starts = new ArrayList<>();//每页的起始位置

    public static synchronized PageFactory getInstance() {
        if (pageFactory == null) {
            pageFactory = new PageFactory();
        }
        return pageFactory;
    }

    public void setView(TextView view) {
        // Drawing waits until both the view and a chapter are set, so openBook and setView may
        // come in either order.
        this.view = view;
        draw();
    }

    /**
     * May be called from the download thread: reads and draws on the main thread.
     */
    public void openBook(final BookList bookList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PageFactory.this.bookList = bookList;
                text = read(bookList);
                draw();
            }
        });
    }

    //按文件的编码读出整章
    private String read(BookList bookList) {
        try {
            // A detected charset overwrites the stored one; if none is detected and none is
            // stored, UTF-8 is used.
            String charset = FileUtils.getCharset(bookList.getBookpath());
            if (charset != null) {
                bookList.setCharset(charset);
            }
            Reader reader = new InputStreamReader(new FileInputStream(bookList.getBookpath()),
                    bookList.getCharset() == null ? "UTF-8" : bookList.getCharset());
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            com.always.library.utils.LogUtils.d("ggg", "读取小说异常" + e.getMessage());
            return "";
        }
    }

    //按控件大小分页: 每行 cols 个字, 每页 rows 行, 换行符另起一行
    private void split() {
        // Each character is taken to be as wide as the text size: a 1080 px view with 40 px
        // padding on each side and 50 px text gives 1000 / 50 = 20 columns.
        int cols = Math.max(1, (int) ((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / view.getTextSize()));
        int rows = Math.max(1, (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / view.getLineHeight());
        // Before layout the width is 0, so a fixed grid of 15 columns by 20 rows is used instead.
        if (view.getWidth() == 0) {//还没有布局
            cols = 15;
            rows = 20;
        }
        starts.clear();
        starts.add(0);
        int row = 0, col = 0;
        for (int i = 0; i < text.length(); i++) {
            boolean newline = text.charAt(i) == '\n';
            // With 3 columns and 2 rows, "abcdefg" wraps at d and at g, and g opens row 2, so
            // starts becomes [0, 6]. A '\n' ends its row and stays on the earlier page.
            if (newline || col == cols) {
                row++;
                col = 0;
            }
            if (!newline) {
                col++;
            }
            if (row == rows) {
                row = 0;
                // No start is added at the very end of text, so a break there does not create an
                // empty last page.
                if ((newline ? i + 1 : i) < text.length()) {
                    starts.add(newline ? i + 1 : i);
                }
            }
        }
    }

    private int page() {
        int page = 0;
        // Picks the last page whose start is not past begin: with starts [0, 6, 12] and begin 7,
        // this gives page 1. Keeping an offset instead of a page number keeps the reading place
        // when a resize re-splits the text.
        while (page + 1 < starts.size() && starts.get(page + 1) <= bookList.getBegin()) {
            page++;
        }
        return page;
    }

    public void draw() {
        if (view == null || bookList == null) {
            return;
        }
        split();
        int page = page();
        view.setText(text.substring(starts.get(page), page + 1 < starts.size() ? starts.get(page + 1) : text.length()));
    }

    private void turn(int page) {
        bookList.setBegin(starts.get(page));
        bookList.save();
        draw();
    }

    public void nextPage() {
        if (view == null || bookList == null) {
            return;
        }
        if (page() + 1 < starts.size()) {
            turn(page() + 1);
        } else if (bookList.getNextid() > 0 && DetailsFragment_B.instans != null) {
            //本章读完, 下一章
            DetailsFragment_B.instans.Http_getview("" + bookList.getNextid(), false);
        }
    }

    public void prePage() {
        if (view == null || bookList == null) {
            return;
        }
        if (page() > 0) {
            turn(page() - 1);
        } else if (bookList.getPrevid() > 0 && DetailsFragment_B.instans != null) {
            //本章第一页, 回到上一章读到的地方
            DetailsFragment_B.instans.Http_getview("" + bookList.getPrevid(), true);
        }
    }

    /**
     * 关闭支付提示后停在本章最后一页
     */
    public void set_islastPage() {
        if (view != null && bookList != null) {
            // Once the view and the chapter are both set, draw has run, so starts holds at least
            // one entry.
            turn(starts.size() - 1);
        }
    }
}
