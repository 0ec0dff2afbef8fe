/*
 * Shows one self-drive travel article in a bridge web view and lets the user share it. init reads
 * the article id, title and image from the intent, binds the views and header clicks, registers
 * the handlers the page can call, and then loads the page built from the id. Back is passed to the
 * page unless the offline layout is showing. Through its handlers the page can close the activity,
 * open the customer-service chat or send the user to login.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeHandler;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.jsbridge.CallBackFunction;
import com.dornedor.common.util.L;
import com.easemob.chatuidemo.activity.ChatActivity;

public class SelfTravelDetailActivity
  extends ShareBaseActivity
  implements View.OnClickListener
{
  private String articleId;
  private String articleTitle;
  private String imageUrl;
  private HeadView mHeader;
  private View mLayoutNetworkDisconnected;
  /**
   * Set in loadWebUrl; the share action builds its link from it.
   */
  private String url;
  private BridgeWebView webView;
  
  protected int getLayoutResID()
  {
    return R.layout.activity_self_travel_detail;
  }
  
  protected void init()
  {
    loadExtraData();
    initView();
    setListener();
    // Handlers are registered before the page loads, so they are in place for its first calls.
    bindJsHandlers();
    loadWebUrl();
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
    case R.id.ab_right_menu:
      String title = this.articleTitle;
      // A missing or empty title falls back to a fixed text, and a fixed prefix is added in both
      // cases.
      if (TextUtils.isEmpty(this.articleTitle)) {
        title = "自驾游，一场说走就走的旅行。";
      }
      title = "【示例车友】" + title;
      // One link, the page url plus &share=1, is passed as both the share url and the last
      // showShare argument.
      String url = this.url + "&share=1";
      showShare(title, url, getResources().getString(R.string.share_self_travel_context), this.imageUrl, url);
      return;
    }
  }
  
  /**
   * While offline, back finishes here. Otherwise the page gets "onBackPressJs", its reply is
   * ignored, and the activity closes when the page calls "callNativeBack".
   */
  public void onBackPressed()
  {
    if (this.mLayoutNetworkDisconnected.getVisibility() == View.VISIBLE)
    {
      finish();
      return;
    }
    this.webView.callHandler("onBackPressJs", "data from Java", new CallBackFunction()
    {
      public void onCallBack(String data) {}
    });
  }
  
  protected void showNetworkConnection(boolean isConnected)
  {
    // The disconnected layout shows only while offline.
    this.mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
  }
  
  private void loadExtraData()
  {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      this.articleId = bundle.getString(Key.ARTICLE_ID);
      this.articleTitle = bundle.getString(Key.ARTICLE_TITLE);
      this.imageUrl = bundle.getString(Key.ARTICLE_IMAGE_URL);
    }
  }
  
  private void initView()
  {
    this.mHeader = ((HeadView)findViewById(R.id.self_travel_detail_header));
    this.webView = ((BridgeWebView)findViewById(R.id.self_travel_detail_webView));
    this.mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
  }
  
  private void setListener()
  {
    this.mHeader.setOnBackListener(this);
    this.mHeader.setOnRightMenuListener(this);
  }
  
  private void bindJsHandlers()
  {
    this.webView.registerHandler("callNativeBack", new BridgeHandler()
    {
      public void handler(String data, CallBackFunction function)
      {
        // Finishes at once. This is how a back request to the page ends the activity.
        SelfTravelDetailActivity.this.finish();
      }
    });
    this.webView.registerHandler("contactCustomerService", new BridgeHandler()
    {
      public void handler(String data, CallBackFunction function)
      {
        // Login and the service name are checked before the chat opens.
        SelfTravelDetailActivity.this.switch2Service();
      }
    });
    this.webView.registerHandler("goToLoginEnv", new BridgeHandler()
    {
      public void handler(String data, CallBackFunction function)
      {
        // Shows a login prompt and opens login; nothing is sent back to the page.
        SelfTravelDetailActivity.this.showToast(R.string.pls_login_first);
        SelfTravelDetailActivity.this.switchActivity(LoginActivity.class, null);
      }
    });
  }
  
  private void switch2Service()
  {
    // A user who is not logged in goes to login instead of the chat.
    if (!F.isLogin())
    {
      switchActivity(LoginActivity.class, null);
      return;
    }
    String serviceName = F.getImServiceName();
    // A null service name stops here with a toast, and no chat is opened.
    if (serviceName == null)
    {
      showToast(R.string.im_service_failed);
      return;
    }
    Bundle b = new Bundle();
    b.putString("userId", serviceName);
    // An existing ChatActivity is brought forward instead of stacked again.
    switchActivity(ChatActivity.class, b, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  }
  
  private void loadWebUrl()
  {
    // String.format fills the template with articleId, which is null when the intent carried no
    // extras.
    this.url = String.format(WAP.SELF_TRAVEL_DETAIL.getUrl(), new Object[] { this.articleId });
    L.d("article_id", this.url);
    this.webView.loadUrl(this.url);
  }
}
