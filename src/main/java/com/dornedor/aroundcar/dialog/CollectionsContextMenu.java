/*
 * A small context dialog with a single action that removes collections. It uses BaseDialog's
 * constructor without a style argument, which unlike the picker dialogs here passes no theme. A
 * click first dismisses the dialog and then, if a listener is set, calls removeCollections. When
 * no listener is set, the click only closes the menu.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class CollectionsContextMenu extends BaseDialog implements View.OnClickListener {
    
    private OnContextMenuSelectListener l;
    
    public CollectionsContextMenu(Context context) {
        super(context);
        init();
    }

 
    @Override
    protected int getLayoutResID() {
        return R.layout.collections_context_menu;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only one view id is wired. Any other menu entry would need its id added here and a case
        // added in onClick.
        int resIds[] = {R.id.context_menu_remove_collection};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }
    
    public void setOnContextMenuSelectListener(OnContextMenuSelectListener l) {
        this.l = l;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the menu is already closing while
        // the removal runs.
        dismiss();
        switch (v.getId()) {
        case R.id.context_menu_remove_collection:
            if (l != null) {
                l.removeCollections();
            }
            break;
        }
    }
    
    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
    
    
    /**
     * Called with no arguments, so the caller must already know which collections the menu was
     * opened for.
     */
    public interface OnContextMenuSelectListener {
        
        public void removeCollections();
    }

}
