/*
 * Final step of the car-type picker: it shows the brand image and the brand, series and
 * output-volume names already chosen on the hosting CarTypeSelectActivity, then lists the
 * manufacture years for the chosen output volume, sorted. init sets up the views, registers the
 * click listener and only then starts the load. initParams adds the request arguments, and
 * disposeResult parses the reply into the list the adapter was built over. Tapping a year stores
 * it on the activity and ends the selection, and back returns to the output-volume step.
 */
package com.dornedor.aroundcar.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.CarTypeSelectActivity;
import com.dornedor.aroundcar.adapter.ManufactureYearAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.ManufactureYear;
import com.dornedor.aroundcar.result.ResultGetManufactureYear;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.view.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManufactureYearSelectFragment extends CarTypeSelectFragment implements AdapterView.OnItemClickListener {

	/**
	 * Host activity, cast from mContext; it carries the brand, series and output volume chosen in
	 * earlier steps and receives the year picked here.
	 */
	private CarTypeSelectActivity mAct;

	private TextView mTvBrandName;

	private TextView mTvSeriesName;

	private TextView mTvOutputVolume;

	private ImageView mBrandImg;

	/**
	 * Backing list of mAdapter; replies are appended to this same instance and shown after
	 * notifyDataSetChanged.
	 */
	private List<ManufactureYear> mList;

	private NoScrollListView mNoScrollListView;

	private ManufactureYearAdapter mAdapter;

	private DisplayImageOptions options;

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_manufacture_year_select;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// Issued last, once mAct, mList and mAdapter are set, since initParams reads mAct and
		// disposeResult fills mList and refreshes mAdapter.
		loadData(API.GET_CAR_MANUFACTURE_YEAR, true);
	}

	private void initView() {
		if (mContext instanceof CarTypeSelectActivity) {
			mAct = (CarTypeSelectActivity) mContext;
		}

		// Only this step shows the tips button; the series and output-volume steps hide it.
		mAct.setTipsBtnVisibility(true);

		// Same default car image while loading, for an empty URI and on failure; RGB_565 stores
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.img_default_car)
				.showImageForEmptyUri(R.mipmap.img_default_car)
				.showImageOnFail(R.mipmap.img_default_car)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mBrandImg = (ImageView) mContentView
				.findViewById(R.id.manufacture_year_select_brand_img);

		ImageLoaderUtil.display(mContext, mAct.brand.getBrandImg(), mBrandImg,
				options);

		mTvBrandName = (TextView) mContentView
				.findViewById(R.id.manufacture_year_select_brand_name);

		mTvBrandName.setText(mAct.brand.getName());

		mTvSeriesName = (TextView) mContentView
				.findViewById(R.id.manufacture_year_select_series_name);

		mTvSeriesName.setText(mAct.series.getName());

		mTvOutputVolume = (TextView) mContentView
				.findViewById(R.id.manufacture_year_select_output_volume_name);

		mTvOutputVolume.setText(mAct.outputVolume.getName());

		mList = new ArrayList<>();

		mNoScrollListView = (NoScrollListView) mContentView
				.findViewById(R.id.manufacture_year_select_year_list_view);

		mAdapter = new ManufactureYearAdapter(mContext, mList);

		mNoScrollListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mNoScrollListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// There is no header row here, so position indexes mList directly, e.g. tapping the third
		// row picks mList.get(2).
		mAct.manufactureYear = mList.get(position);
		mAct.finishSelect();
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case GET_CAR_MANUFACTURE_YEAR:
			// Both the id and the display name of the chosen output volume are sent.
			param.addParam("pl_id", mAct.outputVolume.getOutputVolumeId());
			param.addParam("pl", mAct.outputVolume.getName());
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (response != null) {
			switch (api) {
			case GET_CAR_MANUFACTURE_YEAR:
				ResultGetManufactureYear resultGetManufactureYear = fromJson(
						response, ResultGetManufactureYear.class);
				// An unsuccessful reply leaves the list untouched and skips the refresh.
				if (resultGetManufactureYear.isSuccess()) {
					List<ManufactureYear> newList = resultGetManufactureYear
							.getData();
					if (newList.size() > 0) {
						// Uses ManufactureYear's natural ordering, so that type must stay
						// Comparable.
						Collections.sort(newList);
						mList.addAll(newList);
					}
					// Refreshes even when the reply held no years.
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFragmentBack() {
		// Back builds a new output-volume fragment, whose init requests its data again.
		mAct.switchFragment(new OutputVolumeSelectFragment(), null);
	}
}
