/*
 * Renders delivery tracking records as a vertical timeline of date, time, remark and a step icon.
 * The first row gets a start icon, the last row gets a finish icon and highlight colour only when
 * setIsFinished(true) was called, and all other rows get a point icon. Every row is inflated
 * fresh.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Delivery;

import java.util.List;

public class DeliveryRecordAdapter extends ArrayAdapter<Delivery.Record> {

    private Context context;
    /**
     * Defaults to false; a new value is read only in later getView calls.
     */
    private boolean isFinished;

    public DeliveryRecordAdapter(Context context, List<Delivery.Record> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the highlight colours
        // set on a finished last row never carry over to other rows.
        View view = LayoutInflater.from(context).inflate(R.layout.item_delivery_record, null);
        TextView tvDate = (TextView) view.findViewById(R.id.item_delivery_record_tv_date);
        TextView tvTime = (TextView) view.findViewById(R.id.item_delivery_record_tv_time);
        ImageView imgStep = (ImageView) view.findViewById(R.id.item_delivery_record_img_step);
        TextView tvRemark = (TextView) view.findViewById(R.id.item_delivery_record_tv_remark);
        Delivery.Record item = getItem(position);
        // Position 0 is checked first. A finished list with one record therefore shows the start
        // icon, not the finish icon.
        if (position == 0) {
            imgStep.setBackgroundResource(R.drawable.ic_step_start);
        } else if (isFinished && position == getCount() - 1) {
            imgStep.setBackgroundResource(R.drawable.ic_step_finish);
            tvDate.setTextColor(context.getResources().getColor(R.color.flamingo));
            tvTime.setTextColor(context.getResources().getColor(R.color.flamingo));
            tvRemark.setTextColor(context.getResources().getColor(R.color.flamingo));
        } else {
            imgStep.setBackgroundResource(R.drawable.ic_step_point);
        }
        // The datetime is split on spaces: a value such as "<date> <time>" fills the date and time
        // fields, and any further parts are dropped. The value must contain a space, or
        // dateTime[1] throws ArrayIndexOutOfBoundsException.
        String[] dateTime = item.getDatetime().split(" ");
        tvDate.setText(dateTime[0]);
        tvTime.setText(dateTime[1]);
        tvRemark.setText(item.getRemark());
        return view;
    }

}
