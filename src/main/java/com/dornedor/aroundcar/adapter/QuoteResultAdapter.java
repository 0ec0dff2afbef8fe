/*
 * Shows insurance quotes from several companies, each row with the company logo, a discounted
 * price and the original price struck through. getView inflates or reuses a row and binds the
 * QuoteResultCom through a ViewHolder kept in the row's tag.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.result.ResultQuoteList.QuoteResultCom;
import com.dornedor.common.util.ImageLoaderUtil;

import java.text.NumberFormat;
import java.util.List;

public class QuoteResultAdapter extends ArrayAdapter<QuoteResultCom>{

	private Context mContext;

	public QuoteResultAdapter(Context context, List<QuoteResultCom> objects) {
		super(context, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Starts as null and is always assigned by one of the two branches below.
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_car_insurance_quote, null);
			holder=new ViewHolder(convertView);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		QuoteResultCom content= getItem(position);
		holder.setContent(content);
		return convertView;
	}
	/**
	 * Caches the logo and the two price views of one row.
	 */
	private final class ViewHolder{
		private ImageView imgLogo;
		private TextView tvTotalPrice,tvOldPrice;
		public ViewHolder(View v) {
			imgLogo=(ImageView) v.findViewById(R.id.item_car_insurance_quote_img_logo);
			tvTotalPrice=(TextView) v.findViewById(R.id.item_car_insurance_quote_tv_total_price);
			tvOldPrice = (TextView) v.findViewById(R.id.item_car_insurance_quote_tv_old_price);
            // setFlags replaces the paint's flags with strike-through plus anti-aliasing; it runs
            // once per inflated row, and the flags stay on that view when it is reused.
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG ); // 带删除线的文字
		}
		public void setContent(QuoteResultCom content) {
			NumberFormat nf=NumberFormat.getCurrencyInstance();
			nf.setMaximumFractionDigits(0);//小数点后面的部分，不显示
			// Both prices are shown with a yuan sign directly in front of the values returned by
			// the item.
			tvTotalPrice.setText("￥"+content.getInsDiscountPrice());
			tvOldPrice.setText("原价 : ￥"+content.getInsPrice());
			
			String imgUrl = content.getComLogo();
			// The logo is loaded by URL through the overload that takes no DisplayImageOptions.
			ImageLoaderUtil.display(mContext, imgUrl, imgLogo);
		}
	}
}
