/*
 * Lets the user pick at most one red envelope from a list passed in the intent, and hands the
 * choice back to the caller. loadExtraData reads the list and a preselected coupon id, which
 * getSelectedCouponId returns. initView shows either the list or an empty view. A row tap clears
 * every visible marker before toggling its own. The confirm button returns the chosen RedEnvelope,
 * or null, with RESULT_OK and finishes.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.SelectRedEnvelopeAdapter;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.RedEnvelope;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;

import java.util.ArrayList;
import java.util.List;

public class SelectRedEnvelopeActivity
  extends DataLoadActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private AbPullListView mAbPullListView;
  private SelectRedEnvelopeAdapter mAdapter;
  private View mEmptyView;
  private HeadView mHeader;
  private List<RedEnvelope> mList;
  /**
   * Taken from the intent and returned by getSelectedCouponId; tapping rows does not change it.
   */
  private String mSelectedCouponId;
  private RedEnvelope mSelectedRedEnvelope;
  
  public String getSelectedCouponId()
  {
    return this.mSelectedCouponId;
  }
  
  protected int getLayoutResID()
  {
    return R.layout.activity_select_red_envelope;
  }
  
  protected void init()
  {
    // Runs first, because initView builds the adapter and picks what is visible from mList.
    loadExtraData();
    initView();
    setListener();
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default: 
      return;
    case R.id.ab_btn_back: 
      onBackPressed();
      return;
    case R.id.select_red__btn_sure:
      Intent intent = new Intent();
      // The extra is null when nothing is selected.
      intent.putExtra(Key.GOODS_COUPON, this.mSelectedRedEnvelope);
      setResult(RESULT_OK, intent);
      finish();
      return;
    }
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ImageView ivSelect = (ImageView)view.findViewById(R.id.item_red_envelope_select);
    // The tapped row's state is read here, because the clearing loop below resets it.
    boolean isSelected = ivSelect.isSelected();
    int index = 0;
    // Every visible row is cleared; rows without the select view, such as the header, are skipped.
    while (index < parent.getChildCount())
    {
      View select = parent.getChildAt(index).findViewById(R.id.item_red_envelope_select);
      if (select != null) {
        select.setSelected(false);
      }
      index += 1;
    }
    // This toggles the tapped row, so tapping the row that is already selected leaves nothing
    // selected.
    ivSelect.setSelected(!isSelected);
    if (ivSelect.isSelected())
    {
      // position - 1 skips the header row. The first data row arrives as position 1 and maps to
      // mList index 0.
      this.mSelectedRedEnvelope = this.mList.get(position - 1);
      return;
    }
    this.mSelectedRedEnvelope = null;
  }
  
  private void loadExtraData()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      this.mList = extras.getParcelableArrayList(Key.GOODS_COUPON);
      this.mSelectedCouponId = extras.getString(Key.GOODS_COUPON_SELECTED_ID);
      return;
    }
    // With no extras at all the list is empty, so initView shows the empty view.
    this.mList = new ArrayList<RedEnvelope>();
  }
  
  private void initView()
  {
    this.mHeader = ((HeadView)findViewById(R.id.select_red_envelope_header));
    this.mAbPullListView = ((AbPullListView)findViewById(R.id.select_red_envelope_list_view));
    // Pull refresh and load-more are both off, and nothing in this activity reloads the list.
    this.mAbPullListView.setPullRefreshEnable(false);
    this.mAbPullListView.setPullLoadEnable(false);
    this.mAdapter = new SelectRedEnvelopeAdapter(this, this.mList);
    this.mAbPullListView.setAdapter(this.mAdapter);
    this.mEmptyView = findViewById(R.id.select_red_envelope_coupon_empty);
    // Exactly one of the empty view and the list is shown.
    this.mEmptyView.setVisibility(this.mList.size() > 0 ? View.GONE : View.VISIBLE);
    this.mAbPullListView.setVisibility(this.mList.size() <= 0 ? View.GONE : View.VISIBLE);
  }
  
  private void setListener()
  {
    this.mHeader.setOnBackListener(this);
    this.mHeader.setOnRightMenuListener(this);
    this.mAbPullListView.setOnItemClickListener(this);
    findViewById(R.id.select_red__btn_sure).setOnClickListener(this);
  }
}
