/*
 * Shows a wheel of car-use names built from CarTypeMode in declaration order. When OK is tapped,
 * it maps the wheel's current index back to that constant and passes the constant to the listener.
 * OK and Cancel both close the dialog. The listener is stored before init() runs and is called
 * without a null check, so it must be supplied.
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
 * Picks the car's use from CarTypeMode and reports the chosen constant on OK. It shares its
 * layout with CarInsuranceSitNumDialog.
 */
public class CarInsuranceCarTypeDialog extends BaseDialog implements View.OnClickListener {

    private WheelView mWvCarType;
    private OnCarTypeSelectListener mListener;

    public CarInsuranceCarTypeDialog(Context context, OnCarTypeSelectListener listener) {
        super(context, R.style.DialogTheme);
        mListener = listener;
        init();
    }

    /**
     * The first constant, a family car.
     */
    public CarTypeMode getDefaultCarType() {
        // The default depends on FAMILY staying first, so reordering the constants changes it.
        return CarTypeMode.values()[0];
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.car_insurance_option_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main_car_insurance_option);
        ((TextView) findViewById(R.id.car_insurance_option_title)).setText(R.string.car_insurance_car_type_title);
        mWvCarType = (WheelView) findViewById(R.id.wl_car_insurance_option);
        // Names follow values() order, so wheel index i is constant i. For example, index 2 shows
        // 机关非营业车 and maps to GOVERNMENT with type 3.
        String[] names = new String[CarTypeMode.values().length];
        for (int i = 0; i < names.length; i++) {
            names[i] = CarTypeMode.values()[i].getName();
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, names);
        adapter.setTextSize(20);
        mWvCarType.setViewAdapter(adapter);
        // Uses the same slide-from-bottom window animation style as CarInsuranceSitNumDialog and
        // DeliveryModeDialog.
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
            // Only OK reports a choice; Cancel skips the callback and falls through to dismiss().
            mListener.onCarTypeSelectListener(CarTypeMode.values()[mWvCarType.getCurrentItem()]);
        }
        dismiss();
    }

    /**
     * Declaration order is wheel order; type is the carType code sent with a quote.
     */
    public enum CarTypeMode {
        /**
         * type is independent of position, so reordering the constants changes the wheel and the
         * default but not the codes.
         */
        FAMILY("家庭自用车", 1),
        ENTERPRISE("企业非营业车", 2),
        GOVERNMENT("机关非营业车", 3),
        OPERATING("营业车", 4);

        private String name;
        private int type;

        CarTypeMode(String name, int type) {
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
     * Called once per OK tap, with the constant under the wheel.
     */
    public interface OnCarTypeSelectListener {
        void onCarTypeSelectListener(CarTypeMode mode);
    }
}
