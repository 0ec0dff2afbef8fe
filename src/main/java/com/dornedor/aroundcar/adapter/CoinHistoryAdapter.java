/*
 * Binds coin history records into recycled rows, each showing the remark, the creation time and a
 * signed amount whose colour separates spending from income. Each row's holder is built once and
 * kept in the row's tag, and rows are rebound by setContent on reuse.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.CoinRecord;

import java.util.List;

public class CoinHistoryAdapter extends ArrayAdapter<CoinRecord> {

    private Context mContext;

    public CoinHistoryAdapter(Context context, List<CoinRecord> objects) {
        // Resource id 0 is unused because getView inflates item_coin_history itself.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise its cached holder
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coin_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoinRecord item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {

        TextView tvReason;
        TextView tvDate;
        TextView tvAmount;

        public ViewHolder(View v) {
            tvReason = (TextView) v.findViewById(R.id.item_coin_history_tv_reason);
            tvDate = (TextView) v.findViewById(R.id.item_coin_history_tv_date);
            tvAmount = (TextView) v.findViewById(R.id.item_coin_history_tv_amount);
        }

        public void setContent(CoinRecord item) {
            tvReason.setText(item.getRemark());
            tvDate.setText(item.getCreateTime());
            // An income of 0 marks the record as spending and shows the cost with a minus, for
            // example cost 5 gives "-5". Any other income shows as "+income", for example 20 gives
            // "+20", and the cost is then not shown. Both branches set the colour, so a recycled
            // row never keeps the other branch's colour.
            if (item.getIncome() == 0) {
                tvAmount.setText("-" + item.getCoast());
                tvAmount.setTextColor(Color.parseColor("#A8A8A8"));
            } else {
                tvAmount.setText("+" + item.getIncome());
                tvAmount.setTextColor(Color.parseColor("#EC482E"));
            }
        }
    }
}
