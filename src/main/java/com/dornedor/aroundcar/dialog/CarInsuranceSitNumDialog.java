/*
 * Works like the car-type picker on the same layout. The wheel lists SitNumMode names in
 * declaration order, and OK maps the wheel's current index back to its constant and hands it to
 * the listener. Both OK and Cancel dismiss the dialog. The listener is called without a null
 * check, so it must be supplied.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.wheel.ArrayWheelAdapter;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.dialog.BaseDialog;

/**
 * Picks the seat range from SitNumMode and reports the chosen constant on OK.
 */
public class CarInsuranceSitNumDialog extends BaseDialog implements View.OnClickListener {

    private WheelView mWvSitNum;
    private OnSitNumSelectListener mListener;

    public CarInsuranceSitNumDialog(Context context, OnSitNumSelectListener listener) {
        super(context, R.style.DialogTheme);
        mListener = listener;
        init();
    }

    /**
     * The first constant, under six seats.
     */
    public SitNumMode getDefaultSitNum() {
        // The default relies on SIT_NUM_UNDER_6 remaining the first constant.
        return SitNumMode.values()[0];
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.car_insurance_option_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main_car_insurance_option);
        ((TextView) findViewById(R.id.car_insurance_option_title)).setText(R.string.car_insurance_sit_num_title);
        mWvSitNum = (WheelView) findViewById(R.id.wl_car_insurance_option);
        // Wheel index i shows values()[i]; for example, index 1 shows 6-10座 and maps to
        // SIT_NUM_6_TO_10 with type 2.
        String[] names = new String[SitNumMode.values().length];
        for (int i = 0; i < names.length; i++) {
            names[i] = SitNumMode.values()[i].getName();
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, names);
        adapter.setTextSize(20);
        mWvSitNum.setViewAdapter(adapter);
        // Uses the same bottom slide window animation as the other option dialogs.
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = {R.id.btn_car_insurance_option_ok, R.id.btn_car_insurance_option_cancel};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_car_insurance_option_ok) {
            // Cancel gets no callback; the dialog closes either way.
            mListener.onSitNumSelectListener(SitNumMode.values()[mWvSitNum.getCurrentItem()]);
        }
        dismiss();
    }

    /**
     * Declaration order is wheel order; type is the carSeat code sent with a quote.
     */
    public enum SitNumMode {
        /**
         * Codes are fixed in each constant, so moving a constant changes its wheel position and
         * the default but not the code sent.
         */
        SIT_NUM_UNDER_6("6座以下", 1),
        SIT_NUM_6_TO_10("6-10座", 2),
        SIT_NUM_10_TO_20("10-20座", 3),
        SIT_NUM_OVER_20("20座以上", 4);

        private String name;
        private int type;

        SitNumMode(String name, int type) {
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

    /**
     * Fired only from OK, with the constant under the wheel.
     */
    public interface OnSitNumSelectListener {
        void onSitNumSelectListener(SitNumMode mode);
    }
}
