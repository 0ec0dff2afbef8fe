/*
 * Shows one withdrawal record per row, with its creation time, amount and status name, reusing
 * recycled rows.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.CashOrder;

import java.util.List;

/**
 * Withdrawal rows: time, amount and status.
 */
public class CashOrderAdapter extends ArrayAdapter<CashOrder> {

    public CashOrderAdapter(Context context, List<CashOrder> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_withdrawals_record, parent, false);
        }
        // All three texts are set on every bind, so a recycled row never shows fields left over
        // from another record.
        CashOrder item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_withdrawals_record_tv_name)).setText(item.getCreateTime());
        ((TextView) convertView.findViewById(R.id.item_withdrawals_record_tv_amount)).setText(item.getAmount());
        ((TextView) convertView.findViewById(R.id.item_withdrawals_record_tv_status)).setText(item.getStatusName());
        return convertView;
    }
}
