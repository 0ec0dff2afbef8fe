package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.dornedor.aroundcar.model.GoodsDetail;

/**
 * Stand-in for the Easemob chat UI kit's chat screen (the IM service can't be reached from here):
 * a plain screen that shows whom the chat is with ("userId") and the goods or car card passed in
 * its extras. Opened again with REORDER_TO_FRONT, it shows the new extras.
 */
public class ChatActivity extends Activity {

    private TextView mTvChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvChat = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTvChat.setPadding(padding, padding, padding, padding);
        setContentView(mTvChat);
        showChat();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showChat();
    }

    private void showChat() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("与 ").append(extras.getString("userId")).append(" 的对话");
        if (extras.getBoolean("im_is_goods_detail")) {
            Parcelable goods = extras.getParcelable("im_goods_detail");
            if (goods instanceof GoodsDetail) {
                GoodsDetail detail = (GoodsDetail) goods;
                sb.append("\n商品：").append(detail.getGoodsName())
                        .append("\n价格：￥").append(detail.getPriceNow());
            }
            sb.append("\n图片：").append(extras.getString("im_goods_detail_image"));
        }
        if (extras.getBoolean("im_is_car_detail")) {
            sb.append("\n车型：").append(extras.getString("im_car_brand"))
                    .append(" ").append(extras.getString("im_car_parameter"))
                    .append("\n价格：￥").append(extras.getString("im_car_price"))
                    .append("\n图片：").append(extras.getString("im_image_url"));
        }
        mTvChat.setText(sb.toString());
    }
}
