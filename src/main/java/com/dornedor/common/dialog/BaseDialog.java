package com.dornedor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.dornedor.common.effects.EffectsType;

/**
 * Base of the app's layout dialogs. A subclass sets its fields, then calls init() from its
 * constructor: init() sets the layout, then calls initView() (which must set mainView) and
 * setListener(). On show, the effect named by initEffectsType() plays on mainView; null means none.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    protected View mainView;
    private EffectsType mEffectsType;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected void init() {
        // Must come before setContentView: window features are refused once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResID());
        // Only the layout's own background shows, without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        setListener();
        mEffectsType = initEffectsType();
    }

    protected abstract int getLayoutResID();

    protected abstract void initView();

    /**
     * Subclasses call super first, then set their buttons' listeners.
     */
    protected void setListener() {
    }

    protected EffectsType initEffectsType() {
        return null;
    }

    @Override
    public void show() {
        super.show();
        if (mEffectsType != null && mainView != null) {
            mEffectsType.start(mainView);
        }
    }
}
