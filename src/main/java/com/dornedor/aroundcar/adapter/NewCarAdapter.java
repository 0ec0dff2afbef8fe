/*
 * Lists new cars as rows with a thumbnail, brand info, model, discount, market price and a collect
 * toggle. getView reuses rows through a ViewHolder kept in the row's tag and tags six clickable
 * children with the row position. onClick sends each click, with that position, to a matching
 * method on the hosting NewCarListActivity. When the adapter is built with any other context there
 * is no host, and every click is ignored.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.NewCarListActivity;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class NewCarAdapter extends ArrayAdapter<NewCar> implements View.OnClickListener {
    private DisplayImageOptions options;
    /**
     * Null unless the context passed to the constructor is a NewCarListActivity; each click branch
     * checks it before calling.
     */
    private NewCarListActivity mAct;
    private Context mContext;

    public NewCarAdapter(Context context, List<NewCar> objects) {
        super(context, 0, objects);
        mContext = context;
        if (context instanceof NewCarListActivity) {
            mAct = (NewCarListActivity) context;
        }

        // A car-shaped placeholder is used for loading, an empty URI and a failed load, with
        // memory and disk caching and RGB_565 decoding.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_car_empty_image)
                .showImageForEmptyUri(R.mipmap.ic_car_empty_image).showImageOnFail(R.mipmap.ic_car_empty_image)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_car, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewCar item = getItem(position);
        holder.setContent(item);
        // Tags and listeners are set again on every bind because a recycled row may last have
        // shown a different car.
        holder.imgCar.setTag(position);
        holder.imgCar.setOnClickListener(this);
        holder.btnOrder.setTag(position);
        holder.btnOrder.setOnClickListener(this);
        holder.layoutCollection.setTag(position);
        holder.layoutCollection.setOnClickListener(this);
        holder.layoutChat.setTag(position);
        holder.layoutChat.setOnClickListener(this);
        holder.tvLoan.setTag(position);
        holder.tvLoan.setOnClickListener(this);
        holder.tvInsurance.setTag(position);
        holder.tvInsurance.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener carries an Integer position tag, so the tag is read once
        // before the id is checked.
        final int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.item_car_btn_order:// 预订
                if (mAct != null) {
                    mAct.orderNewCar(position);
                }
                break;
            case R.id.item_car_image:
                if (mAct != null) {
                    mAct.showCarImages(position);
                }
                break;
            case R.id.item_car_tv_loan:// 贷款
                if (mAct != null) {
                    mAct.carLoan(position);
                }
                break;
            case R.id.item_car_tv_insurance:// 保险
                if (mAct != null) {
                    mAct.carInsurance(position);
                }
                break;
            // Being the last case, this branch needs no break.
            case R.id.item_car_layout_chat:// 聊天
                if (mAct != null) {
                    mAct.goToChat(position);
                }
        }

        // 收藏
        if (view.getId() == R.id.item_car_layout_collect) {
            // The collect view's id matches no case in the switch, so it is handled only by this
            // check.
            if (mAct != null) {
                mAct.collectCar(position);
            }
        }
    }

    private final class ViewHolder {

        ImageView imgCar;
        TextView tvBrand;
        TextView tvParameter;
        TextView tvDiscount;
        TextView tvOriginPrice;
        TextView tvLoan;
        TextView tvInsurance;
        TextView tvCollection;
        Button btnOrder;

        RelativeLayout layoutCollection;
        RelativeLayout layoutChat;

        public ViewHolder(View v) {
            btnOrder = ((Button) v.findViewById(R.id.item_car_btn_order));
            imgCar = (ImageView) v.findViewById(R.id.item_car_image);
            tvBrand = (TextView) v.findViewById(R.id.item_car_brand_module);
            tvParameter = (TextView) v.findViewById(R.id.item_car_parameter);
            tvDiscount = (TextView) v.findViewById(R.id.item_car_tv_discount);
            tvOriginPrice = (TextView) v.findViewById(R.id.item_car_market_price);
            tvLoan = (TextView) v.findViewById(R.id.item_car_tv_loan);
            tvInsurance = (TextView) v.findViewById(R.id.item_car_tv_insurance);
            tvCollection = (TextView) v.findViewById(R.id.item_car_tv_collect);
            layoutCollection = (RelativeLayout) v.findViewById(R.id.item_car_layout_collect);
            layoutChat = (RelativeLayout) v.findViewById(R.id.item_car_layout_chat);
        }

        public void setContent(NewCar model) {
            String picURL = null;
            // Only the first image's thumbnail is used; with an empty image list the URL stays
            // null and the loader shows the empty-URI placeholder set in options.
            if (model.getImages().size() > 0) {
                picURL = model.getImages().get(0).getThumbnail();
            }
            ImageLoaderUtil.display(mContext, picURL, imgCar, options);

            tvBrand.setText(model.getBasicInfo());
            tvParameter.setText(model.getModel());
            // Both amounts get the 万 unit suffix appended, and the market price also gets the
            // currency sign.
            tvDiscount.setText(model.getDiscount() + "万");
            tvOriginPrice.setText("￥" + model.getMarketPrice() + "万");

            // The collect label and icon are set again on each bind so a recycled row reflects
            // this car's state.
            showCollectionDetail(model.isCollected());
        }

        private void showCollectionDetail(boolean isCollected) {
            Drawable topDrawable = null;
            if (isCollected) {
                tvCollection.setText(R.string.collection_has_saved);
                topDrawable = mContext.getResources().getDrawable(R.mipmap.ic_collection_has_saved);
            } else {
                tvCollection.setText(R.string.collection_to_save);
                topDrawable = mContext.getResources().getDrawable(R.mipmap.ic_collection_to_save);
            }
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first or the icon would not appear.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            tvCollection.setCompoundDrawables(null, topDrawable, null, null);
        }
    }
}
