/*
 * Single-selection text list: each row shows its string, highlighted with shape_classify and
 * colorAccent when it is the selected position and plain with defcolor1 otherwise.
 */
package com.lorsaria.qudian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.qudian.R;

import java.util.List;

public class Classify_adapter extends BaseAdapter<String> {
    /**
     * Selected position; -1 means none chosen yet, in which case row 0 is drawn as selected.
     */
    private int clickTemp = -1;

    public Classify_adapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getContentView() {
        return R.layout.item_textview;
    }

    @Override
    public void onInitView(View convertView, int position) {
        TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
        tv_item.setText(getList().get(position));
        // with no selection yet, the first item counts as selected
        if (clickTemp == position || (clickTemp == -1 && position == 0)) {
            tv_item.setBackgroundResource(R.drawable.shape_classify);
            tv_item.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            tv_item.setBackgroundResource(0);
            tv_item.setTextColor(context.getResources().getColor(R.color.defcolor1));
        }
    }

    /**
     * Only records the position; the caller must call notifyDataSetChanged to repaint. After
     * setSeclection(3), row 3 is highlighted and row 0 is not.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }
}
