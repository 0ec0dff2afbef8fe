/*
 * Shows a full-width popup grid of PeccancyProvince entries and reports the tapped one. The same
 * list backs both the CSYCarHeadPickAdapter and the click lookup, so grid positions match list
 * indexes. A tap passes that entry to the OnCarHeadPickListener and then closes the popup.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.CSYCarHeadPickAdapter;
import com.dornedor.aroundcar.model.PeccancyProvince;

import java.util.List;

/**
 * 违章车辆版头选择
 */
public class CSYCarHeadPickerPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;

    private OnCarHeadPickListener listener;
    private List<PeccancyProvince> list;

    private GridView gridView;

    public CSYCarHeadPickerPopup(Context context, List<PeccancyProvince> list, OnCarHeadPickListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        this.list = list;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.csy_car_head_pick, null);
        setContentView(contentView);

        gridView = (GridView) contentView.findViewById(R.id.csy_car_head_pick_grid);
        gridView.setAdapter(new CSYCarHeadPickAdapter(mContext, list));
        gridView.setOnItemClickListener(this);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // On older platform versions a PopupWindow needs a background set before outside touches
        // dismiss it; the empty BitmapDrawable provides one that draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.PopupAnimation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener given to the constructor is required, as it is called with no null check;
        // it is notified before the popup closes.
        listener.onCarHeadPick(list.get(position));
        dismiss();
    }

    public interface OnCarHeadPickListener {
        public void onCarHeadPick(PeccancyProvince province);
    }

}
