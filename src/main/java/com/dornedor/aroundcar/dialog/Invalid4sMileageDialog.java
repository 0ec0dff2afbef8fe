/*
 * A two-button notice dialog. One button only closes it; the other tells the listener passed to
 * the constructor and then closes it.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class Invalid4sMileageDialog extends BaseDialog implements View.OnClickListener
{

    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private OnInvalid4sMileageBtnClickListener listener;

    public Invalid4sMileageDialog(Context context,OnInvalid4sMileageBtnClickListener listener)
    {
        super(context);
        this.listener = listener;
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.invalid_4s_mileage_dialog;
    }

    @Override
    protected void initView()
    {
        mainView = findViewById(R.id.main);
    }

    @Override
    protected void setListener()
    {
        super.setListener();

        // Both buttons share this dialog as their click listener, and onClick tells them apart by
        // view id.
        final int[] btnIds = {R.id.invalid_4s_mileage_btn_i_know, R
                .id.invalid_4s_mileage_btn_store_maintenance};
        for (final int id : btnIds)
        {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons end in dismiss(). Only the store maintenance button fires the callback, and
        // it fires while the dialog is still showing.
        switch (v.getId())
        {
            case R.id.invalid_4s_mileage_btn_i_know:
                break;
            case R.id.invalid_4s_mileage_btn_store_maintenance:
                listener.onStoreMaintenanceBtnClick();
                break;
        }
        dismiss();
    }

    @Override
    protected EffectsType initEffectsType()
    {
        return null;
    }

    /**
     * One call per tap on the store maintenance button. There is no call for the other button.
     */
    public interface OnInvalid4sMileageBtnClickListener
    {
        void onStoreMaintenanceBtnClick();
    }
}
