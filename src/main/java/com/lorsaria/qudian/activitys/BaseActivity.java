package com.lorsaria.qudian.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.always.library.image.ImageManager;
import com.gyf.barlibrary.ImmersionBar;
import com.lorsaria.qudian.NoveApplication;
import com.lorsaria.qudian.R;

import java.lang.reflect.Field;

/**
 *  Base类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * 通用context
     */
    protected Context mContext;
    //全局变量
    protected NoveApplication application;
    //进度条
    private com.always.library.View.LoadingDialog loadingDialog;
    //图片加载管理
    protected ImageManager imageManager;

    /**
     * 得到Activity的布局
     */
    protected abstract int getContentView();

    /**
     * Order matters here: the activity registers with application.getActivities() before the brought-to-front
     * check, because onDestroy always calls b(this), even when the activity finishes early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //设置沉浸式状态栏
        ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarColor(-1).init();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init();

        mContext = this;  //初始化context
        application = new NoveApplication();
        // Paired with application.getActivities().remove(this) in onDestroy.
        application.getActivities().add(this);
        imageManager = new ImageManager(this);

        //界面是被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When finishing early, the layout, autoInitAllWidgets, initData and setData are all
            // skipped, so subclass view fields stay null through onDestroy.
            finish();
            return;
        }

        // The layout must be set before autoInitAllWidgets, since findViewById needs it, and
        // fields must be bound before initData and setData use them.
        setContentView(getContentView()); //设置对应显示的layout
        autoInitAllWidgets();
        initData(); //初始化
        setData();  //数据处理
    }

    @Override
    protected void onDestroy() {

        if (loadingDialog != null) loadingDialog.dismiss();
        super.onDestroy();
        application.getActivities().remove(this);
        ImmersionBar.with(this).destroy();
    }

    /**
     *  通过反射按字段名自动绑定控件
     */
    private void autoInitAllWidgets() {
        // Only fields declared by the concrete subclass are seen, not those of BaseActivity. A
        // field is bound only if R.id has a public field of the same name. A
        // matching field is overwritten, with null if the layout lacks that view, and any failure,
        // such as a type mismatch, is silently skipped.
        Field[] mFields = getClass().getDeclaredFields();
        for (Field mField : mFields) {
            mField.setAccessible(true);
            try {
                mField.set(this, findViewById(R.id.class.getField(mField.getName()).getInt(new R.id())));
            } catch (Exception e) {
                // 没有对应id的字段忽略
            }
        }
    }

    protected  abstract  void initData(); //初始化数据

    protected  abstract  void setData();  //设置数据

    /**
     * 简化跳转
     *
     */
    protected  void startActivity(Class<?>  targetClass){

        Intent intent  = new Intent(this,targetClass);
        startActivity(intent);
    }

    /**
     *  可自动判空的显示数据
     */
    protected void setText(TextView textView, String str){
        // A null string or view leaves the current text unchanged; an empty string still clears
        // it.
        if (str!=null && textView!=null){
            textView.setText(str);
        }
    }

    /**
     *  显示进度条
     */
    protected  void showProgressDialog(String Msg) {
        // By default the dialog can't be cancelled by touching outside it.
        showProgressDialog(Msg, false);
    }

    /**
     *  显示进度条
     */
    protected void showProgressDialog(String Msg, boolean isCancel) {
        // The dialog is created once and reused, and it needs mContext, so call this only after
        // onCreate.
        if (loadingDialog == null) {
            loadingDialog = new com.always.library.View.LoadingDialog(mContext);
        }
        loadingDialog.setMessage(Msg);
        loadingDialog.setCanceledOnTouchOutside(isCancel);
        loadingDialog.show();
    }

    /**
     *  显示进度条
     */
    protected  void showProgressDialog(boolean isCancel) {
        showProgressDialog("", isCancel);
    }

    /**
     *  隐藏进度条
     */
    protected void hintProgressDialog(){
        // Does nothing if the dialog was never shown; the instance is kept for the next
        // showProgressDialog.
        if (loadingDialog != null)
            loadingDialog.hide();
    }

}
