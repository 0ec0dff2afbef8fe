/*
 * Shows a city picker with the located city, a grid of hot cities and a full sorted list that a
 * letter sidebar can jump through. init builds the views, binds listeners and fills both lists
 * from six fixed names; only the full list is sorted, by PinyinComparator. Location callbacks
 * write the city name and coordinates into static fields on F. A letter overlay is added straight
 * to the window, handed to the sidebar, and removed again in onDestroy.
 */
package com.dornedor.aroundcar.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.AllCityAdapter;
import com.dornedor.aroundcar.adapter.HotCityAdapter;
import com.dornedor.aroundcar.model.City;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.SideBar;
import com.dornedor.common.view.NoScrollGridView;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCityActivity
  extends FixPositionActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener
{
  private AllCityAdapter mAllCityAdapter;
  private ListView mAllCityListView;
  /**
   * Backs AllCityAdapter; after simulate it holds the same City objects as the hot list.
   */
  private List<City> mAllCityList;
  private HeadView mHeader;
  private HotCityAdapter mHotCityAdapter;
  private NoScrollGridView mHotCityGridView;
  /**
   * Backs HotCityAdapter, so adding to this list and then notifying the adapter refreshes the
   * grid.
   */
  private List<City> mHotCityList = new ArrayList<City>();
  private SideBar mSideBar;
  private TextView mTvLocation;
  private TextView mOverlay;
  
  public SelectCityActivity()
  {
    this.mAllCityList = new ArrayList<City>();
  }
  
  protected int getLayoutResID()
  {
    return R.layout.activity_select_city;
  }
  
  protected void init()
  {
    initView();
    setListener();
    // Must follow initView, because simulate notifies the adapters created there.
    simulate();
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.ab_btn_back:
      onBackPressed();
      return;
    default: 
      return;
    }
  }
  
  protected void onReceiveLoc(BDLocation bdLocation)
  {
    // A null city shows a fixed message, and F keeps its previous city and coordinates.
    String city = bdLocation.getCity();
    if (city == null)
    {
      this.mTvLocation.setText("未能获取您的位置");
      return;
    }
    // Every occurrence of that character is removed before the name goes into the shared F.city.
    F.city = bdLocation.getCity().replace("市", "");
    this.mTvLocation.setText(F.city);
    F.latitude = bdLocation.getLatitude();
    F.longitude = bdLocation.getLongitude();
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
  
  public void onTouchingLetterChanged(String s)
  {
    // Turns the first character of the touched sidebar entry into the first list position of that
    // section. A result of -1 means no city is in that section, so the list does not move.
    int position = this.mAllCityAdapter.getPositionForSection(s.charAt(0));
    if (position != -1) {
      this.mAllCityListView.setSelection(position);
    }
  }
  
  private void initView()
  {
    this.mHeader = ((HeadView)findViewById(R.id.select_city_header));
    this.mTvLocation = ((TextView)findViewById(R.id.select_city_tv_location));
    // mTvLocation is found before location starts, because onReceiveLoc writes into it.
    initLocation();
    this.mHotCityGridView = ((NoScrollGridView)findViewById(R.id.select_city_hot_city_grid_view));
    this.mHotCityAdapter = new HotCityAdapter(this, this.mHotCityList);
    this.mHotCityGridView.setAdapter(this.mHotCityAdapter);
    this.mAllCityListView = ((ListView)findViewById(R.id.select_city_all_city_list_view));
    this.mAllCityAdapter = new AllCityAdapter(this, this.mAllCityList);
    this.mAllCityListView.setAdapter(this.mAllCityAdapter);
    this.mSideBar = ((SideBar)findViewById(R.id.select_city_sidebar));
    // Runs last, since the overlay is handed to mSideBar, which is found just above.
    initOverlay();
  }
  
  private void initOverlay()
  {
    LayoutInflater inflater = LayoutInflater.from(this);
    TextView overlay = (TextView)inflater.inflate(R.layout.overlay, null);
    // The sidebar decides when the letter overlay appears.
    overlay.setVisibility(View.INVISIBLE);
    // The overlay never takes focus or touches from the list.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT);
    WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    // A view added to the window stays there after the activity's own views go away, so onDestroy
    // has to remove it.
    windowManager.addView(overlay, lp);
    this.mOverlay = overlay;
    this.mSideBar.setOverlay(overlay);
  }
  
  protected void onDestroy()
  {
    // Removes the window view before the base teardown. Clearing the field makes any second call
    // do nothing.
    if (this.mOverlay != null)
    {
      ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(this.mOverlay);
      this.mOverlay = null;
    }
    super.onDestroy();
  }
  
  private void setListener()
  {
    this.mHeader.setOnBackListener(this);
    this.mHotCityGridView.setOnItemClickListener(this);
    this.mSideBar.setOnTouchingLetterChangedListener(this);
  }
  
  private void simulate()
  {
    String[] citys = new String[6];
    citys[0] = "北京";
    citys[1] = "上海";
    citys[2] = "广州";
    citys[3] = "深圳";
    citys[4] = "苏州";
    citys[5] = "杭州";
    for (String city : citys) {
      this.mHotCityList.add(new City(city));
    }
    this.mHotCityAdapter.notifyDataSetChanged();
    this.mAllCityList.addAll(this.mHotCityList);
    // Only the full list is sorted; the hot grid keeps the order of the fixed array.
    Collections.sort(this.mAllCityList, new PinyinComparator());
    this.mAllCityAdapter.notifyDataSetChanged();
  }
  
  public class PinyinComparator
    implements Comparator<City>
  {
    public PinyinComparator() {}
    
    // "@" entries sort first, "#" entries last, the rest by sort letter
    public int compare(City o1, City o2)
    {
      // Cities with the same letter compare equal, and Collections.sort is stable, so they keep
      // their insertion order.
      if (o1.getSortLetters().equals(o2.getSortLetters())) {
        return 0;
      }
      // Because this test comes first, "@" against "#" gives -1 and "#" against "@" gives 1 at the
      // next test, so the two orders agree.
      if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
        return -1;
      }
      if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
        return 1;
      }
      // Every other pair uses plain String order, for example "B" before "S".
      return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
  }
}
