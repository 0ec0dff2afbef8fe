/*
 * Adapts a list of PeccancyResult items into rows that show the time, the points and fine, the
 * location and the description of each record. getView inflates or reuses a row and binds the item
 * through a ViewHolder kept in the row's tag.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.PeccancyResult;

import java.util.List;

/**
 * @desc:车辆违章查询返回来的违章列表Adapter
 */
public class PeccancyResultAdapter extends ArrayAdapter<PeccancyResult> {
    private Context mContext;
    
    public PeccancyResultAdapter(Context context, List<PeccancyResult> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as tag, so the layout is only inflated and
        // searched when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_peccancy_result, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        PeccancyResult item = getItem(position);
        holder.setContent(item);
        return convertView;
    }
    
    /**
     * Holds the four text views of one row so they are found once per inflated layout.
     */
    private final class ViewHolder {
        TextView tvPeccancyTime, tvPeccancyPenaltyInfo, tvPeccancyAddr, tvPeccancyInfo;
        public ViewHolder(View v) {
            tvPeccancyTime = (TextView) v.findViewById(R.id.item_peccancy_result_tv_peccancy_time);
            tvPeccancyPenaltyInfo = (TextView) v.findViewById(R.id.item_peccancy_result_tv_peccancy_penalty_info);
            tvPeccancyAddr = (TextView) v.findViewById(R.id.item_peccancy_result_tv_peccancy_addr);
            tvPeccancyInfo = (TextView) v.findViewById(R.id.item_peccancy_result_tv_peccancy_info);
        }
        
        public void setContent(PeccancyResult item) {
            tvPeccancyTime.setText(item.getDate());
            // Points and fine are concatenated into one line: getFen() 3 and getMoney() 200 give
            // "计3分，罚200元".
            tvPeccancyPenaltyInfo.setText("计"+item.getFen()+"分，罚"+item.getMoney()+"元");
            tvPeccancyAddr.setText(item.getArea());
            tvPeccancyInfo.setText(item.getAct());
        }
    }
}
