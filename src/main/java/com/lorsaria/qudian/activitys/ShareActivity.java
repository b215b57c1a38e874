/*
 * Has no layout and does all its work in onCreate, so it is gone as soon as the chooser appears.
 */
package com.lorsaria.qudian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsaria.qudian.httputils.TheNote;

/**
 * 分享任务: hands TheNote.SHARE_URL to the system share sheet, then closes
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TheNote.SHARE_URL);
        // A null title leaves the chooser its default heading.
        startActivity(Intent.createChooser(intent, null));
        finish();
    }
}
