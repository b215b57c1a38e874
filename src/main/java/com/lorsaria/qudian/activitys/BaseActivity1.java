package com.lorsaria.qudian.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.always.library.image.ImageManager;
import com.lorsaria.qudian.NoveApplication;
import com.lorsaria.qudian.R;

import java.lang.reflect.Field;

/**
 * Same flow as BaseActivity, but without the ImmersionBar calls and without the brought-to-front
 * check, so the layout is always built.
 */
public abstract class BaseActivity1 extends FragmentActivity implements View.OnClickListener{


    protected Context mContext;
    protected NoveApplication application;

    //进度条
    private com.always.library.View.LoadingDialog loadingDialog;

    protected ImageManager imageManager;

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        application = new NoveApplication();
        // Paired with application.getActivities().remove(this) in onDestroy.
        application.getActivities().add(this);
        imageManager = new ImageManager(this);

        // The layout must be set before fields are bound, and binding must come before initData
        // and setData.
        setContentView(getContentView());
        autoInitAllWidgets();
        initData();
        setData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        application.getActivities().remove(this);

    }

    /**
     *  通过反射按字段名自动绑定控件
     */
    private void autoInitAllWidgets() {
        // Only fields declared by the concrete subclass whose names match a public field of
        // R.id are bound. A view missing from the layout sets the field to null,
        // and any other failure is ignored.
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

    protected  abstract  void initData();

    protected  abstract  void setData();


    protected  void startActivity(Class<?>  targetClass){

        Intent intent  = new Intent(this,targetClass);
        startActivity(intent);
    }

    protected void setText(TextView textView, String str){

        if (str!=null && textView!=null){
            textView.setText(str);
        }

    }

    protected  void showProgressDialog(String Msg) {
        showProgressDialog(Msg, false);
    }

    protected void showProgressDialog(String Msg, boolean isCancel) {
        // Created once with mContext and reused; call this only after onCreate.
        if (loadingDialog == null) {
            loadingDialog = new com.always.library.View.LoadingDialog(mContext);
        }
        loadingDialog.setMessage(Msg);
        loadingDialog.setCanceledOnTouchOutside(isCancel);
        loadingDialog.show();
    }

    protected  void showProgressDialog(boolean isCancel) {
        showProgressDialog("", isCancel);
    }

    protected void hintProgressDialog(){
        if (loadingDialog != null)
            loadingDialog.hide();
    }


}
