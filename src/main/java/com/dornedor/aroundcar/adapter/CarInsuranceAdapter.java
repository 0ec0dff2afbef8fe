/*
 * Feeds an expandable list with insurance categories as groups and their getInsItems entries as
 * children. Each child row draws its selection radio, description text and non-deductible option
 * from the model. Taps do not change anything here: for items that are not compulsory, the radio
 * and the non-deductible area report their group and child positions to OnInsureItemClickListener.
 * Rows change only when a new list is passed to dataNotifyChange, and ids are plain positions
 * declared unstable.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.CarInsuranceCate;

import java.util.ArrayList;
import java.util.List;

public class CarInsuranceAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument and keeps that reference as
	 * given; a null list is treated by getGroupCount as zero groups.
	 */
	private List<CarInsuranceCate> mCateList = new ArrayList<>();
	public OnInsureItemClickListener mListener;

	public CarInsuranceAdapter(Context context, List<CarInsuranceCate> cateList) {
		this.mContext = context;
		this.mCateList = cateList;
	}

	//设置监听器
	public void setInsureListener(OnInsureItemClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * 刷新数据
	 *
	 * @param list
	 */
	public void dataNotifyChange(List<CarInsuranceCate> list) {
		// Swaps in the new list reference and triggers a rebind, so every group and child row is
		// redrawn from it.
		this.mCateList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return null == mCateList ? 0 : mCateList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null category entry counts as zero children; otherwise the count is the size of its
		// item list.
		return null == mCateList.get(groupPosition) ? 0
				: mCateList.get(groupPosition).getInsItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCateList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mCateList.get(groupPosition).getInsItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within one group, and hasStableIds returns false, so the list
		// does not rely on ids across refreshes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_insurance_group, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		CarInsuranceCate mode = mCateList.get(groupPosition);
		holder.setContent(mode);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_insurance, null);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// The item is looked up from the current list on each bind, so a recycled row shows the
		// data last passed to dataNotifyChange.
		CarInsuranceCate.CarInsuranceItem mode = mCateList.get(groupPosition)
				.getInsItems().get(childPosition);
		holder.setContent(mode, groupPosition, childPosition);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		private final TextView tvGroupName;

		public GroupHolder(View view) {
			tvGroupName = (TextView) view
					.findViewById(R.id.item_car_insurance_group_tv_name);
		}

		public void setContent(CarInsuranceCate mode) {
			tvGroupName.setText(mode.getInsCateMsg());
		}
	}

	private class ChildHolder {

		private RadioButton rbSelect;
		private TextView tvName, tvContent, tvNonDeductible;
		private LinearLayout llNonDeductible;
		private ImageView imgNonDeductible;

		public ChildHolder(View view) {
			rbSelect = (RadioButton) view
					.findViewById(R.id.item_car_insurance_child_rb_select);
			tvName = (TextView) view
					.findViewById(R.id.item_car_insurance_child_rb_name);
			tvContent = (TextView) view
					.findViewById(R.id.item_car_insurance_child_tv_content);
			llNonDeductible = (LinearLayout) view
					.findViewById(R.id.item_car_insurance_child_ll_non_deductible);
			tvNonDeductible = (TextView) view
					.findViewById(R.id.item_car_insurance_child_tv_non_deductible);
			imgNonDeductible = (ImageView) view
					.findViewById(R.id.item_car_insurance_child_img_non_deductible);
		}

		//设置数据的方法
		public void setContent(final CarInsuranceCate.CarInsuranceItem model,
		                       final int groupPosition, final int childPosition) {
			tvName.setText(model.getItemMsg());

			// The button drawable is applied on every bind, and the checked state and text are
			// then set in both branches, so recycled rows carry nothing over.
			rbSelect.setButtonDrawable(R.drawable.rb_car_insurance_selector);

			// 是否需要投保
			if (model.isHasInsurance()) {
				rbSelect.setChecked(true);  //设置为选中
				//有金额或类型选项时显示项目描述，否则显示“投保”
				if (model.getItemAmount() != null
						&& model.getItemAmount().length > 0) {
					tvContent.setText(model.getItemContent());

				} else if (model.getBlxType() != null
						&& model.getBlxType().length > 0) {
					tvContent.setText(model.getItemContent());

				} else {
					tvContent.setText("投保");
				}

			} else {
				rbSelect.setChecked(false);
				tvContent.setText("");
			}

			// 是否购买不计免赔
			if (model.getIopType() == 1) {
				tvNonDeductible
						.setBackgroundResource(R.color.car_insurance_has_insure);

				imgNonDeductible.setImageResource(R.mipmap.ic_all_select_checked);

			} else {
				tvNonDeductible
						.setBackgroundResource(R.color.car_insurance_un_insure);

				imgNonDeductible.setImageResource(R.mipmap.ic_select_unchecked);

			}

			// 是否需要显示不计免赔
			if (null != model.getIsIop() && model.getIsIop().length > 0) {
				llNonDeductible.setVisibility(View.VISIBLE);

			} else {
				llNonDeductible.setVisibility(View.GONE);
			}

			// Listeners are attached only to items that are not compulsory; compulsory items get
			// null listeners so a recycled row does not keep an earlier item's callbacks and
			// positions.
			if (!model.isHasForcibly()) {  //不是强制险
				rbSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are dropped when no listener is set; the callback receives the
						// positions captured at bind time.
						if (mListener != null) {
							mListener.OnRBClick(groupPosition, childPosition);
						}
					}
				});
				//设置不计免赔监听器
				llNonDeductible.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.OnInsuranceClick(groupPosition,
									childPosition);
						}
					}
				});


			} else {
				rbSelect.setOnClickListener(null);
				llNonDeductible.setOnClickListener(null);
			}
		}
	}

	//接口，用于回调
	public interface OnInsureItemClickListener {

		/**
		 * Receives the tapped child's group and child positions when its radio is clicked;
		 * OnInsuranceClick receives the same pair for the non-deductible area.
		 */
		void OnRBClick(int groupPosition, int childPosition);

		void OnInsuranceClick(int groupPosition, int childPosition);
	}
}
