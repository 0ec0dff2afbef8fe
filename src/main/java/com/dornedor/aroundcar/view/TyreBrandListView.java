/*
 * Hosts a list of tyre brand names backed by a TyreBrandAdapter that reads the same list instance
 * setListData refills. The adapter reports item clicks through onItemOnclick, which forwards the
 * name to the registered ItemSelectListener and then marks that name as selected in the adapter.
 * Both constructors go through init, so the list and adapter exist whichever constructor is used.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.TyreBrandAdapter;

import java.util.ArrayList;
import java.util.List;

public class TyreBrandListView extends LinearLayout implements TyreBrandAdapter.ItemClickListener {
    private Context mContext;
    private ListView mListView;
    private List<String> mListData;
    private TyreBrandAdapter mAdapter;
    private ItemSelectListener mListener;

    public interface ItemSelectListener {
        void onItemSelected(String name);
    }

    @Override
    public void onItemOnclick(String name) {
        // With no listener set the click is ignored entirely, including the adapter's selection
        // update, so the highlight only changes once setListener has been called.
        if (mListener != null) {
            mListener.onItemSelected(name);
            mAdapter.setSelectionText(name);
        }
    }

    public void setListener(ItemSelectListener listener) {
        mListener = listener;
    }

    public void setListData(List<String> list) {
        mListData.clear();
        mListData.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public TyreBrandListView(Context context) {
        super(context);
        init(context);
    }

    public TyreBrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(mContext, R.layout.layout_tyre_brand, this);
        mListView = (ListView) findViewById(R.id.tyre_brand_list_view);
        mListData = new ArrayList<>();
        mAdapter = new TyreBrandAdapter(getContext(), mListData);
        mListView.setAdapter(mAdapter);
        mAdapter.setListener(this);
    }
}
