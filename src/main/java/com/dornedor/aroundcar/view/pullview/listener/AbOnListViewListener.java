package com.dornedor.aroundcar.view.pullview.listener;

/**
 * Callbacks of a pull list: a header pulled past its height and released, or the footer
 * clicked or reached by scrolling.
 */
public interface AbOnListViewListener {

    void onRefresh();

    void onLoadMore();
}
