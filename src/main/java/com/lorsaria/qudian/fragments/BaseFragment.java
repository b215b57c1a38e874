package com.lorsaria.qudian.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsaria.qudian.NoveApplication;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.BaseActivity;

import java.lang.reflect.Field;

/**
 * 所有fragment的基类
 * <p/>
 * 里面封装了一些封装每个fragment所共有的方法。
 * <p/>
 * 继承自 android.support.v4.app.Fragment
 * <p/>
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        com.always.library.View.widget.ScrollableContainer {

    // Fragment 所在的主 Activity
    public Context mContext;

    //加载的布局
    public View view;

    // 全局的application
    protected NoveApplication application;

    // 所有页面显示loading页面的布局。
    protected com.always.library.View.LoadingLayout loadingView;

    /**
     * 自动初始化所有 widget 。
     *
     * @param from
     *            加载的布局
     */
    protected void autoInitAllWidgets(View from) {
        // Only fields declared on the concrete subclass are visited, not inherited ones.
        Field[] fields = getClass().getDeclaredFields();
        int resId = 0;
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                // A field is filled only when R.id has a public field with the same
                // name, whose int is used as the view id. Any failure, such as no such name or an
                // incompatible field type, is silently skipped and leaves the field as it was. An
                // id absent from the layout sets the field to null.
                Field rid = R.id.class.getField(f.getName());
                resId = rid.getInt(new R.id());
                View ret = from.findViewById(resId);
                f.set(this, ret);

            } catch (Exception e) {
            }
        }

    }

    /**
     * 内容layout的id.
     *
     * @return
     */
    protected abstract int getContentView();

    /**
     * 用于初始化数据
     */
    protected abstract void initData();

    /**
     * 用于设置数据
     */
    protected abstract void setData();

    /**
     * 用于处理逻辑
     */

    protected abstract void processLogic();

    /**
     * 隐藏加载页面
     */
    protected void hideLoadingLayout() {
        loadingView.hideLoading();
    }


    /**
     * fragment的onAttach方法
     */
    @Override
    public void onAttach(Context arg0) {
        super.onAttach(arg0);

        // mContext stays null when the host is not a BaseActivity, and the loading view is then
        // built with null.
        if (arg0 instanceof BaseActivity) {
            this.mContext = arg0;

        }
    }

    /**
     * fragment的onCreateView方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        application = new NoveApplication();
        view = inflater.inflate(getContentView(), container, false);
        loadingView = new com.always.library.View.LoadingLayout(this.mContext, view);
        // Widgets are injected before initData, setData and processLogic so those hooks can use
        // the subclass view fields.
        ViewGroup loadingLayout = loadingView.getLayout();
        // 第二步，init widgets
        autoInitAllWidgets(view);
        // 第三步，initData
        initData();
        // 第四步，set data
        setData();
        // 第五步，logic handler
        processLogic();
        // The view handed to the framework is the one from loadingView, not view itself.
        return loadingLayout;
    }



    /**
     * 页面跳转 无参
     *
     * @param
     *            Class<?>
     */
    protected void startActivity(Class<?> cla) {
        Intent intent = new Intent(getActivity(), cla);
        startActivity(intent);
    }



    protected void showLoadingLayout() {
        loadingView.showLoading();
    }

    protected void showErrorLayout(com.always.library.View.LoadingLayout.ErrorType errorType) {
        loadingView.showError(errorType);
    }


    protected void setText(TextView t, String content) {
        // Does nothing when either argument is null.
        if (content != null && t != null) {
            t.setText(content);
        }

    }
}
