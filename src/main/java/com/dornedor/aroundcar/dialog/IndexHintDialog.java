/*
 * A hint overlay built on BaseDialog: any tap on its root view dismisses it, and the caller can
 * size and offset a rectangle view with setRectangleParams.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class IndexHintDialog extends BaseDialog implements View.OnClickListener
{
    private View mViewRectangle;

    public IndexHintDialog(Context context)
    {
        super(context, R.style.DialogTheme);
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.index_hint_dialog;
    }

    @Override
    protected void initView()
    {
        // setListener attaches the dismiss handler to mainView, so this assignment must have
        // happened before that hook runs.
        mainView = findViewById(R.id.main);
        mViewRectangle = findViewById(R.id.hint_rectangle);
    }

    @Override
    protected void setListener()
    {
        super.setListener();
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

    /**
     * Replaces the rectangle's layout params instead of editing them. The WRAP_CONTENT height is
     * overwritten at once, so (120, 300) gives a strip 120 px tall and full width that starts 300
     * px below the top.
     */
    public void setRectangleParams(final int height, final int marginTop)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = height;
        params.setMargins(0, marginTop, 0, 0);
        mViewRectangle.setLayoutParams(params);
    }
}
