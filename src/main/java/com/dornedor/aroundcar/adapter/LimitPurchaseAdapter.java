/*
 * Shows purchase items in a list, one row per item with an image, name, price, struck-through
 * market price and sales count. getView reuses rows through a ViewHolder kept in the row's tag,
 * and the holder copies the item's fields into its views on each bind.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.LimitPurchaseItem;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class LimitPurchaseAdapter extends ArrayAdapter<LimitPurchaseItem> {
    private Context mContext;
    private DisplayImageOptions options;

    public LimitPurchaseAdapter(Context context, List<LimitPurchaseItem> objects) {
        super(context, 0, objects);
        mContext = context;
        // The same placeholder covers loading, an empty URI and a failed load; images are cached
        // in memory and on disk and decoded as RGB_565, which takes two bytes per pixel instead of
        // four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_square)
                .showImageForEmptyUri(R.mipmap.ic_empty_square).showImageOnFail(R.mipmap.ic_empty_square).cacheInMemory
                        (true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise its holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_limit_purchase, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LimitPurchaseItem item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        ImageView image;
        TextView price;
        TextView name;
        TextView originalPrice;
        TextView soldCount;

        public ViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.item_limit_purchase_img);
            name = (TextView) v.findViewById(R.id.item_limit_purchase_name);
            price = (TextView) v.findViewById(R.id.item_limit_purchase_price);
            originalPrice = (TextView) v.findViewById(R.id.item_limit_purchase_original_price);
            // Strike-through is added once per inflated view, since recycled rows keep their paint.
            originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            soldCount = (TextView) v.findViewById(R.id.item_limit_purchase_sold_count);
        }

        public void setContent(LimitPurchaseItem item) {
            ImageLoaderUtil.display(mContext, item.getDefaultImage(), image, options);
            name.setText(item.getGoodsName());
            price.setText(item.getPrice());
            // Only the market price gets the currency sign here; the current price is shown as the
            // item gives it.
            originalPrice.setText("￥" + item.getMarketPrice());
            soldCount.setText(item.getSales());
        }
    }
}
