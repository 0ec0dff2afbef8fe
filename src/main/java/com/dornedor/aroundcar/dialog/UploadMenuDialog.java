/*
 * A menu with take picture, choose from gallery and cancel. The first two go to an optional
 * listener, and every button then closes the dialog.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class UploadMenuDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Optional. It is set through setOnUploadMenuSelectListener, and when it is null the callbacks
     * are simply skipped.
     */
    private OnUploadMenuSelectListener l;

    public UploadMenuDialog(Context context)
    {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.image_upload_dialog;
    }

    @Override
    protected void initView()
    {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener()
    {
        super.setListener();

        final int[] btnIds = {R.id.upload_take_picture, R.id.upload_from_gallary, R.id
                .upload_cancel};
        for (final int id : btnIds)
        {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnUploadMenuSelectListener(final OnUploadMenuSelectListener l)
    {
        this.l = l;
    }

    @Override
    public void onClick(View v)
    {
        // The callback runs before dismiss(), so the listener is told while the menu is still
        // showing. Cancel fires no callback and only closes the menu.
        switch (v.getId())
        {
            case R.id.upload_take_picture:
                if (l != null)
                    l.takePicture();
                break;
            case R.id.upload_from_gallary:
                if (l != null)
                    l.fromGallery();
                break;
            case R.id.upload_cancel:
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
     * At most one of these is called per tap, and none is called for cancel.
     */
    public interface OnUploadMenuSelectListener
    {
        void takePicture();

        void fromGallery();
    }
}
