/*
 * Shows each string of the list as a row with a text label and a button, and tapping the button
 * hands that row's string to the listener given to setOnInnerItemOnClickListener, if any. setList
 * only swaps the backing list, so callers must call notifyDataSetChanged for the ListView to
 * redraw.
 */
package com.example.littleGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calsanex.dxsqgs.R;

import java.util.List;

/**
 * ListView每次重新生成加载
 */
class ListItemAdapter extends BaseAdapter {
    /**
     * Receives the text of the row whose button was tapped.
     */
    interface InnerItemOnclickListener {
        void itemClick(String str);
    }

    private List<String> mList;
    private Context mContext;
    private InnerItemOnclickListener mListener;

    /**
     * The list is kept by reference, and a null list makes getCount throw.
     */
    public ListItemAdapter(List<String> data, Context context) {
        mList = data;
        this.mContext = context;
    }

    public void setList(List<String> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        //加载布局为一个视图
        TextView text = (TextView) view.findViewById(R.id.text1);
        // The string is captured when the row is built, so a tap reports the text that row shows
        // even if setList replaces the list later.
        final String textstr = mList.get(position);
        text.setText(textstr);
        Button btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(textstr);
                }
            }
        });
        return view;
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }


}
