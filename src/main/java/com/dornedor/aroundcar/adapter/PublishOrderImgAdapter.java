/*
 * Feeds a grid of images chosen for an order: every entry is a local file path, and any entry
 * equal to IMAGE_ADD_URL becomes the "add image" slot. Each cell is sized to a third of the usable
 * screen width. Tapping the add slot asks the ShowOrderAddActivity to show its upload menu, and a
 * cell's delete icon asks it to remove that position. The activity is expected to change the list
 * and refresh the adapter.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.ShowOrderAddActivity;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

/**
 * @desc:上传订单要上传的图片adapter
 */
public class PublishOrderImgAdapter extends ArrayAdapter<String> {
    
    /**
     * Set only when the context is a ShowOrderAddActivity; both click handlers check it for null
     * before calling.
     */
    private ShowOrderAddActivity mAct;
    /**
     * The same list handed to the superclass, kept so getCount reads its size directly.
     */
    private List<String> mList;
    private Context mContext;
    
    private DisplayImageOptions options;
    /**
     * Differs from options only in its placeholder: every state shows the add icon, which is what
     * the add slot displays since it loads a null URI.
     */
    private DisplayImageOptions optionsAdd;
    
    public PublishOrderImgAdapter(Context context, List<String> list) {
        super(context, 0, list);
        mContext = context;
        mList = list;
        if (context instanceof ShowOrderAddActivity) {
            mAct = (ShowOrderAddActivity) context;
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_empty_square)
                .showImageForEmptyUri(R.mipmap.ic_empty_square)
                .showImageOnFail(R.mipmap.ic_empty_square)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        optionsAdd = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_add_image)
                .showImageForEmptyUri(R.mipmap.ic_add_image)
                .showImageOnFail(R.mipmap.ic_add_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No holder is used here; child views are looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_order_image, null);
        }
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.show_order_img_detail);
        
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.show_order_image_grid_margin);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.show_order_image_padding);
        // Three cells share the width left after two margins and two paddings: with a width of
        // 1080, margin 20 and padding 10, (1080 - 40 - 20) / 3 = 340 pixels, the integer division
        // dropping any remainder.
        int width = (F.mDisplayWidth - margin * 2 - padding * 2) / 3;
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        imageView.setLayoutParams(layoutParams);
        ImageView imgDelete = (ImageView) convertView.findViewById(R.id.show_order_img_delete);
        String url = getItem(position);
        // The add slot loads a null URI so optionsAdd's empty-URI image, the add icon, is shown,
        // padded inward by the y60 dimension on every side.
        if (IMAGE_ADD_URL.equals(url)) {
            int dp60 = mContext.getResources().getDimensionPixelSize(R.dimen.y60);
            ImageLoaderUtil.display(mContext, null, imageView, optionsAdd);
            imageView.setPadding(dp60, dp60, dp60, dp60);

            imgDelete.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAct != null) {
                        mAct.showUploadMenuDialog();
                    }
                }
            });
        } else {
            // Padding and click listener are reset because a recycled cell may previously have
            // been the add slot.
            imageView.setPadding(0,0,0,0);
            // The path is turned into a file URI so the image loader reads it from local storage.
            ImageLoaderUtil.display(mContext, Uri.fromFile(new File(url)).toString(), imageView, options);

            imgDelete.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(null);
        }
        
        // Attached on every bind, even when the icon is hidden, and captures this bind's position,
        // which the activity uses to remove the entry.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAct != null) {
                    mAct.removeImage(position);
                }
            }
        });
        return convertView;
    }
    
    public static final String IMAGE_ADD_URL = "";
}
