/*
 * Base for car type selection steps, each defining its own back action.
 */
package com.dornedor.aroundcar.fragment;

public abstract class CarTypeSelectFragment extends DataLoadFragment {
    public abstract void onFragmentBack();
}
