/*
 * Opens a bottom sheet with three buttons: two delivery modes and cancel. onClick maps a mode
 * button to its DeliveryMode constant, passes it to the listener, and then closes the sheet, while
 * cancel only closes it. The listener is set before init() and is called without a null check.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;

/**
 * Bottom menu with the two delivery modes. A tap on a mode reports it to the listener; every
 * button closes the menu.
 */
public class DeliveryModeDialog extends BaseDialog implements View.OnClickListener {

    private OnDeliveryModeSelectListener mListener;

    public DeliveryModeDialog(Context context, OnDeliveryModeSelectListener listener) {
        super(context, R.style.DialogTheme);
        mListener = listener;
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.delivery_mode_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All three ids must exist in delivery_mode_dialog; otherwise findViewById returns null
        // and setOnClickListener throws.
        int[] resIds = {R.id.delivery_mode_send_2_home, R.id.delivery_mode_send_2_shop, R.id.delivery_mode_cancel};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and any other id match no case and go straight to dismiss().
        switch (v.getId()) {
            case R.id.delivery_mode_send_2_home:
                mListener.onDeliveryModeSelect(DeliveryMode.SEND_2_HOME);
                break;
            case R.id.delivery_mode_send_2_shop:
                mListener.onDeliveryModeSelect(DeliveryMode.SEND_2_SHOP);
                break;
        }
        dismiss();
    }

    /**
     * type is the send_type the order carries; an order with no type counts as home delivery.
     */
    public enum DeliveryMode {
        /**
         * Unlike the insurance enums, these constants are chosen by button rather than by
         * position, so reordering them changes nothing on screen.
         */
        SEND_2_HOME("送货上门", 1),
        SEND_2_SHOP("送货到店", 2);

        private String name;
        private int type;

        DeliveryMode(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

    public interface OnDeliveryModeSelectListener {
        void onDeliveryModeSelect(DeliveryMode mode);
    }
}
