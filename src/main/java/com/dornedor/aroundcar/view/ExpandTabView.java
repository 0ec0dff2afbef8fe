/*
 * Builds a horizontal bar of toggle buttons from setValue, one per title, with a panel view for
 * each. The first button opens or closes a drop-down PopupWindow holding its panel. The other
 * buttons act as sort switches that report their position and an ASC or DESC string to
 * OnButtonClickListener. The current button, its position and one lazily created popup are shared
 * between the click handler, startAnimation and onPressBack. setValue needs an Activity context,
 * and setShowItemNum only changes panel height if it is called before setValue.
 */
package com.dornedor.aroundcar.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;

import java.util.ArrayList;

/**
* 商品列表时使用
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	
	/**
	 * Values kept in each button's select_sort tag and handed to the listener as the sort
	 * argument.
	 */
	private static final String SORT_STRING_DESC = "DESC";
	private static final String SORT_STRING_ASC = "ASC";
	/**
	 * 分类选择
	 */
	private static final int BUTTON_POSITION_CATEGORY = 0;
	/**
	 * 价格排序
	 */
	private static final int BUTTON_POSITION_PRICE = 1;
	/**
	 * 销量排序
	 */
	private static final int BUTTON_POSITION_SALES = 2;
			
	/**
	 * These lists are indexed by button position, so the wrapper in mViewArray at index i belongs
	 * to the button in mToggleButtonArray at index i; setValue appends to them.
	 */
	private ArrayList<String> mTextArray = new ArrayList<String>();	
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> mToggleButtonArray = new ArrayList<ToggleButton>();
	
	
	/**
	 * Position of the last clicked button, read from its select_position tag; startAnimation and
	 * showPopup use it to pick the panel.
	 */
	private int mSelectPosition;
	private ToggleButton mSelectedButton;
	/**
	 * Created on the first category click and reused after that, so its size and settings are
	 * fixed at creation.
	 */
	private PopupWindow mPopupWindow;
	private int mDisplayWidth;
	private int mDisplayHeight;
	
	private Context mContext;
	/**
	 * Number of rows the panel height is sized for; values of 10 or more are capped at 8 rows in
	 * setValue.
	 */
	private int showItemNum = 7;
	/** 按钮点击监听 */
	private OnButtonClickListener mOnButtonClickListener;
	
	public ExpandTabView(Context context) {
		super(context);		
		init(context);
	}
	
	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		init(context);
	}
	
	/**
	 * 设置界面按钮点击监听
	 * @param onButtonClickListener
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.mOnButtonClickListener = onButtonClickListener;
	}
	
	public void setShowItemNum(int num){
		this.showItemNum = num;
	}
	
	private void init(Context context){		
		this.mContext = context;
		// The context is cast to Activity here, so inflating this view with any other context
		// throws ClassCastException.
		mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		mDisplayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	@Override
	public void onDismiss() {
	}
	/**
	 * Positions past the buttons built so far are ignored, so titles can only be changed after
	 * setValue.
	 */
	public void setTitle(String valueText, int position){		
		if(position < mToggleButtonArray.size()){
			mToggleButtonArray.get(position).setText(valueText);
		}
	}
	
	/**
	 * 设置界面值
	 * @param textArray
	 * @param viewArray
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {		
		if(mContext == null){
			return;
		}
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextArray = textArray;
		for (int i = 0; i < textArray.size(); i++) {
			RelativeLayout r = new RelativeLayout(mContext);
			int scaleHeight = (int)(mDisplayHeight * 0.5);
			// Panel height is one item height plus a 1px divider, times the row count; with a 40px
			// item, showItemNum 7 gives 41*7=287px and showItemNum 12 gives 41*8=328px.
			int maxHeight = mContext.getResources().getDimensionPixelSize(R.dimen.expand_item_height);
			maxHeight = maxHeight + 1;//分割线
			maxHeight = showItemNum < 10 ? maxHeight * showItemNum : maxHeight * 8;
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
			rl.leftMargin = 0;
			rl.rightMargin = 0;
			// viewArray must hold at least as many views as textArray has titles, or this get
			// throws IndexOutOfBoundsException.
			r.addView(viewArray.get(i), rl);			
			mViewArray.add(r);
			
			int toggleButtonLayoutId = 0;
			// Positions 0 and 1 use the toggle_button layout and every later position uses
			// toggle_sales_button.
			if(i == BUTTON_POSITION_CATEGORY || i == BUTTON_POSITION_PRICE){
				toggleButtonLayoutId = R.layout.toggle_button;
			} else {
				toggleButtonLayoutId = R.layout.toggle_sales_button;
			}			
			ToggleButton toggleButton = (ToggleButton) mInflater.inflate(toggleButtonLayoutId, this, false);	
			addView(toggleButton);
			
			TextView vSpace = new TextView(mContext);
			vSpace.setBackgroundColor(mContext.getResources().getColor(R.color.line_diver));	
			// A divider is added only after non-last buttons, so n buttons get n-1 dividers.
			if(i < textArray.size() - 1) {
				LayoutParams lpSpace = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				addView(vSpace, lpSpace);
			}
			
			mToggleButtonArray.add(toggleButton);
			// The position is stored on the button so that the shared click handler can tell which
			// button fired.
			toggleButton.setTag(R.id.select_position, i);	
			
			toggleButton.setText(mTextArray.get(i));
			
			// Tapping the panel wrapper outside the caller's view closes the popup through
			// onPressBack.
			r.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPressBack();					
				}
			});
			
			r.setBackgroundColor(mContext.getResources().getColor(R.color.popup_main_background));						
			toggleButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					ToggleButton tButton = (ToggleButton)v;		
					// When another button was active, it is unchecked, and if it was the price
					// button its sort resets to DESC with the neutral arrow, so the next price
					// click starts again at ASC.
					if(mSelectedButton != null && mSelectedButton != tButton){						
						mSelectedButton.setChecked(false);
						int position = (Integer)mSelectedButton.getTag(R.id.select_position);						
						if(position == BUTTON_POSITION_PRICE){
							mSelectedButton.setTag(R.id.select_sort, SORT_STRING_DESC);//价格排序，默认降序
							Drawable drawableFalse = mContext.getResources().getDrawable(R.mipmap.choose_false);
							drawableFalse.setBounds(0, 0, drawableFalse.getMinimumWidth(), drawableFalse.getMinimumHeight());
							mSelectedButton.setCompoundDrawables(null, null, drawableFalse, null);
						}
					}
					mSelectedButton = tButton;
					mSelectPosition = (Integer)mSelectedButton.getTag(R.id.select_position);					
					// ToggleButton has already flipped its checked state before onClick runs, so
					// startAnimation reads isChecked to choose between showing and hiding.
					if(mSelectPosition == BUTTON_POSITION_CATEGORY){//点击分类选择
						startAnimation();						
					} else {//点击非分类选择
						mSelectedButton.setChecked(true);					
						if(mSelectPosition == BUTTON_POSITION_PRICE){//点击价格选择
							//未排序或降序时切换为升序，升序时切换为降序
							if(tButton.getTag(R.id.select_sort) == null || SORT_STRING_DESC.equals(tButton.getTag(R.id.select_sort))){								
								Drawable drawableDesc = mContext.getResources().getDrawable(R.mipmap.choose_true_up);
								drawableDesc.setBounds(0, 0, drawableDesc.getMinimumWidth(), drawableDesc.getMinimumHeight());
								mSelectedButton.setCompoundDrawables(null, null, drawableDesc, null);
								mSelectedButton.setTag(R.id.select_sort, SORT_STRING_ASC);
							} else {
								Drawable drawableAsc = mContext.getResources().getDrawable(R.mipmap.choose_true_down);
								drawableAsc.setBounds(0, 0, drawableAsc.getMinimumWidth(), drawableAsc.getMinimumHeight());
								mSelectedButton.setCompoundDrawables(null, null, drawableAsc, null);
								mSelectedButton.setTag(R.id.select_sort, SORT_STRING_DESC);
							}
						} else if(mSelectPosition == BUTTON_POSITION_SALES) {//点击销量选择
							mSelectedButton.setTag(R.id.select_sort, SORT_STRING_DESC);//销量为降序排列
						}
						// Choosing a sort closes the category popup if it is open.
						if(mPopupWindow != null && mPopupWindow.isShowing()){
							mPopupWindow.dismiss();
						}						
						if(mOnButtonClickListener != null) {
							// The sort string comes from the tag set just above for the price and
							// sales buttons.
							mOnButtonClickListener.onButtonClick(mSelectPosition, mSelectedButton.getTag(R.id.select_sort).toString());
						}
					}								
				}
			});					
		}	
	}
	//**判断是否按返回键**/
	public boolean onPressBack()
	{
		// Returns true only when it closed a visible popup, so the host can consume the back key;
		// it also unchecks the active button.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			hideView();
			if(mSelectedButton != null) {
				mSelectedButton.setChecked(false);
			}
			return true;
		} else {
			return false;
		}
	}

	private void startAnimation(){
		if(mPopupWindow == null){
			// Sized from F's display dimensions, not focusable, and dismissed by touches outside
			// it.
			mPopupWindow = new PopupWindow(mViewArray.get(mSelectPosition), F.mDisplayWidth, F.mDisplayHeight); 
			mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			mPopupWindow.setFocusable(false);
			mPopupWindow.setOutsideTouchable(true);
		}
		// A checked button shows the popup if it is hidden and dismisses it if it is shown; an
		// unchecked button only dismisses a showing popup.
		if(mSelectedButton.isChecked()){
			if (!mPopupWindow.isShowing()) {	
				showPopup(mSelectPosition);
			} else{		        
				mPopupWindow.setOnDismissListener(this);
				mPopupWindow.dismiss();
				hideView(); 
			}
		}else {
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
				hideView();
			}
		}		
	}
			
	/***
	 * 显示PopupWindow
	 * @param position 
	 */
	private void showPopup(final int position) {
		RelativeLayout layout = mViewArray.get(mSelectPosition);
		View view = layout.getChildAt(0);
		// The popup may have been built with a different panel, so the content is swapped before
		// it is anchored directly below this bar.
		if(mPopupWindow.getContentView() != mViewArray.get(position)){
			mPopupWindow.setContentView(mViewArray.get(position));
		}		
		mPopupWindow.showAsDropDown(this, 0, 0);	
	}
	
	private void hideView() {
		RelativeLayout layout = mViewArray.get(mSelectPosition);
		View view = layout.getChildAt(0);
	}
	
	/***
	 * 界面按钮点击监听接口
	 *
	 */
	public interface OnButtonClickListener {
		/***
		 * 按钮点击监听
		 * @param position 点击的按钮index
		 * @param sort 价格和销量为ASC或者DESC
		 */
		public void onButtonClick(final int position, final String sort);	
	}
	
}
