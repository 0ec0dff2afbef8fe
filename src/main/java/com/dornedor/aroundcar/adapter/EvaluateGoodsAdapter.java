/*
 * Lists purchased goods for review, showing each item's image and name plus either an evaluate
 * button or a finished label. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag, fills it from the item, and stamps the button with the row position. Button clicks come
 * back to the adapter itself, which forwards that position to the hosting
 * EvaluateGoodsListActivity.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.EvaluateGoodsListActivity;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class EvaluateGoodsAdapter extends ArrayAdapter<PurchaseGoods> implements View.OnClickListener {

	private Context mContext;
	/**
	 * Set only when the constructing context is an EvaluateGoodsListActivity; onClick forwards
	 * evaluate presses to it.
	 */
	private EvaluateGoodsListActivity mAct;
	private DisplayImageOptions options;

	public EvaluateGoodsAdapter(Context context, List<PurchaseGoods> objects) {
		super(context, 0, objects);
		mContext = context;
		if (context instanceof EvaluateGoodsListActivity) {
			mAct = (EvaluateGoodsListActivity) context;
		}

		// Built once and shared by all rows: the same placeholder drawable is shown while loading,
		// for an empty URI and on failure. Images are cached in memory and on disk and decoded as
		// RGB_565, which takes half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_empty_corner)
				.showImageForEmptyUri(R.mipmap.ic_empty_corner)
				.showImageOnFail(R.mipmap.ic_empty_corner)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_evaluate, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PurchaseGoods item = getItem(position);
		holder.setContent(item);
		// The tag is rewritten on every bind because a recycled row moves between positions;
		// onClick reads it back to learn which item was pressed.
		holder.btnEvaluate.setTag(position);
		holder.btnEvaluate.setOnClickListener(this);
		return convertView;
	}

	private final class ViewHolder {
		ImageView img;
		TextView tvName;
		Button btnEvaluate;
		TextView tvHasEvaluate;

		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.item_order_goods_image);
			tvName = (TextView) v.findViewById(R.id.item_order_evaluate_goods_name);
			btnEvaluate = (Button) v.findViewById(R.id.item_order_evaluate);
			tvHasEvaluate = (TextView) v.findViewById(R.id.item_order_evaluate_finished);
		}

		public void setContent(PurchaseGoods item) {
			ImageLoaderUtil.display(mContext, item.getGoodsImage(), img, options);
			tvName.setText(item.getGoodsName());
			// Status 1 hides the button and shows the finished label; any other value does the
			// reverse. Both branches set both views, so a recycled row never keeps the previous
			// item's state.
			if(item.getEvaluateStatus() == 1) {
				btnEvaluate.setVisibility(View.GONE);
				tvHasEvaluate.setVisibility(View.VISIBLE);
			} else {
				btnEvaluate.setVisibility(View.VISIBLE);
				tvHasEvaluate.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_order_evaluate:
				mAct.onItemSelected((Integer)v.getTag());
				break;
		}
	}
}
