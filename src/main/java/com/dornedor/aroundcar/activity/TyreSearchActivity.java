/*
 * Lists tyres matching a size passed in by the launching screen. An expandable tab bar offers
 * brand, price-sort and sales-sort filters above a list that loads more pages on pull-up. Every
 * query goes through loadData(API.TIRE_LIST, …), which calls back into initParams to build the
 * request from the current filter fields and mPage, and then into disposeResult with the response.
 * Filter callbacks change those fields and restart from page 1 via resetFilterTyres, while
 * load-more only raises mPage. disposeResult appends results, rebuilds the brand list and rolls
 * mPage back when a later page fails.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.GoodsAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Goods;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultTyreListInfo;
import com.dornedor.aroundcar.view.ExpandTabView;
import com.dornedor.aroundcar.view.GoodsPriceView;
import com.dornedor.aroundcar.view.GoodsSalesView;
import com.dornedor.aroundcar.view.TyreBrandListView;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class TyreSearchActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, TyreBrandListView.ItemSelectListener, ExpandTabView.OnButtonClickListener {

	// 空数据提示文字
	private TextView mTvEmpty;
	// 点击事件上面的筛选界面
	private ExpandTabView mExpandTabView;
	private ArrayList<View> mViewArray;
	private TyreBrandListView mGoodsBrandView;
	private GoodsPriceView mGoodsPriceView;
	private GoodsSalesView mGoodsSalesView;

	// 内容界面
	private PullListView mAbPullListView;
	private List<String> mListBrand;
	private List<Goods> mListGoods;
	private GoodsAdapter mAdapter;
	/**
	 * Page sent with the next request; it starts at 1, is raised before a load-more request and
	 * lowered again if that page fails, so the next attempt asks for the same page.
	 */
	private int mPage = 1;

	// 根据参数查询商品
	private String mTreadWidth;// 胎面宽
	private String mFlatRatio;// 扁平比
	private String mDiameter;// 内径
	private String mParamDetails;// 三个参数组成的详情
	private String mBrandName;// 品牌名称
	private String mSortPrice;// 按照价格排序
	private String mSortSale;// 按照销量排序
	/**
	 * Both sort fields use null to mean no sort, and initParams omits a sort parameter whose field
	 * is null.
	 */
	private static final String SORT_NULL = null;
	private static final String BRAND_ALL = "0";

	// 头部控件
	private TextView mTvTyreSize;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_tyre_search_list;
	}

	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
		// The first query uses the size read from the extras, with no brand and no sort.
		loadData(API.TIRE_LIST, true);
	}

	/**
	 * 接收轮胎型号参数
	 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			mTreadWidth = bundle.getString(Key.TYRE_TREAD_WIDTH);
			mFlatRatio = bundle.getString(Key.TYRE_FLAT_RATIO);
			mDiameter = bundle.getString(Key.TYRE_DIAMETER);
			mParamDetails = bundle.getString(Key.TYRE_SIZE_DETAIL);
		}
	}

	private void initView() {
		mListGoods = new ArrayList<Goods>();
		mListBrand = new ArrayList<String>();

		mExpandTabView = (ExpandTabView) findViewById(R.id.tyre_search_expand_tab_view);
		mAbPullListView = (PullListView) findViewById(R.id.tyre_search_list_view);
		mAdapter = new GoodsAdapter(this, mListGoods);
		mAbPullListView.setAdapter(mAdapter);

		// Only pull-up paging is enabled; disposeResult turns it off again when a page comes back
		// short.
		mAbPullListView.setPullRefreshEnable(false);
		mAbPullListView.setPullLoadEnable(true);

		mTvEmpty = (TextView) findViewById(R.id.tyre_search_tv_empty);

		mTvTyreSize = (TextView) findViewById(R.id.tyre_search_tv_size);
		mTvTyreSize.setText(mParamDetails);

		// Tab views are added in the order brand, price, sales, matching the labels below, which
		// is why onButtonClick treats position 1 as price and 2 as sales.
		mViewArray = new ArrayList<View>();
		mGoodsBrandView = new TyreBrandListView(this);
		mGoodsPriceView = new GoodsPriceView(this);
		mGoodsSalesView = new GoodsSalesView(this);
		mViewArray.add(mGoodsBrandView);
		mViewArray.add(mGoodsPriceView);
		mViewArray.add(mGoodsSalesView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add(getResources().getString(R.string.tab_brand));
		mTextArray.add(getResources().getString(R.string.tab_price));
		mTextArray.add(getResources().getString(R.string.tab_sales));
		mExpandTabView.setValue(mTextArray, mViewArray);
	}

	private void setListener() {
		int resIds[] = { R.id.tyre_search_ab_btn_back };
		for(int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mExpandTabView.setOnButtonClickListener(this);
		mGoodsBrandView.setListener(this);
		mAbPullListView.setAbOnListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tyre_search_ab_btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initParams(MParam param) {
		switch(param.getApi()) {
		case TIRE_LIST:
			param.addParam("tread", mTreadWidth);
			param.addParam("ratio", mFlatRatio);
			param.addParam("diameter", mDiameter);
			param.addParam("page", String.valueOf(mPage));
			// Brand is omitted when none has been chosen yet (null) or when the appended "全部"
			// entry is chosen, so either case queries every brand.
			if(!"全部".equals(mBrandName)) {
				if(mBrandName != null) {
					param.addParam("brand", mBrandName);
				}
			}
			// At most one sort field is set, because each filter callback clears the other, so at
			// most one sort parameter is sent.
			if(mSortPrice != SORT_NULL) {
				param.addParam("orderbyprice", mSortPrice);
			}
			if(mSortSale != SORT_NULL) {
				param.addParam("orderbysales", mSortSale);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void disposeResult(API api, String response) {
		// The load-more indicator is stopped only for pages after the first; page 1 loads leave
		// the list's indicator alone.
		if(mPage > 1) {
			mAbPullListView.stopLoadMore();
		}
		if(response != null) {
			switch(api) {
			case TIRE_LIST:
				ResultTyreListInfo resultTyreListInfo = fromJson(response, ResultTyreListInfo.class);
				if(resultTyreListInfo.isSuccess()) {
					// The brand list is replaced on every successful response, with "全部" appended
					// last so the user can clear the brand filter.
					mListBrand.clear();
					mListBrand.addAll(resultTyreListInfo.getTyreSearch().getBrandList());
					mListBrand.add("全部");
					mGoodsBrandView.setListData(mListBrand);
					int goodsCount = resultTyreListInfo.getTyreSearch().getGoodsList().size();
					// An empty first page swaps the list for the empty-text view; an empty later
					// page adds nothing and keeps what is already shown.
					if(goodsCount == 0 && mPage == 1) {
						mListGoods.clear();
						mAbPullListView.setVisibility(View.GONE);
						mTvEmpty.setVisibility(View.VISIBLE);
					} else {
						mAbPullListView.setVisibility(View.VISIBLE);
						mTvEmpty.setVisibility(View.GONE);
						mListGoods.addAll(resultTyreListInfo.getTyreSearch().getGoodsList());
					}
					mAdapter.notifyDataSetChanged();
					// A page of exactly 10 items keeps load-more available; for example, 7 items
					// means the last page was reached, so pulling up stops asking for more.
					mAbPullListView.setPullLoadEnable(goodsCount == 10);
				} else if(mPage > 1) {
					mPage--;
				}
				break;
			}
		} else if(mPage > 1) {
			mPage--;
		}
	}

	/**
	 * 下拉刷新操作
	 */
	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(API.TIRE_LIST, false);
	}

	/**
	 * 上拉加载更多操作
	 */
	@Override
	public void onLoadMore() {
		mPage ++;
		loadData(API.TIRE_LIST, false);
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		if(!mExpandTabView.onPressBack()) {
			finish();
		}
	}

	/**
	 * 品牌选择回调
	 * @param name
	 */
	@Override
	public void onItemSelected(String name) {
		// Closes the open brand panel, then switches brand and drops any sort, so the new brand
		// starts in default order.
		mExpandTabView.onPressBack();
		mBrandName = name;
		mSortPrice = SORT_NULL;
		mSortSale = SORT_NULL;
		resetFilterTyres();
	}

	/**
	 * 按钮点击回调
	 */
	@Override
	public void onButtonClick(int selectPosition, String sortStr) {
		// Choosing price clears sales and the reverse, keeping only one sort active; positions
		// other than 1 and 2 return without reloading.
		switch(selectPosition) {
		case 1:
			mSortSale = SORT_NULL;
			mSortPrice = sortStr;
			break;
		case 2:
			if(mSortSale != SORT_NULL) {
				return;
			}
			mSortPrice = SORT_NULL;
			mSortSale = sortStr;
			break;
		default:
			return;
		}
		resetFilterTyres();
	}

	/**
	 * Restarts paging by setting mPage back to 1 and clearing the shown goods before the fresh
	 * query, so disposeResult's append yields only the new filter's results.
	 */
	private void resetFilterTyres() {
		mPage = 1;
		mListGoods.clear();
		loadData(API.TIRE_LIST, true);
	}
}
