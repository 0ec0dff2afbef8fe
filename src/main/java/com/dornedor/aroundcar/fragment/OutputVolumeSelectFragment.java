/*
 * Step of the car-type picker between series and manufacture year: it shows the chosen brand's
 * image plus the brand and series names, requests the output volumes for the chosen series, and
 * lists them under one header row. init sets up the views and listener, then starts the load.
 * initParams sends the series id, and disposeResult passes a non-empty reply to setContent, which
 * adds the header, fills mList and only then creates and attaches the adapter. Tapping a row
 * stores the volume on the activity and moves to the manufacture-year step; back returns to series
 * selection.
 */
package com.dornedor.aroundcar.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.CarTypeSelectActivity;
import com.dornedor.aroundcar.adapter.OutputVolumeAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.OutputVolume;
import com.dornedor.aroundcar.result.ResultGetOutputVolume;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OutputVolumeSelectFragment extends CarTypeSelectFragment implements AdapterView.OnItemClickListener {

	private CarTypeSelectActivity mAct;

	private TextView mTvBrandName;

	private TextView mTvSeriesName;

	private ImageView mBrandImg;

	private List<OutputVolume> mList;

	private ListView mListView;

	/**
	 * Created in setContent, so it stays null until a successful, non-empty reply arrives.
	 */
	private OutputVolumeAdapter mAdapter;

	private DisplayImageOptions options;

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_output_volume_select;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		loadData(API.GET_CAR_OUTPUT_VOLUME, true);
	}

	private void initView() {
		if (mContext instanceof CarTypeSelectActivity) {
			mAct = (CarTypeSelectActivity) mContext;
		}

		// Hides the tips button; only the manufacture-year step shows it.
		mAct.setTipsBtnVisibility(false);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.img_default_car)
				.showImageForEmptyUri(R.mipmap.img_default_car)
				.showImageOnFail(R.mipmap.img_default_car)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mBrandImg = (ImageView) mContentView
				.findViewById(R.id.output_volume_select_brand_img);

		ImageLoaderUtil.display(mContext, mAct.brand.getBrandImg(), mBrandImg,
				options);

		mTvBrandName = (TextView) mContentView
				.findViewById(R.id.output_volume_select_brand_name);

		mTvBrandName.setText(mAct.brand.getName());

		mTvSeriesName = (TextView) mContentView
				.findViewById(R.id.output_volume_select_series_name);

		mTvSeriesName.setText(mAct.series.getName());

		mList = new ArrayList<>();

		// No adapter is set here; the list view stays empty until setContent attaches one.
		mListView = (ListView) mContentView
				.findViewById(R.id.output_volume_select_list_view);

	}

	private void setListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the header view
		if (position != 0) {
			// Offset by one for the header, e.g. position 1 picks mList.get(0).
			mAct.outputVolume = mList.get(position - 1);
			mAct.switchFragment(new ManufactureYearSelectFragment(), null);
		}
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case GET_CAR_OUTPUT_VOLUME:
			// Limits the volumes to the chosen series.
			param.addParam("cx_id", mAct.series.getSeriesId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (response != null) {
			switch (api) {
			case GET_CAR_OUTPUT_VOLUME:
				ResultGetOutputVolume resultGetOutputVolume = fromJson(
						response, ResultGetOutputVolume.class);
				if (resultGetOutputVolume.isSuccess()) {
					List<OutputVolume> newList = resultGetOutputVolume.getData();
					// An empty or failed reply leaves the list view with neither header nor
					// adapter.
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

	private void setContent(List<OutputVolume> newList) {

		View headerView = LayoutInflater.from(mContext).inflate(R.layout.series_header, null);

		((TextView) headerView.findViewById(R.id.header_name)).setText("排量");

		// The header is added before setAdapter, the order older ListView versions require; this
		// also makes it position 0 in onItemClick.
		mListView.addHeaderView(headerView);

		mList.addAll(newList);

		mAdapter = new OutputVolumeAdapter(mContext, mList);

		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onFragmentBack() {
		// Back builds a new series fragment, whose init requests its data again.
		mAct.switchFragment(new SeriesSelectFragment(), null);
	}
}
