/*
 * A dialog offering two choices, select a store or continue to pay. Each choice goes to the
 * listener passed to the constructor before the dialog closes.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class NoStoreSelectedDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Required and non-null, because onClick calls both of its methods without a check.
     */
    private OnNoStoreSelectedBtnClickListener listener;

    public NoStoreSelectedDialog(Context context, OnNoStoreSelectedBtnClickListener listener)
    {
        super(context);
        this.listener = listener;
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.no_store_selected_dialog;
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

        final int[] btnIds = {R.id.no_store_selected_btn_select_store, R
                .id.no_store_selected_btn_continue_pay};
        for (final int id : btnIds)
        {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each button calls exactly one listener method and then reaches dismiss(), so the
        // callback runs while this dialog is still showing.
        switch (v.getId())
        {
            case R.id.no_store_selected_btn_select_store:
                listener.selectStore();
                break;
            case R.id.no_store_selected_btn_continue_pay:
                listener.continuePay();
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
     * Gets exactly one of these calls per button tap.
     */
    public interface OnNoStoreSelectedBtnClickListener
    {
        void selectStore();

        void continuePay();
    }
}
