/*
 * A clickable customer-service entry that opens a chat with the service account. When login is
 * required and F.isLogin() returns false, a click opens LoginActivity. Otherwise a name from
 * F.getImServiceName() starts ChatActivity with that name as the userId extra, and a null name
 * shows a failure toast.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.LoginActivity;
import com.easemob.chatuidemo.activity.ChatActivity;

/**
 * 客服联系
 * 
 */

public class CustomServiceView extends RelativeLayout {
	private Context mContext;
	private RelativeLayout mRoot;
	private String mImServiceName;
	/**
	 * Defaults to true, so the login check applies unless a caller turns it off.
	 */
	private boolean mIsNeedLogin = true;

	public CustomServiceView(Context context) {
		super(context);
		initView(context);
	}

	public CustomServiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 监听点击客服按钮前是否需要登录状态,true or false
	 *
	 * @param isNeedLogin
	 */
	public void setIsNeedLogin(boolean isNeedLogin) {
		this.mIsNeedLogin = isNeedLogin;
	}

	/**
	 * 与客服对话的ID
	 *
	 * @param name
	 */
	public void setImServiceName(String name) {
		// Overwritten by F.getImServiceName() on the next click that reaches the chat branch, so
		// this value does not choose the chat partner.
		mImServiceName = name;
	}

	public String getmImServiceName() {
		return mImServiceName;
	}

	private void initView(Context context) {
		mContext = context;

		inflate(mContext, R.layout.layout_custom_service, this);

		mRoot = (RelativeLayout) findViewById(R.id.customer_service);

		mRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch2Service();
			}
		});

	}

	private void switch2Service() {
		// with login
		if (mIsNeedLogin && !F.isLogin()) {
			// The click ends here; the chat is not opened after login by this code.
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			if (F.getImServiceName() == null) {
				Toast.makeText(mContext,
						R.string.im_service_failed,
						Toast.LENGTH_SHORT).show();
			} else {
				mImServiceName = F.getImServiceName();//客服账号ID
				Bundle bundle = new Bundle();
				// ChatActivity receives the account under the key userId.
				bundle.putString("userId", mImServiceName);
				Intent intent = new Intent(mContext, ChatActivity.class);
				// REORDER_TO_FRONT brings an existing ChatActivity in the task forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}

	}

}
