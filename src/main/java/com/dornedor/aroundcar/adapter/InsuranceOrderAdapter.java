/*
 * Builds swipeable rows for a list of insurance orders, where each row is a horizontal scroll view
 * holding a screen-wide content area followed by an action area that a left swipe reveals. getView
 * reuses rows through a ViewHolder kept in the row's tag, fills the texts from the order, and
 * stores the row position in the tag of each clickable child. onClick passes the clicked view id
 * and that position to the listener given to setListener; until one is set, clicks are dropped.
 * When the finger lifts, the row snaps fully open or fully closed.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.result.ResultCarInsureOrderList;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.TimeUtil;

import java.util.List;

public class InsuranceOrderAdapter extends ArrayAdapter<ResultCarInsureOrderList.InsureOrderDetail> implements
        View.OnClickListener {
    private Context mContext;
    /**
     * Receives every click kind handled in onClick; while null, clicks do nothing.
     */
    private ButtonClickListener mListener;

    // Button点击回调
    public interface ButtonClickListener {
        /**
         * resourceId is the id of the clicked view (content, cancel button, pay button or action
         * area), and position is the adapter index read from that view's tag.
         */
        void onButtonClick(int resourceId, int position);
    }

    public void setListener(ButtonClickListener listener) {
        this.mListener = listener;
    }

    public InsuranceOrderAdapter(Context context, List<ResultCarInsureOrderList.InsureOrderDetail> objects) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered, and its holder is kept in the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_insurance_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResultCarInsureOrderList.InsureOrderDetail model = getItem(position);
        holder.setContent(model);
        // Tags and listeners are set again on every bind because a recycled row may last have
        // shown a different position.
        holder.btnCancel.setTag(position);
        holder.btnCancel.setOnClickListener(this);
        holder.btnGoPay.setTag(position);
        holder.btnGoPay.setOnClickListener(this);
        // A new touch listener is attached on each bind, and it reads the holder back from the tag
        // of the row it is attached to.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ViewHolder holder = (ViewHolder) v.getTag();
                        int scrollX = holder.hsView.getScrollX();
                        int actionW = holder.ll_action.getWidth();
                        // Snaps to the nearer edge: with a 200 px action area, lifting at scrollX
                        // 90 scrolls back to 0, and lifting at 100 or more scrolls to 200.
                        if (scrollX < actionW / 2) {
                            holder.hsView.smoothScrollTo(0, 0);
                        } else {
                            holder.hsView.smoothScrollTo(actionW, 0);
                        }
                        // Returning true consumes ACTION_UP, so the row's own handling of that
                        // event is skipped; every other action returns false and is passed on.
                        return true;
                }

                return false;
            }
        });
        // A recycled row may still be swiped open from its previous item, so it is closed at once,
        // without animation.
        if (holder.hsView.getScrollX() != 0) {
            holder.hsView.scrollTo(0, 0);
        }
        holder.ll_content.setTag(position);
        holder.ll_content.setOnClickListener(this);
        holder.ll_action.setTag(position);
        holder.ll_action.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_insurance_order_ll_content:
            case R.id.item_insurance_order_btn_cancel:
            case R.id.item_insurance_order_btn_pay:
            case R.id.item_insurance_order_ll_action:
                if (mListener != null) {
                    // The tag holds the Integer set in getView, and the cast unboxes it to the
                    // position.
                    mListener.onButtonClick(v.getId(), (int) v.getTag());
                }
                break;
        }
    }

    private final class ViewHolder {
        HorizontalScrollView hsView;
        View ll_content;
        View ll_action;

        TextView tvTotalPrice;
        TextView tvCarType;
        TextView tvMenuNum;
        TextView tvMenuTime;
        TextView tvMenuStatus;
        ImageView imgLogo;
        Button btnCancel;
        Button btnGoPay;

        public ViewHolder(View v) {
            hsView = (HorizontalScrollView) v.findViewById(R.id.item_insurance_order_hsv);
            ll_content = v.findViewById(R.id.item_insurance_order_ll_content);
            ViewGroup.LayoutParams lp = ll_content.getLayoutParams();
            // Making the content area as wide as the display fills the screen and leaves the
            // action area just off the right edge until the row is swiped.
            lp.width = F.mDisplayWidth;
            ll_action = v.findViewById(R.id.item_insurance_order_ll_action);
            tvMenuNum = (TextView) v.findViewById(R.id.item_insurance_order_tv_order_num);
            tvTotalPrice = (TextView) v.findViewById(R.id.item_insurance_order_tv_order_price);
            tvCarType = (TextView) v.findViewById(R.id.item_insurance_order_tv_car_type);
            tvMenuTime = (TextView) v.findViewById(R.id.item_insurance_order_tv_time);
            tvMenuStatus = (TextView) v.findViewById(R.id.item_insurance_order_tv_status);
            imgLogo = (ImageView) v.findViewById(R.id.item_insurance_order_img_logo);
            btnCancel = (Button) v.findViewById(R.id.item_insurance_order_btn_cancel);
            btnGoPay = (Button) v.findViewById(R.id.item_insurance_order_btn_pay);
        }

        public void setContent(ResultCarInsureOrderList.InsureOrderDetail model) {
            // Appending "" hands setText text of any field type, never a number that could be
            // taken as a resource id.
            tvMenuNum.setText(model.getOrderNo() + "");
            tvTotalPrice.setText("￥" + model.getInsDiscountPrice());
            tvCarType.setText("投保车型 : " + model.getCarBrand());

            String status = model.getStatus();
            // A null status becomes the empty string, which falls through to the final
            // unknown-status branch.
            if (status == null) {
                status = "";
            }
            // Only status "20" shows the pay button; every branch sets the button's visibility so
            // a recycled row never keeps the previous order's state.
            if ("10".equals(status)) {
                tvMenuStatus.setText("核价中...");
                btnGoPay.setVisibility(View.GONE);
            } else if ("20".equals(status)) {
                tvMenuStatus.setText("等待支付");
                btnGoPay.setVisibility(View.VISIBLE);
            } else if ("30".equals(status) || "40".equals(status)) {
                tvMenuStatus.setText("出单中");
                btnGoPay.setVisibility(View.GONE);
            } else if ("50".equals(status)) {
                tvMenuStatus.setText("订单完成");
                btnGoPay.setVisibility(View.GONE);
            } else {
                tvMenuStatus.setText("状态未知");
                btnGoPay.setVisibility(View.GONE);
            }

            // The submission time string is parsed to a long and formatted by TimeUtil with its
            // year-month-day hour-minute pattern.
            tvMenuTime.setText("下单时间 : " + TimeUtil.getTimeByFormat(NumberParser.parseLong(model.getSubTime()),
                    TimeUtil.DATE_FORMAT_YMD_HM));

            ImageLoaderUtil.display(mContext, model.getComLogo(), imgLogo);
        }
    }
}
