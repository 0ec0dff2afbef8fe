/*
 * Shows the user's own cars as swipeable rows, each a HorizontalScrollView holding a content panel
 * followed by an action panel. A touch listener snaps each row fully open or shut when the finger
 * lifts. getView binds each OwnCar through a ViewHolder, tags the select icon, action panel and
 * content panel with the row position, and registers the adapter itself as their click or
 * long-click listener. The handlers read that position back and pass it, with the tracked
 * default-car position, to OwnCarActivity's modifyDefaultCarType or deleteCarType.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.OwnCarActivity;
import com.dornedor.aroundcar.dialog.OwnCarContextMenu;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.MToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * @desc:自己的车辆adapter
 */
@SuppressWarnings("all")
public class OwnCarAdapter extends ArrayAdapter<OwnCar> implements View.OnClickListener,View.OnLongClickListener{
    private Context mContext;
    /**
     * Set in getView from the whole list, so it does not depend on which rows have been drawn. It
     * stays 0 until a default item is found.
     */
    private int defaultOwnCarPos;
    /**
     * Set only when the constructor receives an OwnCarActivity, otherwise left null; every click
     * and long-click handler calls through it.
     */
    private OwnCarActivity mAct;
    private DisplayImageOptions options;//目前仅用于异步加载车标图片
    
