/*
 * Lets the user pick a tyre size on three wheels (tread width, flat ratio and rim diameter), then
 * opens a tyre search with those values. init finds the views, binds clicks and requests the tyre
 * parameter list. disposeResult stores the three returned arrays and gives each wheel an adapter
 * over one of them. The search button reads each wheel's current index into its array, so it does
 * nothing until that response has arrived. The header image height follows the screen width, and
 * the customer-service entry asks for confirmation before dialling.
 */
package com.dornedor.aroundcar.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.TyreParam;
import com.dornedor.aroundcar.result.ResultGetTyreParam;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.wheel.AbstractWheelTextAdapter;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.PhoneUtil;

public class ReplaceTyreActivity
  extends DataLoadActivity
  implements View.OnClickListener
{
  private ImageView mImgInstruct;
  private CustomServiceView mServiceView;
  private WheelView mWvDiameter;
  private WheelView mWvFlatRatio;
  private WheelView mWvTreadWidth;
  /**
   * Row 0 holds tread widths, row 1 flat ratios and row 2 diameters. It stays null until the
   * parameter request succeeds, and onClick reads the wheel indexes against these rows.
   */
  private TyreParam[][] tyreParams;
  
  protected int getLayoutResID()
  {
    return R.layout.activity_replace_tyre;
  }
  
  protected void init()
  {
    initView();
    setListener();
    // The reply comes back through disposeResult, and initParams adds no parameters to this
    // request.
    loadData(API.TIRE_PARAMETERS, true);
  }
  
  protected void initParams(MParam param)
  {
    switch (param.getApi())
    {
    default: 
      return;
    }
  }
  
  public void onClick(View v)
  {
    switch (v.getId()) {
    default:
      return;
    case R.id.replace_tyre_ab_btn_back:
      onBackPressed();
      return;
    case R.id.replace_tyre_customer_service:
      showServiceCallDialog();
      return;
    case R.id.replace_tyre_btn_search_tyre:
      // A tap before the parameters load, when tyreParams is null and the wheels have no adapters,
      // sends nothing.
      if (this.tyreParams != null)
      {
        // The three keys carry the chosen entries' ids. The size detail joins their display
        // values, so picks of 205, 55 and 16 give "205 / 55 R 16".
        Bundle params = new Bundle();
        params.putString(Key.TYRE_TREAD_WIDTH, this.tyreParams[0][this.mWvTreadWidth.getCurrentItem()].getId());
        params.putString(Key.TYRE_FLAT_RATIO, this.tyreParams[1][this.mWvFlatRatio.getCurrentItem()].getId());
        params.putString(Key.TYRE_DIAMETER, this.tyreParams[2][this.mWvDiameter.getCurrentItem()].getId());
        params.putString(Key.TYRE_SIZE_DETAIL, this.tyreParams[0][this.mWvTreadWidth.getCurrentItem()].getParam() + " / " + this.tyreParams[1][this.mWvFlatRatio.getCurrentItem()].getParam() + " R " + this.tyreParams[2][this.mWvDiameter.getCurrentItem()].getParam());
        switchActivity(TyreSearchActivity.class, params);
      }
      return;
    }
  }
  
  protected void disposeResult(API api, String response)
  {
    // A null response is ignored, and tyreParams and the wheels keep whatever they held before.
    if (response != null) {
      switch (api)
      {
      case TIRE_PARAMETERS:
        ResultGetTyreParam result = fromJson(response, ResultGetTyreParam.class);
        // On failure only the server message is shown, and the wheels get no adapters.
        if (!result.isSuccess())
        {
          showToast(result.getMsg());
          return;
        }
        this.tyreParams = result.getData();
        // Each adapter shows the same row that onClick indexes, so a wheel's current item and the
        // id sent for it point to one entry.
        this.mWvTreadWidth.setViewAdapter(new TireParamAdapter(this, this.tyreParams[0]));
        this.mWvFlatRatio.setViewAdapter(new TireParamAdapter(this, this.tyreParams[1]));
        this.mWvDiameter.setViewAdapter(new TireParamAdapter(this, this.tyreParams[2]));
        return;
      default: 
        return;
      }
    }
  }
  
  private void initView()
  {
    this.mImgInstruct = ((ImageView)findViewById(R.id.replace_tyre_instruct));
    // The height keeps a 640:280 ratio to the screen width. On a 1080 px wide display that is 1080
    // / 640 * 280 = 472.5, cast down to 472 px.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(F.mDisplayWidth * 1.0D / 640.0D * 280.0D));
    this.mImgInstruct.setLayoutParams(layoutParams);
    this.mWvTreadWidth = ((WheelView)findViewById(R.id.replace_tyre_tread_width));
    this.mWvFlatRatio = ((WheelView)findViewById(R.id.replace_tyre_flat_ratio));
    this.mWvDiameter = ((WheelView)findViewById(R.id.replace_tyre_diameter));
    this.mServiceView = ((CustomServiceView)findViewById(R.id.my_custom_service_view));
    this.mServiceView.setImServiceName(F.getImServiceName());
  }
  
  private void setListener()
  {
    int[] resIds = { R.id.replace_tyre_ab_btn_back, R.id.replace_tyre_customer_service, R.id.replace_tyre_btn_search_tyre };
    for (int id : resIds) {
      findViewById(id).setOnClickListener(this);
    }
  }
  
  private void showServiceCallDialog()
  {
    // The left button only closes the dialog. The right button dials the same number the dialog
    // shows as its message.
    showNewAlertDialog(R.string.service_call_number, R.string.dialog_button_cancel, R.string.call, new OnNewClickListener()
    {
      public void onLeftClick() {}
      
      public void onRightClick()
      {
        ReplaceTyreActivity.this.serviceCall();
      }
    });
  }
  
  private void serviceCall()
  {
    PhoneUtil.call(this, getString(R.string.service_call_number));
  }
  
  /**
   * Wheel text adapter: its count is the array length, and item i shows items[i].getParam().
   */
  private class TireParamAdapter
    extends AbstractWheelTextAdapter
  {
    private TyreParam[] items;
    
    public TireParamAdapter(Context context, TyreParam[] items)
    {
      // Each row inflates wheel_item_layout, and setItemTextResource puts the text into its
      // wheel_item_name view.
      super(context, R.layout.wheel_item_layout, 0);
      setItemTextResource(R.id.wheel_item_name);
      this.items = items;
    }
    
    public View getItem(int position, View convertView, ViewGroup parent)
    {
      return super.getItem(position, convertView, parent);
    }
    
    public int getItemsCount()
    {
      return this.items.length;
    }
    
    protected CharSequence getItemText(int index)
    {
      return this.items[index].getParam();
    }
  }
}
