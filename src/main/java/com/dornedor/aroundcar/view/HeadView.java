/*
 * Title bar inflated from ab_common, holding a back button, a centered title and a right-hand text
 * menu. Its initial title, menu text and visibility come from the header styleable attributes in
 * XML, and setters change them at runtime. Hidden items are set INVISIBLE, so they keep their
 * space in the layout.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.pullview.AbPullListView;

public class HeadView extends RelativeLayout{

	private TextView abTitle;
	private ImageButton abBack;
	private TextView abRightMenu;
	
	// 该标题需要显示的名称
	private String titleName;
	// 该标题右侧菜单名称
	private String rightMenuName;
	// 是否需要显示返回按钮
	private boolean backVisible;
	// 是否需要显示右侧菜单
	private boolean rightMenuVisible;
	
	public HeadView(Context context) {
		// Passing null attrs leaves the title and menu text null and both visibility flags false.
		this(context, null);		
	}
	
	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		inflate(context, R.layout.ab_common, this);		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.header);		
		titleName = ta.getString(R.styleable.header_titleName);
		rightMenuName = ta.getString(R.styleable.header_rightMenuName);
		// Both flags default to false, so the back button and menu are hidden unless the XML
		// enables them.
		backVisible = ta.getBoolean(R.styleable.header_backVisible, false);
		rightMenuVisible = ta.getBoolean(R.styleable.header_rightMenuVisible, false);
		// The TypedArray is recycled after all values are read into fields, which init then
		// applies.
		ta.recycle();		
		
		init();
	}

	private void init() {
		abBack = (ImageButton)findViewById(R.id.ab_btn_back);
		setBackVisible(backVisible);
		
		abTitle = (TextView)findViewById(R.id.ab_title);
		abTitle.setText(titleName);
		
		abRightMenu = (TextView)findViewById(R.id.ab_right_menu);
		abRightMenu.setText(rightMenuName);
		setRightMenuVisible(rightMenuVisible);
	}
	
	/***
	 * 返回键事件监听
	 * @param listener
	 */
	public AbPullListView setOnBackListener(View.OnClickListener listener){
		// Only sets the click listener; the method always returns null.
		abBack.setOnClickListener(listener);
		return null;
	}
	
	public void setBackVisible(boolean visible){
		abBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * 右侧功能按钮监听器
	 * @param listener
	 */
	public void setOnRightMenuListener(View.OnClickListener listener) {
		abRightMenu.setOnClickListener(listener);
	}
	
	public void setRightMenuText(String text){
		// Setting menu text also makes the menu visible, so callers need no separate
		// setRightMenuVisible(true).
		setRightMenuVisible(true);
		abRightMenu.setText(text);
	}
	
	public void setRightMenuText(int textId){
		setRightMenuVisible(true);
		abRightMenu.setText(textId);
	}
	
	public void setRightMenuVisible(boolean visible){
		abRightMenu.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setAbTitle(int resid){
		abTitle.setText(resid);
	}
	
	public void setAbTitle(String title){
		abTitle.setText(title);
	}
	
}