    public OwnCarAdapter(Context context, List<OwnCar> objects, int screenWidth) {
        super(context, 0, objects);
        if(context instanceof OwnCarActivity) {
            mAct = (OwnCarActivity) context;
        }
        mContext = context;
        // Every image state (loading, empty URI, failure) falls back to the default car picture;
        // images are cached in memory and on disc and decoded as RGB_565, which uses 2 bytes per
        // pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_default_car)
                .showImageForEmptyUri(R.mipmap.img_default_car)
                .showImageOnFail(R.mipmap.img_default_car)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and gets a ViewHolder stored as its tag; a recycled row reuses
        // its holder, so every view property must be set again below for the new item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_own_car, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final OwnCar item = getItem(position);
        // Recomputed on every bind. A default row records its own position directly, and any other
        // row rescans the whole list, so the value follows a default that has moved.
        if (item.isDefault()) {
            defaultOwnCarPos = position;
        } else {
            defaultOwnCarPos = findDefaultPos();
        }
        holder.setContent(item);
        // The row position is stored on each clickable child because a single listener (this
        // adapter) serves all rows and reads the position back from the tag.
        holder.cbSelect.setTag(position);
        holder.cbSelect.setOnClickListener(this);
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On release the row snaps by half the action panel's width: with actionW 200,
                    // a scrollX of 90 is below 100 and closes to 0, while 120 opens fully to 200.
                    case MotionEvent.ACTION_UP:
                        ViewHolder viewHolder = (ViewHolder)v.getTag();
                        int scrollX = viewHolder.hsView.getScrollX();  //获取滚动条的当前位置
                        int actionW = viewHolder.ll_action.getWidth();
                        if (scrollX < actionW / 2) {  
                            viewHolder.hsView.smoothScrollTo(0, 0);  //平滑滚动到指定位置
                        } else {  
                            viewHolder.hsView.smoothScrollTo(actionW,0);  //平滑滚动到指定位置

                        }
                        return true;  
                    default:  
                        break;  
                }
                // Other actions return false, so the view still receives them through its own
                // touch handling.
                return false; 
            }
        });
        
        /**
         * 由于HorizontalScrollView在listview中的复用(convertView会有多个)问题，
         * 当我们滑动最后一条时HorizontalScrollView处于打开状态，
         * 因为复用，而下次又显示的是这条记录，
         * 因此默认设置为关闭状态
         */
        if(holder.hsView.getScrollX() != 0){
            holder.hsView.scrollTo(0, 0);  
        }
        
        // Tapping the action panel deletes the row, and long-pressing the content panel opens the
        // context menu.
        holder.ll_action.setTag(position);
        holder.ll_action.setOnClickListener(this);
        holder.ll_content.setTag(position);
        holder.ll_content.setOnLongClickListener(this);
        return convertView;
    }

    /**
     * Returns the index of the first item marked default, e.g. 1 for defaults [false, true,
     * false]; when no item is default it returns the current defaultOwnCarPos unchanged.
     */
    private int findDefaultPos() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isDefault()) {
                return i;
            }
        }
        return defaultOwnCarPos;
    }


    @Override
    public boolean onLongClick(View v) {
        // Declared final so the anonymous menu listener below can capture it.
        final int position = (Integer) v.getTag();
        OwnCarContextMenu menu = new OwnCarContextMenu(mContext);
        
        menu.setOnContextMenuSelectListener(new OwnCarContextMenu.OnContextMenuSelectListener() {
            @Override
            public void setDefault() {
                // Choosing "set default" on the row that is already default only shows a toast;
                // otherwise the new and the current default positions go to the activity.
                if (position == defaultOwnCarPos) {
                    MToast.showText(mContext,"该车辆已经是默认车辆！");
                } else {
                    mAct.modifyDefaultCarType(position,defaultOwnCarPos);
                }
            }
            
            @Override
            public void deleteItem() {
                mAct.deleteCarType(position, defaultOwnCarPos);
            }
        });
        
        //让自定义dialog的宽度全屏
        WindowManager windowManager = mAct.getWindowManager(); 
        Display display = windowManager.getDefaultDisplay();  
        WindowManager.LayoutParams lp = menu.getWindow().getAttributes();
        lp.width = display.getWidth();
        menu.getWindow().setAttributes(lp);
        menu.show();
     
        // Returning false reports the long press as not consumed.
        return false;
    }
    
    
    @Override
    public void onClick(View v) {
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            // The default car's select icon cannot be switched off; tapping any other row's icon
            // makes it the default. The block has no break, so control falls into default and
            // breaks there, never reaching the delete case.
            case R.id.item_own_car_cb_select: {
                if (position == defaultOwnCarPos) {
                    MToast.showText(mContext,"不能关闭默认车辆！");
                } else {
                    mAct.modifyDefaultCarType(position,defaultOwnCarPos);
                }
            }
            default:
                break;
            case R.id.item_own_car_ll_action: {
                mAct.deleteCarType(position, defaultOwnCarPos);
            } break;
        }
    }
    
    
    
    /**
     * Looks up a row's child views once per inflated row so rebinding avoids repeated findViewById
     * calls.
     */
    private final class ViewHolder {
        HorizontalScrollView hsView;
        View ll_content, ll_action;
        ImageView img;
        TextView tvBrandName, tvSeriesName, tvOutputVolume/*排量*/, tvManufactureYear;
        ImageView cbSelect;
        public ViewHolder(View v) {
            hsView = (HorizontalScrollView) v.findViewById(R.id.item_own_car_hsv);
            ll_content = v.findViewById(R.id.item_own_car_ll_content);
            ViewGroup.LayoutParams lp = ll_content.getLayoutParams();
            // The content panel is given the width F.mDisplayWidth, so the action panel lies
            // beyond it inside the scroll view and shows only when the row is scrolled.
            lp.width = F.mDisplayWidth;
            ll_action = v.findViewById(R.id.item_own_car_ll_action);
            img = (ImageView) v.findViewById(R.id.item_own_car_img);
            tvBrandName = (TextView) v.findViewById(R.id.item_own_car_brand_name);
            tvSeriesName = (TextView) v.findViewById(R.id.item_own_car_series_name);
            tvOutputVolume = (TextView) v.findViewById(R.id.item_own_car_output_volume_name);
            tvManufactureYear = (TextView) v.findViewById(R.id.item_own_car_manufacture_year);
            cbSelect = (ImageView) v.findViewById(R.id.item_own_car_cb_select);
        }
        
        public void setContent(OwnCar item) {
            ImageLoaderUtil.display(mContext, item.getBrandImg(), img, options);
            tvBrandName.setText(item.getBrand());
            tvSeriesName.setText(item.getSeries());
            tvOutputVolume.setText(item.getOutputVolume());
            tvManufactureYear.setText(item.getManufactureYear());
            // The select icon shows checked only for the default car.
            cbSelect.setImageResource(item.isDefault()?R.mipmap.ic_own_car_select_checked:R.mipmap.ic_own_car_select_unchecked);
        }
    }
}
