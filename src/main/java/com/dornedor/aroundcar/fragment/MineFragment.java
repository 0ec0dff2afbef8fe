/*
 * Builds the account screen: a pull-to-zoom scroll view assembled from three inflated layouts,
 * plus the avatar, user name, an IM service view and the version name. init inflates and finds the
 * views, then registers this fragment as click listener for a fixed set of row ids. onClick maps
 * each id to an activity launch, and the order-status rows also pass an ORDER_INDEX extra.
 * onResume reads avatar URL and name from F.mUser each time the screen resumes. Logout runs only
 * after the user confirms a dialog.
 */
package com.dornedor.aroundcar.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.AccountActivity;
import com.dornedor.aroundcar.activity.CarInsureOrderActivity;
import com.dornedor.aroundcar.activity.MyCoinHistoryActivity;
import com.dornedor.aroundcar.activity.MyCollectionsActivity;
import com.dornedor.aroundcar.activity.MyNewCarActivity;
import com.dornedor.aroundcar.activity.MyReceivedCommentsActivity;
import com.dornedor.aroundcar.activity.MyRedEnvelopeActivity;
import com.dornedor.aroundcar.activity.MySharesActivity;
import com.dornedor.aroundcar.activity.OrderListActivity;
import com.dornedor.aroundcar.activity.OwnCarActivity;
import com.dornedor.aroundcar.activity.RecommendationActivity;
import com.dornedor.aroundcar.activity.ShowOrderListMineActivity;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Switch2IndexEvent;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.pulltozoomview.PullToZoomScrollViewEx;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.ImageLoaderUtil;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class MineFragment extends DataLoadFragment implements View.OnClickListener {

	private CustomShapeImageView mImgAvatar;

	private TextView mTvUserName;
	private CustomServiceView mServiceView;

	/**
	 * Avatar display options: the default avatar while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	private TextView tvVersionName;

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_mine;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	private void initView() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_mine_avatar_default)
				.showImageForEmptyUri(R.mipmap.ic_mine_avatar_default)
				.showImageOnFail(R.mipmap.ic_mine_avatar_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.mine_scroll_view);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The three parts are inflated with no parent; the scroll view takes them through the
		// setters below.
		View headView = inflater.inflate(R.layout.mine_head_view, null, false);
		View zoomView = inflater.inflate(R.layout.mine_zoom_view, null, false);
		View contentView = inflater.inflate(R.layout.mine_content_view, null,
				false);
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		// Looked up after the three layouts are attached to the scroll view, the order needed for
		// any id that lives inside those inflated layouts.
		mImgAvatar = (CustomShapeImageView) findViewById(R.id.mine_avatar);

		mTvUserName = (TextView) findViewById(R.id.mine_tv_user_name);

		mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
		tvVersionName = (TextView) findViewById(R.id.mine_version_name);
		tvVersionName.setText(F.VERSION_NAME);
	}

	private void setListener() {
		// Every id here must be found, or calling setOnClickListener on a null view in the loop
		// below throws; an id added here also needs a case in onClick, otherwise the tap reaches
		// default and does nothing.
		int[] resIds = new int[]{
		R.id.layout_view
				, R.id.mine_rl_my_orders
				, R.id.mine_ll_to_pay
				, R.id.mine_ll_to_receive
				, R.id.mine_ll_to_evaluate
				, R.id.mine_ll_refund
				, R.id.mine_rl_cars
				, R.id.mine_rl_my_insurance
				, R.id.mine_rl_red_envelope
				, R.id.mine_rl_coin
				, R.id.mine_rl_recommend
				, R.id.mine_rl_my_comment
				, R.id.mine_rl_my_share
				, R.id.mine_rl_my_collections
				, R.id.mine_rl_my_new_car
				, R.id.mine_rl_my_show_order
				, R.id.mine_logout};
		for (int id : resIds) findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the order rows put anything in this bundle; the other rows pass null instead.
		Bundle extras = new Bundle();
		switch (v.getId()) {
		// The plain orders row sends an empty bundle, so no ORDER_INDEX is set.
		case R.id.mine_rl_my_orders:
			switchActivity(OrderListActivity.class, extras);
			break;
		case R.id.mine_ll_to_pay:
			// The to-pay, to-receive, to-evaluate and refund rows pass ORDER_INDEX 1, 2, 3 and 4
			// respectively.
			extras.putInt(Key.ORDER_INDEX, 1);
			switchActivity(OrderListActivity.class, extras);
			break;
		case R.id.mine_ll_to_receive:
			extras.putInt(Key.ORDER_INDEX, 2);
			switchActivity(OrderListActivity.class, extras);
			break;
		case R.id.mine_ll_to_evaluate:
			extras.putInt(Key.ORDER_INDEX, 3);
			switchActivity(OrderListActivity.class, extras);
			break;
		case R.id.mine_ll_refund:
			extras.putInt(Key.ORDER_INDEX, 4);
			switchActivity(OrderListActivity.class, extras);
			break;
		case R.id.mine_rl_recommend:
			switchActivity(RecommendationActivity.class, null);
			break;
		case R.id.mine_rl_cars:
			switchActivity(OwnCarActivity.class, null);
			break;
		case R.id.mine_rl_my_insurance:
			switchActivity(CarInsureOrderActivity.class, null);
			break;
			case R.id.mine_rl_red_envelope:
			switchActivity(MyRedEnvelopeActivity.class, null);
			break;
			case R.id.mine_rl_coin:
			switchActivity(MyCoinHistoryActivity.class, null);
			break;
			case R.id.mine_rl_my_collections:
			switchActivity(MyCollectionsActivity.class, null);
			break;
			case R.id.mine_rl_my_show_order:
			switchActivity(ShowOrderListMineActivity.class, null);
			break;
			case R.id.mine_rl_my_new_car:
			switchActivity(MyNewCarActivity.class, null);
			break;
	case R.id.mine_rl_my_comment:
		switchActivity(MyReceivedCommentsActivity.class , null);
		break ;
			case R.id.mine_rl_my_share:
			switchActivity(MySharesActivity.class , null);
			break;
			// Logout starts no activity; it only opens the confirmation dialog.
			case R.id.mine_logout:
			showLogoutDialog();
			break;
			case R.id.layout_view:
			switchActivity(AccountActivity.class , null);
			break;
		default:
			break;
		}
	}

	private void showLogoutDialog() {
		showNewAlertDialog(R.string.logout_hint, R.string.dialog_button_cancel,
				R.string.dialog_button_sure, new OnNewClickListener() {
					// The cancel button does nothing here.
					@Override
					public void onLeftClick() {
					}

					@Override
					public void onRightClick() {

						// Confirming logs out of the IM SDK first, then calls F.logout, then posts
						// a Switch2IndexEvent on the default EventBus for its subscribers.
						DemoHXSDKHelper.getInstance().logout(true, null);

						F.logout(mContext);

						EventBus.getDefault().post(new Switch2IndexEvent());
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

		// These are read on every resume rather than once in init, so the avatar and name match
		// F.mUser each time the screen returns.
		ImageLoaderUtil.display(mContext, F.mUser.getAvatarUrl(), mImgAvatar,
				options);

		mTvUserName.setText(F.mUser.getUserName());
	}
}
