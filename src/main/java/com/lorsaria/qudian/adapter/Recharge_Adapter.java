/*
 * Binds one recharge option per row and marks one row as selected. setSeclection only records the
 * position, so the caller must redraw the list for the mark to move.
 */
package com.lorsaria.qudian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Rechargelist_entity;

import java.util.List;

/**
 * 充值选项：金币显示赠送数，会员显示说明
 */
public class Recharge_Adapter extends BaseAdapter<Rechargelist_entity.Gold> {
    /**
     * -1 means no row is selected.
     */
    private int clickTemp = -1;
    private boolean is_gold;

    public Recharge_Adapter(Context context, List<Rechargelist_entity.Gold> list, boolean is_gold) {
        super(context, list);
        this.is_gold = is_gold;
    }

    @Override
    public int getContentView() {
        return R.layout.item_recharge;
    }

    @Override
    public void onInitView(View convertView, int position) {
        Rechargelist_entity.Gold gold = getItem(position);
        setText(R.id.tv_text, gold.getText());
        setText(R.id.tv_price, "¥" + gold.getPrice());
        // For example, in gold mode a give of 100 shows "+100".
        setText(R.id.tv_info, is_gold ? "+" + gold.getGive() : gold.getInfo());
        TextView tv_text = get(convertView, R.id.tv_text);
        // Both branches set the background and the text color, so a row drawn again after losing
        // the selection goes back to white.
        if (clickTemp == position) {
            convertView.setBackgroundResource(R.color.colorAccent);
            tv_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundResource(R.color.white);
            tv_text.setTextColor(context.getResources().getColor(R.color.defcolor1));
        }
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }
}
