/*
 * A hint overlay that closes on any tap on its root view; it takes no content and has no callback.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class OwnCarHintDialog extends BaseDialog implements View.OnClickListener
{
    public OwnCarHintDialog(Context context)
    {
        super(context, R.style.DialogTheme);
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.own_car_hint_dialog;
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
        // mainView comes from initView, so that hook must already have run or this call fails on
        // null.
        mainView.setOnClickListener(this);
    }

    @Override
    protected EffectsType initEffectsType()
    {
        return null;
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }
}
