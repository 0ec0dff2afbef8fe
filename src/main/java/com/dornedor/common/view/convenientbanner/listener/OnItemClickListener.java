package com.dornedor.common.view.convenientbanner.listener;

/**
 * Receives the position of the banner page that was tapped.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
