/*
 * A context menu for an owned car entry with two options, set default and delete. Each option goes
 * to an optional listener.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class OwnCarContextMenu extends BaseDialog implements View.OnClickListener
{
    /**
     * May stay null; both callbacks are guarded.
     */
    private OnContextMenuSelectListener l;

    public OwnCarContextMenu(Context context)
    {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.own_car_context_menu;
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
        final int[] btnIds = {R.id.context_menu_set_default, R
                .id.context_menu_delete};
        for (final int id : btnIds)
        {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected EffectsType initEffectsType()
    {
        return null;
    }

    public void setOnContextMenuSelectListener(OnContextMenuSelectListener l)
    {
        this.l = l;
    }

    @Override
    public void onClick(View v)
    {
        // Unlike the other dialogs here, this one dismisses before it dispatches. The listener
        // therefore runs with the menu already closed and can open another dialog or change the
        // list without this menu on top.
        dismiss();
        switch (v.getId())
        {

            case R.id.context_menu_set_default:
                if (l != null)
                    l.setDefault();
                break;
            case R.id.context_menu_delete:
                if (l != null)
                    l.deleteItem();
                break;
        }
    }

    /**
     * One method is called per tap, and none when no listener is set.
     */
    public interface OnContextMenuSelectListener
    {
        void setDefault();

        void deleteItem();
    }

}
