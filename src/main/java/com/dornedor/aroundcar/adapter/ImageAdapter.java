/*
 * Backs an image picker grid for one directory: each cell shows a file from mDirPath with a
 * selection marker. Tapping a cell toggles that file's full path in the static mSelectedImage
 * list. Because the list is static, selections are shared by every ImageAdapter, and the
 * mMaxNumber cap is checked against that total. Results go out through ImageSelectListener, and
 * taps change nothing until a listener is set.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dornedor.aroundcar.R;

import java.util.LinkedList;
import java.util.List;

public class ImageAdapter extends CommonAdapter<String> {

	/**
	 * Holds full paths (mDirPath + "/" + file name) in the order they were selected.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private String mDirPath;
	/**
	 * Defaults to 0, so until setMaxNumber is called every new selection ends in onImageNumMax
	 * instead.
	 */
	private int mMaxNumber;

	public int getMaxNumber() {
		return mMaxNumber;
	}

	public void setMaxNumber(int maxNumber) {
		this.mMaxNumber = maxNumber;
	}
	
	private ImageSelectListener mImageSelectListener;

	public interface ImageSelectListener {

		void onImageSelected(boolean selected);
		void onImageNumMax();
	}

	public void setImageSelectListener(ImageSelectListener listener) {
		mImageSelectListener = listener;
	}

	public ImageAdapter(Context context, List<String> data, int itemLayoutId, String dirPath) {
		super(context, data, itemLayoutId);
		mDirPath = dirPath;
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
		// Defaults are applied first so a recycled cell shows none of its previous file's image or
		// selection. The color filter is cleared below for the same reason, and the selected look
		// is restored at the end only when this path is in the list.
		helper.setImageResource(R.id.id_item_image, R.mipmap.ic_picture_default);
		helper.setImageResource(R.id.id_item_select, R.mipmap.ic_picture_unselected);
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mImageSelectListener != null) {
					// 已经选择过该图片
					if (mSelectedImage.contains(mDirPath + "/" + item)) {
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setImageResource(R.mipmap.ic_picture_unselected);
						mImageView.setColorFilter(null);
						// 回调
						mImageSelectListener.onImageSelected(false);
					} else { // 未选择该图片
						// For example, with a limit of 9 and 9 paths already chosen, the tap only
						// reports onImageNumMax and nothing is added.
						if(mSelectedImage.size() >= mMaxNumber) {
							mImageSelectListener.onImageNumMax();
							return;
						}
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.mipmap.ic_picture_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
						// 回调
						mImageSelectListener.onImageSelected(true);
					}
				}
			}
		});
		
		/** 已被选择的 */
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.mipmap.ic_picture_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}
}
