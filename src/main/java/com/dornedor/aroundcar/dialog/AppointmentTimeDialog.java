/*
 * A dialog that slides up from the bottom and shows three wheels for an appointment date, hour and
 * minute. The wheels are filled from arrays that AppointmentTime supplies. When the user presses
 * OK, onClick reads each wheel's current index, takes the item at that index from the same array,
 * builds an AppointmentTime from the three items and passes it to the listener. Either button then
 * dismisses the dialog. The listener is used without a null check, so the constructor needs a
 * non-null listener.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.AppointmentTime;
import com.dornedor.aroundcar.model.AppointmentTime.AppointmentDate;
import com.dornedor.aroundcar.model.AppointmentTime.AppointmentHour;
import com.dornedor.aroundcar.model.AppointmentTime.AppointmentMin;
import com.dornedor.aroundcar.view.wheel.AbstractWheelTextAdapter;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class AppointmentTimeDialog extends BaseDialog implements View.OnClickListener {

    private WheelView wlDate;
    private WheelView wlHour;
    private WheelView wlMin;

    /**
     * Each adapter and onClick index into these same three arrays. A wheel position is therefore
     * always a valid index into the array that drew its label.
     */
    AppointmentDate[] dates = AppointmentDate.getDates();
    AppointmentHour[] hours = AppointmentHour.getHours();
    AppointmentMin[] mins = AppointmentMin.getMinutes();
    
    private OnAppointmentTimeSelectListener listener;
    
    /**
     * init() is called only after super() returns and the listener is stored. By then the field
     * initializers have filled dates, hours and mins.
     */
    public AppointmentTimeDialog(Context context, 
            OnAppointmentTimeSelectListener listener) {
        
        super(context, R.style.DialogTheme);
        this.listener = listener;
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.appointment_time_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        initWheelViews();
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    /**
     * Each wheel gets its own adapter over its matching array. For example, the hour wheel's item
     * count is hours.length.
     */
    private void initWheelViews() {
        wlDate = (WheelView) findViewById(R.id.appointment_time_wl_date);
        wlDate.setViewAdapter(new DateAdapter(mContext, dates));
        
        wlHour = (WheelView) findViewById(R.id.appointment_time_wl_hour);
        wlHour.setViewAdapter(new HourAdapter(mContext, hours));
        
        wlMin = (WheelView) findViewById(R.id.appointment_time_wl_min);
        wlMin.setViewAdapter(new MinuteAdapter(mContext, mins));

    }
    
    /**
     * super.setListener() runs first so that BaseDialog's own listeners stay in place. The loop
     * then sends both the cancel and the OK buttons to onClick here.
     */
    @Override
    protected void setListener() {
        super.setListener();
        
        int resIds[] = {R.id.appointment_time_btn_cancel,
                R.id.appointment_time_btn_ok};
        
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the OK case builds a time. Cancel, or any other id, falls through to dismiss()
        // without calling the listener.
        switch (v.getId()) {
        case R.id.appointment_time_btn_ok:
            // If the date wheel rests on item 2, the chosen date is dates[2], the same object
            // whose getName() the DateAdapter showed at that row.
            AppointmentDate date = dates[wlDate.getCurrentItem()];
            AppointmentHour hour = hours[wlHour.getCurrentItem()];
            AppointmentMin min = mins[wlMin.getCurrentItem()];
            AppointmentTime time = new AppointmentTime(date, hour, min);
            listener.onAppointmentTimeSelect(time);
            break;
        }
        dismiss();
    }
    
    
    /**
     * Date rows use date_wheel_item_layout, while hours and minutes use wheel_item_layout. In all
     * three adapters the label goes into the wheel_item_name view and getItem just defers to the
     * base class.
     */
    public class DateAdapter extends AbstractWheelTextAdapter {
        
        private AppointmentDate[] dates;
        
        public DateAdapter(Context context, AppointmentDate[] dates) {
            super(context, R.layout.date_wheel_item_layout, 0);
            setItemTextResource(R.id.wheel_item_name);
            this.dates = dates;
        }
        
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
        
        @Override
        public int getItemsCount() {
            return dates.length;
        }
        
        /**
         * The label comes straight from the model object's getName(), with no formatting added
         * here.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return dates[index].getName();
        }
    }
    
    /**
     * Works like DateAdapter, but it is backed by the hours array and uses the shared wheel item
     * layout.
     */
    public class HourAdapter extends AbstractWheelTextAdapter {
        
        private AppointmentHour[] hours;
        
        public HourAdapter(Context context, AppointmentHour[] hours) {
            super(context, R.layout.wheel_item_layout, 0);
            setItemTextResource(R.id.wheel_item_name);
            this.hours = hours;
        }
        
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
        
        @Override
        public int getItemsCount() {
            return hours.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return hours[index].getName();
        }
    }
    
    /**
     * Works like HourAdapter, but it is backed by the minutes array.
     */
    public class MinuteAdapter extends AbstractWheelTextAdapter {
        
        private AppointmentMin[] mins;
        
        public MinuteAdapter(Context context, AppointmentMin[] mins) {
            super(context, R.layout.wheel_item_layout, 0);
            setItemTextResource(R.id.wheel_item_name);
            this.mins = mins;
        }
        
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
        
        @Override
        public int getItemsCount() {
            return mins.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return mins[index].getName();
        }
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
    
    /**
     * Called once for each OK press, before the dialog closes, with the time the three wheels
     * showed at that moment.
     */
    public interface OnAppointmentTimeSelectListener {
        
        public void onAppointmentTimeSelect(AppointmentTime time);
        
    }

}
