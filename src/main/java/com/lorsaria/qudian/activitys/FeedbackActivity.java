/*
 * Collects feedback text and a contact field, which may be left empty, and posts them encrypted to
 * the feedback endpoint. initData shows the contact handles from TheNote, registers the click
 * listeners and attaches a counter of remaining characters. A tap on submit reads both fields and
 * refuses empty feedback. Otherwise Http_userback sends the request and clears both fields only
 * when the server answers with state 1.
 */
package com.lorsaria.qudian.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Feedback_bean;
import com.lorsaria.qudian.bean.Gm_Stringbean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity {
    private RelativeLayout iv_finish;
    private TextView tv_title_name,tv_fabiao,tv_qq,tv_wx,tv_num;
    private EditText et_email,editText;
    /**
     * Filled from the inputs on each submit tap, then read by Http_userback.
     */
    String  str_email,str_text;
    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("意见反馈");
        tv_qq.setText("QQ:"+TheNote.QQ);
        tv_wx.setText("微信号:"+ TheNote.WX);
        iv_finish.setOnClickListener(this);
        set_EdittextClick();
        tv_fabiao.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
    }

    //异步请求
    private void Http_userback() {
        // Body fields: the cached "userid", the feedback text, the contact text and the source
        // constant.
        Feedback_bean ub = new Feedback_bean();
        ub.setUid(TheUtils.getHuanCun(this,"userid"));
        ub.setContent(str_text);
        ub.setContacts(str_email);
        ub.setSource(TheNote.source);
        String yuan = "";
        String jiami = "";
        try {
            // fastjson serializes the bean, and Jiami encrypts it into the "str" form field.
            yuan = JSON.toJSONString( ub );
            jiami     = FileCryptoUtils.Jiami(yuan);
        } catch (Exception e) {
            e.printStackTrace();
        }
         /*
        传递json数据
         */
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.feedback)
                .addParams("str",jiami)
                .build().execute(new com.always.library.http.Callback<Gm_Stringbean>() {
            // Failures say so and keep the typed text.
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(FeedbackActivity.this, " 提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_Stringbean response, int i) {
                // Only state 1 counts as success and clears the inputs; any other state keeps the
                // text so it can be sent again.
                if (response.getState()==1){
                    Toast.makeText(FeedbackActivity.this, " 反馈成功", Toast.LENGTH_SHORT).show();
                    et_email.setText("");
                    editText.setText("");
                }else {
                    Toast.makeText(FeedbackActivity.this, " 提交失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void set_EdittextClick() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows 180 minus the current length; for example, 30 characters shows 150.
                // Appending "" makes it a String rather than an int resource id.
                tv_num.setText(180-charSequence.length()+"");
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_fabiao:
                str_email = et_email.getText().toString();
                str_text = editText.getText().toString();
                // Only the feedback text must be non-empty; the contact may be blank, and text
                // made only of spaces passes this check.
                if (str_text.equals("")){
                    Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
                }else {
                    Http_userback();
                }
                break;
        }
    }

    /**
     * Nothing is loaded when the screen opens; the only request is the one made on submit.
     */
    @Override
    protected void setData() {

    }
    public static class userback_bean {
        public String uid;
        public String content;
        public String linkman;
        public String source;
    }
}
