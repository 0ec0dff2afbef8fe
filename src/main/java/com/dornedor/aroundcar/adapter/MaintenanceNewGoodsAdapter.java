/*
 * Lists maintenance items on the settlement screen, where each list position holds either an item
 * with its goods or null, and a null position shows an empty placeholder instead of goods. getView
 * reuses rows through a ViewHolder kept in the row's tag and tags the goods area with the row
 * position. Clicking that area hands the position to viewGoodsDetail on the hosting settlement
 * activity.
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
import com.dornedor.aroundcar.activity.MaintenanceSettlementActivity;
import com.dornedor.aroundcar.model.MaintenanceNewGoods;
import com.dornedor.aroundcar.model.MaintenanceNewP;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Locale;

public class MaintenanceNewGoodsAdapter extends ArrayAdapter<MaintenanceNewP> implements View.OnClickListener {
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Set only when the adapter is constructed with a MaintenanceSettlementActivity as its
     * context.
     */
    private MaintenanceSettlementActivity mAct;

    public MaintenanceNewGoodsAdapter(Context context, List<MaintenanceNewP> objects) {
        super(context, 0, objects);
        mContext = context;
        if (mContext instanceof MaintenanceSettlementActivity) {
            mAct = (MaintenanceSettlementActivity) mContext;
        }

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_square)
                .showImageForEmptyUri(R.mipmap.ic_empty_square).showImageOnFail(R.mipmap.ic_empty_square).cacheInMemory
                        (true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_maintenance_new_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MaintenanceNewP item = getItem(position);
        holder.setContent(item);
        // The position tag is set again on every bind because a recycled row may last have shown
        // another position; onClick reads it back.
        holder.hasGoodsView.setTag(position);
        holder.hasGoodsView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer set in getView and is unboxed before the id is checked.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_maintenance_has_goods:
                mAct.viewGoodsDetail(position);
                break;
        }
    }

    private final class ViewHolder {
        View hasGoodsView;
        View noGoodsView;
        TextView tvCateName;
        ImageView img;
        TextView tvName;
        TextView tvBuyCount;
        TextView tvTotalFee;
        TextView tvGoldNum;

        public ViewHolder(View v) {
            hasGoodsView = v.findViewById(R.id.item_maintenance_has_goods);
            noGoodsView = v.findViewById(R.id.item_maintenance_no_goods);
            tvCateName = (TextView) v.findViewById(R.id.item_maintenance_new_goods_cate_name);
            img = (ImageView) v.findViewById(R.id.item_maintenance_new_goods_img);
            tvName = (TextView) v.findViewById(R.id.item_maintenance_new_goods_name);
            tvBuyCount = (TextView) v.findViewById(R.id.item_maintenance_new_goods_buy_count);
            tvTotalFee = (TextView) v.findViewById(R.id.item_maintenance_new_goods_total_fee);
            tvGoldNum = (TextView) v.findViewById(R.id.item_maintenance_goods_gold_num);
        }

        public void setContent(MaintenanceNewP item) {
            // Both visibilities are set on every bind, so a recycled row shows exactly one of the
            // goods view and the empty view.
            hasGoodsView.setVisibility(item == null ? View.GONE : View.VISIBLE);
            noGoodsView.setVisibility(item == null ? View.VISIBLE : View.GONE);
            // 没有商品时只显示空视图
            if (item == null) {
                return;
            }

            tvCateName.setText(item.getCateName());
            MaintenanceNewGoods goods = item.getGoods();
            ImageLoaderUtil.display(mContext, goods.getDefaultImage(), img, options);
            tvName.setText(goods.getGoodsName());
            tvBuyCount.setText(goods.getQuantity() + "");
            // The total price goes through Arith.convert2Price before the currency sign is
            // prefixed.
            tvTotalFee.setText("￥" + Arith.convert2Price(goods.getTotalPrice()));
            // The gold-coin line shows only when the real-use gold count is above zero; otherwise
            // it is hidden so a recycled row does not keep an earlier number.
            if (item.getGoods() != null && item.getGoods().getRealUseGoldNum() > 0) {
                tvGoldNum.setVisibility(View.VISIBLE);
                // Locale.CHINESE fixes how the count is formatted into the string resource,
                // whatever the device locale.
                tvGoldNum.setText(String.format(Locale.CHINESE, mContext.getString(R.string.gold_coin_goods_num), item
                        .getGoods().getRealUseGoldNum()));
            } else {
                tvGoldNum.setVisibility(View.GONE);
            }
        }
    }
}
