/*
 * Lists tyre brand names and marks the row whose text equals the selection text as selected. Taps
 * on a brand name are reported to the ItemClickListener set through setListener. The selection is
 * held as a string, so a change made with setSelectionText shows only when rows are bound again.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;

import java.util.List;

public class TyreBrandAdapter extends ArrayAdapter<String> {

	public interface ItemClickListener {
		public void onItemOnclick(String brand);
	}

	private Context mContext;
	private ItemClickListener mListener;
	private String mSelectionText;

	public void setListener(ItemClickListener listener) {
		mListener = listener;
	}

	public String getSelectionText() {
		return mSelectionText;
	}

	public void setSelectionText(String selectionText) {
		this.mSelectionText = selectionText;
	}

	public TyreBrandAdapter(Context context, List<String> objects) {
		super(context, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tyre_brand, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TyreBrandAdapter.ViewHolder) convertView.getTag();
		}
		String item = getItem(position);
		holder.setContent(item);

		// This keyed tag is stored beside the holder in the unkeyed tag slot, so it does not
		// replace the holder.
		convertView.setTag(R.id.tyre_brand_id, item);
		// The click handler reports the brand string held in the text view's tag, so tapping a row
		// passes that row's brand name to onItemOnclick.
		holder.tvBrand.setTag(item);
		holder.tvBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemOnclick(v.getTag().toString());
				}
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		TextView tvBrand;

		public ViewHolder(View v) {
			tvBrand = (TextView) v.findViewById(R.id.tyre_brand_name);
		}

		public void setContent(String item) {
			// A null selection marks no row. The else branch clears any selected state left over
			// from a recycled row.
			if (mSelectionText != null && mSelectionText.equals(item)) {
				tvBrand.setSelected(true);
			} else {
				tvBrand.setSelected(false);
			}

			tvBrand.setText(item);
		}
	}

}
