/*
 * Lists the goods being bought when an order is generated, each row showing image, name, quantity,
 * price and the gold coins used. getView inflates or reuses a row and binds the item through a
 * ViewHolder stored as the row's tag.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Locale;

/**
 * @desc:生成订单时要购买的商品列表
 */
@SuppressWarnings("all")
public class PurchaseGoodsAdapter extends ArrayAdapter<PurchaseGoods> {
    private Context mContext;
    private DisplayImageOptions options;
    
    public PurchaseGoodsAdapter(Context context, List<PurchaseGoods> objects) {
        super(context, 0, objects);
        mContext = context;
        // Loading, empty-URI and failed images all show the empty square placeholder; results are
        // cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_empty_square)
                .showImageForEmptyUri(R.mipmap.ic_empty_square)
                .showImageOnFail(R.mipmap.ic_empty_square)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_settlement_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        PurchaseGoods item = getItem(position);
        holder.setContent(item);
        return convertView;
    }
    
    
    /**
     * Finds the row's image and four text views once per inflated layout.
     */
    private final class ViewHolder {
        ImageView img;
        TextView tvName, tvBuyCount, tvTotalFee, tvGoldNum;
        
        public ViewHolder(View v) {
            img = (ImageView) v.findViewById(R.id.item_settlement_goods_img);
            tvName = (TextView) v.findViewById(R.id.item_settlement_goods_name);
            tvBuyCount = (TextView) v.findViewById(R.id.item_settlement_goods_buy_count);
            tvTotalFee = (TextView) v.findViewById(R.id.item_settlement_goods_total_fee);
            tvGoldNum = (TextView) v.findViewById(R.id.item_settlement_goods_gold_num);
        }
        
        public void setContent(PurchaseGoods item) {
            ImageLoaderUtil.display(mContext, item.getGoodsImage(), img, options);
            tvName.setText(item.getGoodsName());
            // Appending an empty string turns the numeric count into text, so setText is not
            // handed a number.
            tvBuyCount.setText(item.getGoodsNum()+"");
            // The price is formatted by Arith.convert2Price and prefixed with the yuan sign.
            tvTotalFee.setText("￥"+ Arith.convert2Price(item.getGoodsPrice()));
            // The gold-coin line shows only when some coins are really used, filled into the
            // gold_coin_goods_num template with Locale.CHINESE. Both branches set visibility
            // because a recycled row may still show the previous item's line.
            if (item.getRealUseGoldNum() > 0) {
                tvGoldNum.setVisibility(View.VISIBLE);
                tvGoldNum.setText(String.format(Locale.CHINESE, mContext.getString(R.string.gold_coin_goods_num), item.getRealUseGoldNum()));
            } else {
                tvGoldNum.setVisibility(View.GONE);
            }
            
        }
    }

}
