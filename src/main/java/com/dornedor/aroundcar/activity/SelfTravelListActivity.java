/*
 * Lists self-drive travel articles page by page, with pull-to-refresh and load-more, and opens the
 * detail screen for a tapped row. Each request passes through initParams, which adds the type, the
 * current page and an optional category. disposeResult stops the matching pull indicator, replaces
 * or appends rows, and steps mPage back when a later page fails. mPage is the shared state:
 * onRefresh sets it to 1, onLoadMore raises it, and disposeResult reads it to tell the two apart.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.InfoAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Info;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGetNews;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class SelfTravelListActivity
  extends DataLoadActivity
  implements AdapterView.OnItemClickListener, AbOnListViewListener
{
  private String cateId;
  private String cateName;
  private AbPullListView mAbPullListView;
  private InfoAdapter mAdapter;
  private HeadView mHeader;
  private List<Info> mList;
  /**
   * One-based page number sent with each request. Only values above 1 are ever stepped back.
   */
  private int mPage = 1;
  
  protected int getLayoutResID()
  {
    return R.layout.activity_self_travel_list;
  }
  
  protected void init()
  {
    loadExtraData();
    initView();
    setListener();
    loadData(API.GET_CAR_LIFE_LIST, true);
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position - 1 skips the header row, so tapping the first article (position 1) opens
    // mList.get(0).
    Info data = this.mList.get(position - 1);
    Bundle params = new Bundle();
    params.putString(Key.ARTICLE_ID, data.getArticleId());
    params.putString(Key.ARTICLE_TITLE, data.getTitle());
    // The title and image go along because the detail screen builds its share text and image from
    // them.
    params.putString(Key.ARTICLE_IMAGE_URL, data.getImg());
    switchActivity(SelfTravelDetailActivity.class, params);
  }
  
  public void onRefresh()
  {
    // Setting 1 makes disposeResult stop the refresh indicator and replace the list.
    this.mPage = 1;
    loadData(API.GET_CAR_LIFE_LIST, false);
  }
  
  public void onLoadMore()
  {
    // The page is advanced before the request. disposeResult steps it back if that page fails or
    // comes back empty, so the next load-more asks for it again.
    this.mPage += 1;
    loadData(API.GET_CAR_LIFE_LIST, false);
  }
  
  private void loadExtraData()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      this.cateId = extras.getString(Key.TRAVEL_CATE_ID);
      this.cateName = extras.getString(Key.TRAVEL_CATE_NAME);
    }
  }
  
  private void initView()
  {
    // Created before the adapter, so the adapter and disposeResult work on one list.
    this.mList = new ArrayList<Info>();
    this.mHeader = ((HeadView)findViewById(R.id.self_travel_list_header));
    if (this.cateName != null) {
      this.mHeader.setAbTitle(this.cateName);
    }
    this.mAbPullListView = ((AbPullListView)findViewById(R.id.self_travel_list_list_view));
    this.mAbPullListView.setPullRefreshEnable(true);
    this.mAbPullListView.setPullLoadEnable(true);
    this.mAdapter = new InfoAdapter(this, this.mList);
    this.mAbPullListView.setAdapter(this.mAdapter);
  }
  
  private void setListener()
  {
    this.mAbPullListView.setAbOnListViewListener(this);
    this.mAbPullListView.setOnItemClickListener(this);
    this.mHeader.setOnBackListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SelfTravelListActivity.this.onBackPressed();
      }
    });
  }
  
  protected void initParams(MParam mParam)
  {
    switch (mParam.getApi())
    {
    case GET_CAR_LIFE_LIST:
      mParam.addParam("carstation_type", "CARSTATION_TYPE_TOUR");
      mParam.addParam("page", this.mPage + "");
      // Without a category id the request carries only the type and the page.
      if (this.cateId != null) {
        mParam.addParam("cate_id", this.cateId);
      }
      return;
    default: 
      return;
    }
  }
  
  protected void disposeResult(API api, String response)
  {
    // Page 1 means this reply answers the first load or a refresh; any higher page means a
    // load-more.
    if (this.mPage == 1) {
      this.mAbPullListView.stopRefresh();
    } else {
      this.mAbPullListView.stopLoadMore();
    }
    if (response == null) {
      // A failed request for page 3 leaves mPage at 2. On page 1 nothing changes, and the old rows
      // stay.
      if (this.mPage > 1) {
        this.mPage -= 1;
      }
      return;
    }
    switch (api)
    {
    case GET_CAR_LIFE_LIST:
      ResultGetNews result = fromJson(response, ResultGetNews.class);
      if (result.isSuccess())
      {
        if (this.mPage == 1) {
          // A refresh replaces every row instead of adding to them.
          this.mList.clear();
        }
        List<Info> list = result.getData();
        // An empty later page steps mPage back; an empty first page just leaves the list empty.
        if (list.size() > 0) {
          this.mList.addAll(list);
        } else if (this.mPage > 1) {
          this.mPage -= 1;
        }
        // a full page of 10 means more may follow
        this.mAbPullListView.setPullLoadEnable(list.size() == 10);
        this.mAdapter.notifyDataSetChanged();
      } else if (this.mPage > 1) {
        this.mPage -= 1;
      }
      return;
    default: 
      return;
    }
  }
}
