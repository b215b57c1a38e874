/*
 * Shows a title's chapter list as a three-column grid that loads more pages as the user scrolls,
 * and opens a chosen chapter. Each page comes from an encrypted POST to TheNote.getlist and is
 * appended to list_All, the list the adapter shows. For mtype 1 a chapter opens Readview_Activity
 * directly. Otherwise Http_getview asks TheNote.view about the chapter: a pay value of 2 shows
 * ShowgoPayActivity; any other value, once storage permissions are granted on Android M and later,
 * either reopens a book already saved in the BookList table or downloads the file, saves a row for
 * it and opens it. The fields view_result, mis_pre and pageSize carry state between these
 * asynchronous callbacks.
 */
package com.lorsaria.qudian.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.ReadActivity;
import com.lorsaria.qudian.activitys.Readview_Activity;
import com.lorsaria.qudian.activitys.ShowgoPayActivity;
import com.lorsaria.qudian.bean.Getlist_result;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Index_bean;
import com.lorsaria.qudian.bean.View_result;
import com.lorsaria.qudian.db.BookList;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.read.PageFactory;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/**
 * 目录的内容
 */
@SuppressLint("ValidFragment")
public class DetailsFragment_B extends HeaderViewPagerFragment implements View.OnClickListener{
    private PullRecyclerView listview;
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    private SpacesItemDecoration itemDecoration;
    private int pageSize =1;
    /**
     * The adapter shows this list directly, holding every page in the order it arrived, so each
     * clear or append must be followed by notifyDataSetChanged.
     */
    private List<Getlist_result> list_All = new ArrayList<>();
    /**
     * The page parsed most recently in Http_getlist; it stays null until the first response
     * parses, and onLoadMore reads it to decide whether more pages may exist.
     */
    private List<Getlist_result> getlist_result;
    private String userid;
    BookList bookList;
    View convertView;
    /**
     * Set by each Http_getview response and read later by find_data and downlodefile, so it always
     * reflects whichever response arrived last.
     */
    View_result view_result;
    List<BookList> bookLists;
    PageFactory pageFactory;
    String Chapterid = "";
    /**
     * Copied from Http_getview's isPre; when it is false, find_data resets a saved book's begin
     * position to 0.
     */
    private boolean mis_pre =false;
    private String detailsid;
    private int mtype;
    RelativeLayout mrl_read;
    /**
     * Points at the instance that ran onCreateView most recently; nothing here clears it.
     */
    public static DetailsFragment_B instans = null;

    /**
     * Leaves detailsid, mtype and mrl_read at their defaults; only the three-argument constructor
     * supplies them.
     */
    public DetailsFragment_B(){

    }

