/*
 * Series step of the car-type picker: it shows the chosen brand's image and name, requests that
 * brand's series, and splits them into two lists, domestic and imported. Each list has its own
 * adapter and gets a labelled header row only when it is non-empty. init sets up the views and one
 * shared click listener, then starts the load; initParams sends the brand id, and disposeResult
 * passes a non-empty reply to setContent. A tap is routed by the clicked list's id to the matching
 * backing list, stored on the activity, and moves on to output-volume selection; back returns to
 * brand selection.
 */
package com.dornedor.aroundcar.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.CarTypeSelectActivity;
import com.dornedor.aroundcar.adapter.SeriesAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Series;
import com.dornedor.aroundcar.result.ResultGetSeries;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.view.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeriesSelectFragment extends CarTypeSelectFragment implements AdapterView.OnItemClickListener {

	private CarTypeSelectActivity mAct;

	private TextView mTvBrandName;

	private ImageView mBrandImg;

	/**
	 * Holds the series whose isDomestic() is true; mImportedList takes the rest.
	 */
	private List<Series> mDomesticList;

	private NoScrollListView mDomesticListView;

	private SeriesAdapter mDomesticAdapter;

	private List<Series> mImportedList;

	private NoScrollListView mImportedListView;

	private SeriesAdapter mImportedAdapter;

	private DisplayImageOptions options;

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_series_select;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		loadData(API.GET_CAR_SERIES, true);
	}

	private void initView() {
		if (mContext instanceof CarTypeSelectActivity) {
			mAct = (CarTypeSelectActivity) mContext;
		}

		mAct.setTipsBtnVisibility(false);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.img_default_car)
				.showImageForEmptyUri(R.mipmap.img_default_car)
				.showImageOnFail(R.mipmap.img_default_car)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mBrandImg = (ImageView) mContentView
				.findViewById(R.id.series_select_brand_img);

		ImageLoaderUtil.display(mContext, mAct.brand.getBrandImg(), mBrandImg,
				options);

		mTvBrandName = (TextView) mContentView
				.findViewById(R.id.series_select_brand_name);

		mTvBrandName.setText(mAct.brand.getName());

		mDomesticList = new ArrayList<>();

		mImportedList = new ArrayList<>();

		mDomesticListView = (NoScrollListView) mContentView
				.findViewById(R.id.series_select_domestic_list_view);

		mImportedListView = (NoScrollListView) mContentView
				.findViewById(R.id.series_select_imported_list_view);
	}

	private void setListener() {
		// Both lists share this fragment as listener; onItemClick tells them apart by
		// parent.getId().
		mDomesticListView.setOnItemClickListener(this);
		mImportedListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the header view
		if (position != 0) {
			// Each list has its own header, so positions are offset per list, e.g. the second
			// imported row (position 2) picks mImportedList.get(1).
			switch (parent.getId()) {
			case R.id.series_select_domestic_list_view:
				mAct.series = mDomesticList.get(position - 1);
				break;
			case R.id.series_select_imported_list_view:
				mAct.series = mImportedList.get(position - 1);
				break;
			default:
				break;
			}
			mAct.switchFragment(new OutputVolumeSelectFragment(), null);
		}
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case GET_CAR_SERIES:
			// Limits the series to the chosen brand.
			param.addParam("pp_id", mAct.brand.getBrandId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (response != null) {
			switch (api) {
			case GET_CAR_SERIES:
				ResultGetSeries resultGetSeries = fromJson(
						response, ResultGetSeries.class);
				if (resultGetSeries.isSuccess()) {
					List<Series> newList = resultGetSeries.getData();
					if (newList.size() > 0) {
						setContent(newList);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void setContent(List<Series> newList) {
		// Partitions in reply order, and each item lands in exactly one list.
		for (Series item : newList) {

			if (item.isDomestic())
				mDomesticList.add(item);
			else
				mImportedList.add(item);
		}

		// The domestic header is added only for a non-empty list and before setAdapter, so an
		// empty list shows no header row.
		if(mDomesticList.size() > 0){
			View domesticHeaderView = LayoutInflater.from(mContext).inflate(R.layout.series_header, null);

			((TextView)domesticHeaderView.findViewById(R.id.header_name)).setText("国产");

			mDomesticListView.addHeaderView(domesticHeaderView);
		}

		// The adapter is set even for an empty list.
		mDomesticAdapter = new SeriesAdapter(mContext, mDomesticList);
		mDomesticListView.setAdapter(mDomesticAdapter);

		// Same rule for the imported list, with its own header label.
		if(mImportedList.size() > 0){
			View importedHeaderView = LayoutInflater.from(mContext).inflate(R.layout.series_header, null);

			((TextView)importedHeaderView.findViewById(R.id.header_name)).setText("进口");

			mImportedListView.addHeaderView(importedHeaderView);
		}
		mImportedAdapter = new SeriesAdapter(mContext, mImportedList);
		mImportedListView.setAdapter(mImportedAdapter);
	}

	@Override
	public void onFragmentBack() {
		// Back builds a new brand fragment in place of this one.
		mAct.switchFragment(new BrandSelectFragment(), null);
	}
}
