/*
 * Binds the user's saved collection items into list rows whose layout depends on the hosting
 * MyCollectionsActivity. That activity's isCarCollection and isGoodsCollection decide the image
 * size, which image URL and placeholder are used, and whether prices appear. A tap on a valid item
 * calls showCollectionDetails with the row position. A long press on any row opens a full-width
 * CollectionsContextMenu whose remove action calls removeCollectionItem. The click, long-press and
 * setContent paths all call mAct, which is assigned only when the adapter's context is a
 * MyCollectionsActivity.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.MyCollectionsActivity;
import com.dornedor.aroundcar.dialog.CollectionsContextMenu;
import com.dornedor.aroundcar.model.Collections;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectionAdapter extends ArrayAdapter<Collections> {

    private Context mContext;

    /**
     * Placeholder options for non-car items; optionsCar below uses the car placeholder and is used
     * only when the activity reports a car collection.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions optionsCar;
    /**
     * Host activity used for the collection type checks and the detail and remove callbacks; it
     * stays null when the context is another type.
     */
    private MyCollectionsActivity mAct;

    public CollectionAdapter(Context context, List<Collections> objects) {
        super(context, 0, objects);
        mContext = context;
        if (context instanceof MyCollectionsActivity) {
            mAct = (MyCollectionsActivity) context;
        }
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_corner)
                .showImageForEmptyUri(R.mipmap.ic_empty_corner).showImageOnFail(R.mipmap.ic_empty_corner)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        optionsCar = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_car_empty_image)
                .showImageForEmptyUri(R.mipmap.ic_car_empty_image).showImageOnFail(R.mipmap.ic_car_empty_image)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collections, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Collections item = getItem(position);
        holder.setContent(item);
        // An invalid item gets the invalid background and its click listener is cleared, since a
        // recycled row may still carry the listener from a valid item.
        if (item.isInvalid()) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.invalid_bg_color));
            convertView.setOnClickListener(null);
        } else {
            convertView.setBackgroundResource(R.drawable.sel_container_bg_gray);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAct.showCollectionDetails(position);
                }
            });
        }

        // The long-press handler is attached to every row, invalid ones too, so any item can be
        // removed. Returning true consumes the long press.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A new menu is built on each long press, and its remove callback removes the
                // position captured for this row.
                CollectionsContextMenu menu = new CollectionsContextMenu(mContext);
                menu.setOnContextMenuSelectListener(new CollectionsContextMenu.OnContextMenuSelectListener() {

                    @Override
                    public void removeCollections() {
                        mAct.removeCollectionItem(position);

                    }

                });
                WindowManager windowManager = mAct.getWindowManager();
                Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
                android.view.WindowManager.LayoutParams params = menu.getWindow().getAttributes(); // 获取对话框当前的参数值
                // The dialog's window width is set to the screen width, and the attributes are
                // written back before show so the width applies.
                params.width = display.getWidth(); // 宽度设置为屏幕宽度
                menu.getWindow().setAttributes(params);
                menu.show();
                return true;
            }

        });
        return convertView;
    }

    private final class ViewHolder {
        SelectableRoundedImageView imgCollection;
        TextView tvName;
        TextView tvDetail;
        View viewGoodsPrice;
        TextView tvGoodsPriceOriginal;
        TextView tvGoodsPriceNow;
        TextView tvInvalid;

        public ViewHolder(View v) {
            imgCollection = (SelectableRoundedImageView) v.findViewById(R.id.item_collection_image);
            tvName = (TextView) v.findViewById(R.id.item_collection_name);
            tvDetail = (TextView) v.findViewById(R.id.item_collection_detail);
            viewGoodsPrice = v.findViewById(R.id.item_collection_layout_goods_price);
            tvGoodsPriceOriginal = (TextView) v.findViewById(R.id.item_collection_original_price);
            // The strike-through flag is ORed into the existing paint flags once per inflated row,
            // so other paint flags are kept.
            tvGoodsPriceOriginal.getPaint().setFlags(tvGoodsPriceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvGoodsPriceNow = (TextView) v.findViewById(R.id.item_collection_goods_price);
            tvInvalid = (TextView) v.findViewById(R.id.item_collection_tv_invalid);
        }

        public void setContent(Collections item) {

            // New layout params are built on every bind because the image size depends on the
            // activity's collection type.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            Resources resources = mContext.getResources();
            if (mAct.isCarCollection()) {
                params.width = resources.getDimensionPixelSize(R.dimen.collections_image_width_car);
                params.height = resources.getDimensionPixelSize(R.dimen.collections_image_height_car);
                ImageLoader.getInstance().displayImage(item.getCarImage(), imgCollection, optionsCar);
            } else {
                params.width = resources.getDimensionPixelSize(R.dimen.collections_image_width_default);
                params.height = resources.getDimensionPixelSize(R.dimen.collections_image_height_default);
                ImageLoader.getInstance().displayImage(item.getImage(), imgCollection, options);
            }

            // The same margin is applied to all four sides of the image.
            int margin = resources.getDimensionPixelOffset(R.dimen.collections_image_margin);
            params.setMargins(margin, margin, margin, margin);
            imgCollection.setLayoutParams(params);

            tvName.setText(item.getName());

            // Prices appear only for goods or car collections. Only the original price gets the
            // "￥" prefix, and in a car collection both prices also get the "万" suffix. For
            // example, original "12.5" and price "11.8" become "￥12.5万" and "11.8万".
            if (mAct.isGoodsCollection() || mAct.isCarCollection()) {
                viewGoodsPrice.setVisibility(View.VISIBLE);
                String originalPrice = "￥" + item.getOriginalPrice();
                String nowPrice = item.getPrice();
                if (mAct.isCarCollection()) {
                    originalPrice = originalPrice + "万";
                    nowPrice = nowPrice + "万";
                }
                tvGoodsPriceOriginal.setText(originalPrice);
                tvGoodsPriceNow.setText(nowPrice);
            } else {
                viewGoodsPrice.setVisibility(View.GONE);
            }
            // The invalid label's visibility is set on every bind so a recycled row drops it for
            // valid items.
            tvInvalid.setVisibility(item.isInvalid() ? View.VISIBLE : View.GONE);
        }
    }
}
