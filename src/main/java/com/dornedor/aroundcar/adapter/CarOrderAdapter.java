/*
 * Binds car orders into recycled list rows, showing each order's number, deposit, car name and
 * colour, formatted order time and car image. It also picks which action buttons and which status
 * text to show from the order's refund and order status codes. Every action button carries its row
 * position in its tag and routes clicks through the adapter's single onClick. That handler passes
 * the button id and position to the ButtonClickListener given to setListener, and nothing is
 * reported while no listener is set. A ViewHolder is built once per inflated row and kept in the
 * row's tag, so getView only rebinds content and tags on reuse.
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
import com.dornedor.aroundcar.model.CarOrder;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CarOrderAdapter extends ArrayAdapter<CarOrder> implements View.OnClickListener {

    private Context mContext;

    /**
     * Built once in the constructor and shared by every row: the same placeholder is used while
     * loading, for an empty URI and on failure, and images are cached in memory and on disc in
     * RGB_565.
     */
    private DisplayImageOptions options;

    /**
     * May stay null; onClick checks it at click time, so a listener set after rows are drawn still
     * receives later clicks.
     */
    private ButtonClickListener mListener;

    public void setListener(ButtonClickListener l) {
        mListener = l;
    }

    public CarOrderAdapter(Context context, List<CarOrder> objects) {
        // Resource id 0 is passed because getView is overridden and inflates item_car_order
        // itself, so ArrayAdapter never inflates from this id.
        super(context, 0, objects);
        mContext = context;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_car_empty_image)
                .showImageForEmptyUri(R.mipmap.ic_car_empty_image).showImageOnFail(R.mipmap.ic_car_empty_image)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarOrder item = getItem(position);
        holder.setContent(item);
        // Tags and listeners are set on every bind because a recycled row may have shown another
        // position. For example, a row first bound at position 0 and reused for position 12 gets
        // its tag replaced with 12, so clicks report 12.
        holder.btnSettlement.setTag(Integer.valueOf(position));
        holder.btnSettlement.setOnClickListener(this);
        holder.btnConfirmReceipt.setTag(Integer.valueOf(position));
        holder.btnConfirmReceipt.setOnClickListener(this);
        holder.btnCancel.setTag(Integer.valueOf(position));
        holder.btnCancel.setOnClickListener(this);
        holder.btnRefund.setTag(Integer.valueOf(position));
        holder.btnRefund.setOnClickListener(this);
        holder.btnDelete.setTag(Integer.valueOf(position));
        holder.btnDelete.setOnClickListener(this);

        holder.btnEvaluate.setTag(Integer.valueOf(position));
        holder.btnEvaluate.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the six action button ids are forwarded; any other view id falls through and is
        // ignored.
        switch (v.getId()) {
        case R.id.item_order_btn_to_delete:
        case R.id.item_order_btn_to_cancel:
        case R.id.item_order_btn_to_refund:
        case R.id.item_order_btn_to_settlement:
        case R.id.item_order_btn_to_confirm_receipt:
        case R.id.item_order_btn_to_evaluate:
            if (mListener != null) {
                // Unboxes the Integer position stored in getView; the view id tells the listener
                // which action was chosen.
                mListener.onButtonClick(v.getId(), (Integer) v.getTag());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        TextView tvOrderNo;
        TextView tvTotalFee;
        TextView tvOrderStatus;
        TextView tvOrderTime;
        TextView tvCarName;
        TextView tvCarColor;

        Button btnSettlement;
        Button btnConfirmReceipt;
        Button btnCancel;
        Button btnRefund;
        Button btnDelete;
        Button btnShowOrder;
        Button btnEvaluate;

        ImageView imgCar;

        public ViewHolder(View v) {
            tvOrderNo = (TextView) v.findViewById(R.id.item_car_order_no);
            tvTotalFee = (TextView) v.findViewById(R.id.item_order_total_fee);
            tvOrderStatus = (TextView) v.findViewById(R.id.item_order_status);
            tvOrderTime = (TextView) v.findViewById(R.id.item_order_time);
            tvCarName = (TextView) v.findViewById(R.id.item_order_goods_name);
            tvCarColor = (TextView) v.findViewById(R.id.item_order_car_color);

            btnShowOrder = (Button) v.findViewById(R.id.item_order_btn_to_show_order);
            btnSettlement = (Button) v.findViewById(R.id.item_order_btn_to_settlement);
            btnConfirmReceipt = (Button) v.findViewById(R.id.item_order_btn_to_confirm_receipt);
            btnCancel = (Button) v.findViewById(R.id.item_order_btn_to_cancel);
            btnRefund = (Button) v.findViewById(R.id.item_order_btn_to_refund);
            btnDelete = (Button) v.findViewById(R.id.item_order_btn_to_delete);
            btnEvaluate = (Button) v.findViewById(R.id.item_order_btn_to_evaluate);
            imgCar = (ImageView) v.findViewById(R.id.item_order_goods_image);
        }

        public void setContent(CarOrder item) {
            tvOrderNo.setText(item.getOrderNumber());
            // The total fee field is filled from the order's deposit.
            tvTotalFee.setText(item.getDeposit());
            tvCarName.setText(item.getCarName());
            tvCarColor.setText(item.getCarColor());
            tvOrderTime.setText(TimeUtil.convertLong2String(item.getOrderTime()));
            // The car image goes through the adapter-wide options, so loading, empty and failed
            // images all show the car placeholder.
            ImageLoaderUtil.display(mContext, item.getCarImage(), imgCar, options);
            showOrderStatusDetail(item);
        }

        /**
         * Every button is hidden and the status text cleared first because the holder is reused.
         * Without this, a row that showed an order with status 11 would keep its cancel and
         * settlement buttons when rebound to an order with status 40.
         */
        private void showOrderStatusDetail(CarOrder order) {
            // 待付款（只有待付款时才有取消订单的操作）
            btnSettlement.setVisibility(View.GONE);
            btnConfirmReceipt.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnRefund.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnEvaluate.setVisibility(View.GONE);
            tvOrderStatus.setText("");
            // Any positive refund status takes precedence over the order status. For example,
            // order status 20 with refund status 90 shows only the 90 text and no buttons. An
            // unknown refund code leaves the text blank and every button hidden.
            if (order.getRefundStatus() > 0) {
                switch (order.getRefundStatus()) {
                case 60:
                    // 待商家审核
                    tvOrderStatus.setText("待商家审核");
                    break;
                case 90:
                    // 退款处理中
                    tvOrderStatus.setText("退款处理中");
                    break;
                case 100:
                    // 退款已完成
                    btnDelete.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText("退款已完成");
                    break;
                default:
                    break;
                }

            } else {
                // Reached only when the refund status is 0 or negative; any order status other
                // than 11, 20, 40 and 0 leaves the row without buttons or status text.
                switch (order.getOrderStatus()) {
                case 11:
                    btnCancel.setVisibility(View.VISIBLE);
                    btnSettlement.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText(R.string.car_order_to_pay);
                    break;
                case 20:
                    btnRefund.setVisibility(View.VISIBLE);
                    btnConfirmReceipt.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText(R.string.car_order_to_receive);
                    break;
                case 40:
                    btnDelete.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText(R.string.car_order_has_finished);
                    // The evaluate button appears if either evaluation flag is still 0. For
                    // example, car status 1 with service status 0 still shows it; it stays hidden
                    // only when both are non-zero.
                    if (order.getEvaluateCarStatus() == 0 || order.getEvaluateServiceStatus() == 0) {
                        btnEvaluate.setVisibility(View.VISIBLE);
                    }
                    break;
                case 0:
                    btnDelete.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText(R.string.order_has_canceled);
                    break;
                default:
                    break;
                }
            }

        }
    }

    /**
     * Callback for the action buttons: id is the clicked button's view id, and position is the
     * adapter position read from its tag.
     */
    public interface ButtonClickListener {
        public void onButtonClick(int id, int position);
    }
}
