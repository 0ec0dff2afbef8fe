/*
 * A dialog with a wheel picker over new car colours. The caller passes the colours to setContent
 * and a callback to setOnColorPickListener. OK reports the colour under the wheel's current
 * position, and cancel just closes the dialog. The wheel adapter and mList are built from the same
 * list, so a wheel index maps straight into mList.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.NewCarColorAdapter;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

import java.util.List;

public class NewCarColorPickDialog extends BaseDialog implements View.OnClickListener
{
    private WheelView     wvColor;
    private OnColorPickListener l;
    /**
     * Holds the same list the adapter shows, so wheel position i is mList.get(i).
     */
    private List<NewCar.NewCarColor> mList;

    public NewCarColorPickDialog(Context context)
    {
        super(context, R.style.DialogTheme);
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.color_pick_dialog;
    }

    @Override
    protected void initView()
    {
        mainView = findViewById(R.id.main);

        wvColor = (WheelView) findViewById(R.id.color_pick_color);

        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener()
    {
        super.setListener();

        final int[] btnIds = {R.id.color_pick_cancel, R.id.color_pick_ok};
        for (final int id : btnIds)
        {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Resets the selection to index 0 on every call, so with three colours a picker that is filled
     * again always starts on the first one. Call it before the user can press OK, because onClick
     * reads mList.
     */
    public void setContent(final List<NewCar.NewCarColor> list)
    {
        mList = list;
        wvColor.setViewAdapter(new NewCarColorAdapter(mContext,list));
        wvColor.setCurrentItem(0);
    }

    public void setOnColorPickListener(final OnColorPickListener l)
    {
        this.l = l;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Cancel matches no case and only closes the dialog.
            case R.id.color_pick_ok:
               // With no listener set, the callback is skipped and the dialog still closes.
               if(l != null)
               {
                   l.onColorPick(mList.get(wvColor.getCurrentItem()));
               }
                break;
        }
        dismiss();
    }

    @Override
    protected EffectsType initEffectsType()
    {
        return null;
    }

    public interface OnColorPickListener
    {
        void onColorPick(NewCar.NewCarColor item);
    }
}
