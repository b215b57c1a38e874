/*
 * Bottom-anchored dialog where the user types a comment and sends it. initData reads manhua_id and
 * mtype from the intent, focuses the text field and forces the soft keyboard open. A tap on sendok
 * builds a Bean from the cached userid, the id, the text and the type, encrypts its JSON and posts
 * it. The is_send flag stops a second post from starting before the first has answered, and a
 * successful reply refreshes the DetailsFragment_A instance, if one exists, and closes the dialog.
 */
package com.lorsaria.qudian.activitys;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Gm_Stringbean;
import com.lorsaria.qudian.fragments.DetailsFragment_A;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

/**
 * 写评论的dialog
 */
public class Show_edittext_Activity extends BaseActivity1 {
    private EditText huifu_edit;
    private TextView sendok;
    /**
     * True when no send is in flight; onClick clears it and every callback outcome sets it again.
     */
    private boolean is_send = true;

    private String manhua_id;
    private String conttent;
    private String mtype;

    /**
     * 发送评论
     */
    private void http_send() {
        Bean bean = new Bean();
        bean.setUid(TheUtils.getHuanCun(this, "userid"));
        bean.setId(manhua_id);
        bean.setText(conttent);
        bean.setType(mtype);
        String str = "";
        try {
            // If encryption throws, the empty str is still posted.
            str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.addreview)
                .addParams("str", str)
                .build()
                .execute(new com.always.library.http.Callback<Gm_Stringbean>() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // A failed request only re-enables sending; the user sees no message and
                        // the typed text stays in place.
                        is_send = true;
                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        if (response.getState() == 1) {
                            is_send = true;
                            Toast.makeText(Show_edittext_Activity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            // The static instance may be null, so it is checked before refresh is
                            // called.
                            if (DetailsFragment_A.detailsFragment_a != null) {
                                DetailsFragment_A.detailsFragment_a.refresh();
                            }
                            finish();
                        } else {
                            is_send = true;
                            Toast.makeText(Show_edittext_Activity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_show_edittext;
    }

    @Override
    protected void initData() {
        manhua_id = getIntent().getStringExtra("manhua_id");
        mtype = getIntent().getStringExtra("mtype");

        sendok.setOnClickListener(this);
        huifu_edit.setFocusable(true);
        huifu_edit.setFocusableInTouchMode(true);
        huifu_edit.requestFocus();
        // Asks for the keyboard to show as soon as the window gets focus, so typing can start
        // right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Pins the window to the bottom edge at the full display width.
        layoutParams.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams.width = wm.getDefaultDisplay().getWidth();

        wm.updateViewLayout(decorView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendok:
                conttent = huifu_edit.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces passes and is
                // sent.
                if (!conttent.equals("")) {
                    if (is_send) {
                        is_send = false;
                        http_send();
                    }
                } else {
                    Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Request body for the comment post; fastjson writes its id, uid, text and type as the JSON
     * keys.
     */
    public static class Bean {
        public String id;
        public String uid;
        public String text;
        public String type;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
