/*
 * Generic ListView adapter over a caller-supplied List: subclasses give the row layout through
 * getContentView and fill each row in onInitView. getView inflates a row only when no recycled
 * convertView is passed, stores it in the field view and then calls onInitView. The protected
 * setters such as setText act on that stored row, so they belong inside onInitView. The get helper
 * caches looked-up children in a SparseArray kept as the row's tag.
 */
package com.lorsaria.qudian.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.qudian.NoveApplication;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    /**
     * The caller's list object itself is stored, so add, addAll and clear modify it.
     */
    private List<T> list;
    private LayoutInflater layoutInflater;
    /**
     * Row most recently passed to onInitView; every view-based setter below acts on it.
     */
    private View view;
    protected NoveApplication application;

    public BaseAdapter(Context context, List<T> list) {
        this.list = list;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application=new NoveApplication();
    }

    /**
     * 添加单个对象
     */
    public void add(T t) {
        // Null items are ignored; otherwise the list grows and the view refreshes.
        if (t != null) {
            list.add(t);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加多个对象
     */
    public void addAll(List<T> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, though getItem and the mutators still need a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout params of the XML root are not applied.
            convertView = layoutInflater.inflate(getContentView(), null);
        }
        view = convertView;
        onInitView(convertView, position);
        return convertView;
    }

    public abstract int getContentView();
    public abstract void onInitView(View convertView, int position);

    /**
     * 代替FindviewById
     */
    protected <E extends View> E get(View view, int id) {
        // The row's tag is reserved for this id-to-view cache; a tag holding any other type would
        // fail this cast.
        SparseArray<View> views = (SparseArray) view.getTag();
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View childView = views.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            views.put(id, childView);
        }
        return (E) childView;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * @param id  TextView的id
     * @param str 需要设置的内容
     */
    protected void setText(int id, String str) {
        // Does nothing for a null string, an id of 0 or less, or before any row has been bound.
        if (str != null && null != view && id > 0) {
            TextView textView = get(view, id);
            textView.setText(str);
        }
    }

    protected void setPadding(int id, int left, int top, int right, int bottom) {
        View child = get(view, id);
        child.setPadding(left, top, right, bottom);
    }

    protected void setBackground(int id, int res) {
        if (res > 0 && null != view && id > 0) {
            View child = get(view, id);
            child.setBackgroundResource(res);
        }
    }

    /**
     * @param id  ImageView的id
     * @param res 需要设置的内容
     *            设置ImageView图片
     */
    protected void setImageResource(int id, int res) {
        if (res > 0 && null != view && id > 0) {
            View child = get(view, id);
            ImageView imageView = (ImageView) child;
            imageView.setImageResource(res);
        }
    }

    protected void setVisibility(int id, int visibility) {
        if (null != view && id > 0) {
            View child = get(view, id);
            child.setVisibility(visibility);
        }
    }

    protected void setOnClickListener(int id, int position, View.OnClickListener onClickListener) {
        if ((onClickListener != null) && (null != view) && (id > 0)) {
            View child = get(view, id);
            // The position is stored as the child's tag so one shared listener can tell which row
            // was clicked.
            child.setTag(position);
            child.setOnClickListener(onClickListener);
        }
    }
}
