/*
 * Lists delivery addresses and passes the set-default, edit and delete actions to the hosting
 * DeliveryAddressManagementActivity. getView rebinds content, tags and listeners on each call, and
 * onClick reads each clicked view's tag with the type that getView stored there. The set-default
 * and delete views carry the address id as a String, while the edit view carries the whole
 * DeliveryAddress. The default address shows a flag image in place of its set-default button.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.DeliveryAddressManagementActivity;
import com.dornedor.aroundcar.model.DeliveryAddress;

import java.util.List;

public class DeliveryAddressAdapter extends ArrayAdapter<DeliveryAddress> implements View.OnClickListener {

    private Context mContext;
    /**
     * Assigned only when the context is a DeliveryAddressManagementActivity; every branch of
     * onClick that handles an action calls it.
     */
    private DeliveryAddressManagementActivity mAct;

    public DeliveryAddressAdapter(Context context, List<DeliveryAddress> objects) {
        // Resource id 0 is unused because getView inflates item_delivery_address itself.
        super(context, 0, objects);
        mContext = context;
        if (context instanceof DeliveryAddressManagementActivity) {
            mAct = (DeliveryAddressManagementActivity) context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_delivery_address, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeliveryAddress item = getItem(position);
        holder.setContent(item);
        // The tags are reset on every bind so a recycled row reports the current address. Their
        // types must match the casts in onClick: an id for set-default and delete, and the
        // DeliveryAddress object for edit.
        holder.btnSetDefault.setTag(item.getAddressId());
        holder.btnSetDefault.setOnClickListener(this);
        holder.tvEdit.setTag(item);
        holder.tvEdit.setOnClickListener(this);
        holder.tvDelete.setTag(item.getAddressId());
        holder.tvDelete.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any other id is ignored.
        switch (v.getId()) {
        case R.id.item_delivery_address_delete:
            // Delete passes only the id, and the activity shows a dialog rather than deleting at
            // once.
            mAct.showDeleteDialog((String) v.getTag());
            break;
        case R.id.item_delivery_address_edit:
            mAct.editAddress((DeliveryAddress) v.getTag());
            break;
        case R.id.item_delivery_address_btn_set_default:
            String addressId = (String) v.getTag();
            mAct.setDefaultAddress(addressId);
            break;
        default:
            break;
        }
    }

    private final class ViewHolder {
        TextView tvEdit;
        TextView tvConsigneeAddress;
        TextView tvConsigneeName;
        TextView tvConsigneePhone;
        Button btnSetDefault;
        ImageView imgDefaultFlag;
        TextView tvDelete;

        public ViewHolder(View v) {
            tvEdit = (TextView) v.findViewById(R.id.item_delivery_address_edit);
            tvConsigneeAddress = (TextView) v.findViewById(R.id.item_delivery_address_consignee_address);
            tvConsigneeName = (TextView) v.findViewById(R.id.item_delivery_address_consignee_name);
            tvConsigneePhone = (TextView) v.findViewById(R.id.item_delivery_address_consignee_phone);
            btnSetDefault = (Button) v.findViewById(R.id.item_delivery_address_btn_set_default);
            imgDefaultFlag = (ImageView) v.findViewById(R.id.item_delivery_address_default_flag);
            tvDelete = (TextView) v.findViewById(R.id.item_delivery_address_delete);
        }

        public void setContent(DeliveryAddress item) {
            tvConsigneeAddress.setText(item.getAddress());
            tvConsigneeName.setText(item.getConsignee());
            tvConsigneePhone.setText(item.getPhoneMob());
            // The button and the flag always take opposite visibilities, so exactly one of them
            // shows for each address.
            btnSetDefault.setVisibility(item.isDefault() ? View.GONE : View.VISIBLE);
            imgDefaultFlag.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
        }
    }

}