    /**
     * mrl_read belongs to the host layout; this fragment only attaches its click listener to it in
     * initView.
     */
    public DetailsFragment_B(String detailsid, int mtype, RelativeLayout mrl_read) {
        this.detailsid = detailsid;
        this.mtype = mtype;
        this.mrl_read= mrl_read;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_b, container, false);
        listview = (PullRecyclerView) view.findViewById(R.id.listview);
        // The cached user id is read once here and then sent with every list request and view
        // request.
        userid = TheUtils.getHuanCun(getContext(),"userid");
        instans = this;
        bookList = new BookList();
        // A shared PageFactory instance, also used by downlodefile and set_lastpage.
        pageFactory = PageFactory.getInstance();
        initView();
        return view;
    }

    @Override
    public void onClick(View view) {
        // The only view this listener is attached to is the read button registered in initView.
        switch (view.getId()){
            case R.id.rl_read:
                com.always.library.utils.LogUtils.d("ggg","点击事件");
                // Opens the title's first chapter (`list_All`). This does nothing until a page has
                // arrived.
                if (mtype == 1){
                        if (!list_All.isEmpty()){
                            Intent intent = new Intent(getContext(), Readview_Activity.class);
                            intent.putExtra("cpid",""+list_All.get(0).getChapterid());
                            intent.putExtra("id",detailsid);
                            intent.putExtra("close","0");
                            // Started with request code 1, which onActivityResult only logs.
                            startActivityForResult(intent,1);
                        }
                    }else {
                        if (!list_All.isEmpty()) {
                            // Passing false for isPre makes find_data open a saved book from
                            // position 0.
                            Http_getview("" + list_All.get(0).getChapterid(), false);
                        }
                    }
                break;
        }

    }


    private void initView() {
        itemDecoration = new SpacesItemDecoration(8);
        mrl_read.setOnClickListener(this);
        bind_List();
    }

    private void bind_List() {
        // Three cells per row.
        listview.setLayoutManager(new XGridLayoutManager(getContext(), 3));
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(), R.layout.item_detailsa, list_All) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, int position) {
                final Getlist_result bean = (Getlist_result) item;
                TextView tv_title = holder.getItemView().findViewById(R.id.tv_title);
                ImageView iv_pay = holder.getItemView().findViewById(R.id.iv_pay);
                ImageView iv_xianmian = holder.getItemView().findViewById(R.id.iv_xianmian);
                // Type 1 shows only iv_xianmian, type 2 shows only iv_pay, and any other value
                // hides both; every branch sets both views because a recycled holder keeps the
                // visibility from its previous item.
                if (bean.getType() == 1){
                    iv_xianmian.setVisibility(View.VISIBLE);
                    iv_pay.setVisibility(View.GONE);
                }else if (bean.getType() ==2){
                    iv_pay.setVisibility(View.VISIBLE);
                    iv_xianmian.setVisibility(View.GONE);
                }else {
                    iv_xianmian.setVisibility(View.GONE);
                    iv_pay.setVisibility(View.GONE);
                }
                tv_title.setText(bean.getName());
                // Only the title text takes clicks, and the listener captures this item's bean, so
                // the chapter id always matches the bound row.
                tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mtype == 1){
                            Intent intent = new Intent(DetailsFragment_B.this.getContext(), Readview_Activity.class);
                            intent.putExtra("cpid",""+bean.getChapterid());
                            intent.putExtra("id",detailsid);
                            intent.putExtra("close","0");
                            // Unlike the read button, this path starts the reader without a
                            // request code.
                            DetailsFragment_B.this.startActivity(intent);
                        }else {
                            Http_getview(""+bean.getChapterid(),false);
                        }

                    }
                });

            }
        };
        listview.setAdapter(adapter);
        // Removing the decoration first keeps it from being added twice if bind_List runs again on
        // the same list.
        listview.removeItemDecoration(itemDecoration);
        listview.addItemDecoration(itemDecoration);

        listview.setColorSchemeResources(R.color.colorAccent);

        // The user cannot pull to refresh; the first load is started by refreshWithPull at the end
        // of this method.
        listview.enablePullRefresh(false);
        //设置下拉刷新监听
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onLoadMore() {
                // The page number starts at 1 (again on a refresh) and grows by one on each
                // load-more; a failed request steps it back. The request uses the new value.
                pageSize++;
                // Http_getlist only starts an asynchronous request, so after the 1500 ms delay the
                // enableLoadMore check reads the page parsed before this one; onResponse sets
                // load-more again once the new page arrives.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Http_getlist();
                        listview.onLoadCompleted();
                        // Load-more stays on only when the page held at least 18 items: 18 keeps
                        // it on, 17 turns it off.
                        listview.enableLoadMore(getlist_result.size()>0 && getlist_result.size()>=18);
                    }
                },1500);
            }

            @Override
            public void onPullRefresh() {
                pageSize = 1;
                // Clearing before the request keeps page 1 from being appended after rows that are
                // already shown.
                list_All.clear();
                Http_getlist();
                adapter.notifyDataSetChanged();
                listview.onRefreshCompleted();
                listview.enableLoadMore(false);
            }
        });
        listview.enableLoadDoneTip(true, R.string.list_footer_end);  //设置尾部自定义样式
        listview.refreshWithPull();   //自动刷新数据
    }

    //获取目录数据
    private void Http_getlist() {
        // The body is this Index_bean turned into JSON by fastjson, passed through
        // FileCryptoUtils.Jiami and sent as the single form field str; if that step throws, str
        // stays empty and the request is still sent.
        Index_bean index_bean = new Index_bean();
        index_bean.setUid(userid);
        index_bean.setId(detailsid);
        index_bean.setSource(TheNote.source);
        index_bean.setType(mtype);
        index_bean.setPage(pageSize);
        String str = "";
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(index_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.getlist)
                .addParams("str", str)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.always.library.utils.LogUtils.d("ggg","目录"+e.getMessage());
                        // Undoes the increment from onLoadMore so the next attempt asks for the
                        // same page; after a failed page 1, pageSize becomes 0 and the next
                        // load-more asks for page 1 again.
                        pageSize--;
                        Toast.makeText(listview.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {

                        try {
                            // The reply's data.str is passed through FileCryptoUtils.Decrypt and
                            // parsed by Gson as a list of Getlist_result; a failure before addAll
                            // is only logged and leaves list_All unchanged.
                            String Decrypt = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg","目录"+"====" + Decrypt);
                            Gson gson = new Gson();
                            Type type = new TypeToken<LinkedList<Getlist_result>>(){}.getType();
                            getlist_result = gson.fromJson(Decrypt,type);
                            if (getlist_result.size()>0 && getlist_result.size()>=18){
                                listview.enableLoadMore(true);
                            }else {
                                listview.enableLoadMore(false);
                            }
                            // Pages are appended, so the grid shows page 1, then page 2, and so
                            // on, in the order the responses arrive.
                            list_All.addAll(getlist_result);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            com.always.library.utils.LogUtils.d("ggg","异常"+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取详情内容
    public void Http_getview(String cpid, boolean isPre){
        // Kept in a field because find_data runs later, from the permission or download callbacks.
        mis_pre =isPre;
        Index_bean index_bean = new Index_bean();
        index_bean.setUid(userid);
        // Unlike Http_getlist, this body carries the chapter id as cid and sends no source and no
        // page.
        index_bean.setCid(cpid);
        index_bean.setId(detailsid);
        index_bean.setType(mtype);
        String str = "";
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(index_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.view)
                .addParams("str", str)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.always.library.utils.LogUtils.d("ggg","内容观看"+e.getMessage());
                        Toast.makeText(listview.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String Decrypt = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg","获取下载路径"+"===" + Decrypt);
                            Type type = new TypeToken<View_result>(){}.getType();
                            Gson gson = new Gson();
                            view_result = gson.fromJson(Decrypt,type);
                            // A pay value of 2 opens ShowgoPayActivity instead of the chapter; any
                            // instance held in payActivity is finished first, and gold is passed
                            // as the need_gold string.
                            if (view_result.getPay() == 2){
                                if (ShowgoPayActivity.payActivity != null){
                                    ShowgoPayActivity.payActivity.finish();
                                }
                                com.always.library.utils.LogUtils.d("ggg","弹出");
                                Intent intent = new Intent(getContext(), ShowgoPayActivity.class);
                                intent.putExtra("need_gold",""+view_result.getGold());
                                startActivity(intent);
                            }else {
                                // Runtime permissions apply from Android M on; below that the
                                // chapter is looked up straight away. Write permission (request
                                // 100) is asked first, and only when it is granted is read
                                // permission (request 101) requested, before find_data runs.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    com.yanzhenjie.permission.AndPermission.with(getActivity())
                                            .requestCode(100)
                                            .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                            .rationale(new RationaleListener() {
                                                @Override
                                                public void showRequestPermissionRationale(int requestCode, com.yanzhenjie.permission.Rationale rationale) {
                                                    // 继续申请权限
                                                    rationale.resume();
                                                }
                                            })
                                            .callback(new com.yanzhenjie.permission.PermissionListener() {
                                                @Override
                                                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                                    // 权限申请成功回调。
                                                    // 这里的requestCode就是申请时设置的requestCode。
                                                  getRead_permiss();
                                                }

                                                @Override
                                                public void onFailed(int requestCode, List<String> deniedPermissions) {
                                                    // When the permission is denied nothing opens; the
                                                    // attempt is only logged.
                                                    com.always.library.utils.LogUtils.d("ggg","获取权限失败");
                                                }
                                            })
                                            .start();
                                } else {
                                    find_data();
                                }

                            }
                        } catch (Exception e) {
                            com.always.library.utils.LogUtils.d("ggg", "下载异常" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    //权限申请成功
    private void getRead_permiss(){
        // Runs only after write permission has been granted; find_data runs only if read
        // permission is also granted.
        com.yanzhenjie.permission.AndPermission.with(getActivity())
                .requestCode(101)
                .permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, com.yanzhenjie.permission.Rationale rationale) {
                        // 继续申请权限
                        rationale.resume();
                    }
                })
                .callback(new com.yanzhenjie.permission.PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        // 权限申请成功回调。
                        // 这里的requestCode就是申请时设置的requestCode。
                        find_data();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        com.always.library.utils.LogUtils.d("ggg","获取权限失败");
                    }
                })
                .start();
    }

    //查找本地是否有数据
    private void find_data(){
        // Saved books are matched by name only, using view_result from the latest Http_getview
        // response.
        bookLists = DataSupport.where("bookname=?", view_result.getName()).find(BookList.class);
        com.always.library.utils.LogUtils.d("ggg","find_data方法查询到的数据大小===" +bookLists.size());
        if (bookLists.size() > 0){
            // The loop leaves bookList as the last matching row, so when several rows share a name
            // the last one found is the one opened.
            for (int i=0;i<bookLists.size();i++){
                bookList = bookLists.get(i);
            }
            //章节跳转就从0开始跳转
            if (!mis_pre){
                // With isPre false the book opens at offset 0; with isPre true the saved begin
                // position is kept.
                bookList.setBegin(0L);
            }
            ReadActivity.openBook(bookList,getActivity());
        }else {
            // No saved copy exists, so the file is downloaded from novel_url, and downlodefile
            // then saves and opens it.
            Http_downloadFile(view_result.getNovel_url());
        }
    }

    //下载文件
    private void Http_downloadFile(final String url) {
        // 创建okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        // 创建一个Request
        final Request request = new Request
                .Builder()
                .url(url)
                .header("Referer", TheNote.whitelist_url)
                .build();
        // The request sends TheNote.whitelist_url as its Referer header; enqueue delivers its
        // callbacks on OkHttp's background thread, so downlodefile runs there.
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                com.always.library.utils.LogUtils.d("ggg","==="+e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a successful response is written to disk; any other response is closed and
                // dropped, and an IOException in onFailure is only logged, with no message to the
                // user.
                if (response.isSuccessful()) {
                   // "download" is the folder name under external storage, not the file name.
                   downlodefile(response,"download",url);
                } else {
                    response.close();
                }
            }
        });
    }

    //解析下载下来的数据
    private void downlodefile(Response response,String fileName,String reurl){
        InputStream is = null;
        // The body is copied in 2048-byte chunks until read returns -1.
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        File file;
        try {
          String  savePath= isExistDir(fileName);
            is = response.body().byteStream();
            response.body().contentLength();
            // The file is named after the last part of the URL, so a later download with the same
            // name overwrites it.
            file = new File(savePath, getNameFromUrl(reurl));
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            BookList bookList = new BookList();
            // The saved row records UTF-8 as its charset and copies the name, id, next and
            // previous ids and pay from view_result, so find_data can reopen the book by name next
            // time.
            bookList.setCharset("UTF-8");
            bookList.setBookname(view_result.getName());
            bookList.setBookpath(savePath + "/" +getNameFromUrl(reurl));
            bookList.setNove_id(""+view_result.getId());
            bookList.setNextid(view_result.getNextid());
            bookList.setPrevid(view_result.getPrevid());
            bookList.setPay(view_result.getPay());
            // When a ReadActivity instance exists, the shared PageFactory loads the new book into
            // it; otherwise a new ReadActivity is opened.
            if (ReadActivity.instans != null){
                pageFactory.openBook(bookList);
            }else {
                ReadActivity.openBook(bookList, getActivity());
            }
            // The row is saved only after the book has opened; if writing the file or opening the
            // book throws, nothing is stored.
            bookList.save();
        } catch (Exception e) {
            com.always.library.utils.LogUtils.d("ggg", "下载文件异常===" + e.getMessage());
        } finally {
            // Errors while closing are ignored; the response body's stream is closed through is.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    //从下载连接中解析出文件名
    private String getNameFromUrl(String url) {
        // For example, a URL ending in /books/a.txt gives a.txt; a URL with no slash is returned
        // whole, because lastIndexOf returns -1 and substring then starts at 0.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    //获取存储卡的路径绝对路径，判断目录是否存在，不存在则创建
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        // mkdirs also returns false when the directory already exists; createNewFile then returns
        // false and changes nothing.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    @Override
    public View getScrollableView() {
        // The chapter grid is the view the header container treats as scrollable.
        return listview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every cell gets space on its left and right, twice that above and none below; with 8 that is
     * 8, 8, 16 and 0.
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
            outRect.top = space * 2;
        }
    }

    /**
     * Forwards to the shared PageFactory and does nothing before onCreateView has set pageFactory.
     */
    public void set_lastpage(){
        if(pageFactory != null){
            pageFactory.set_islastPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.always.library.utils.LogUtils.d("ggg","onActivityResult==" + requestCode);
    }

    /**
     * Returns the title id passed to the constructor, or null for a fragment built with the
     * no-argument constructor.
     */
    public String get_detailsid(){
        return detailsid;
    }
}
