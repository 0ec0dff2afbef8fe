/*
 * Shows a paged, pull-to-refresh list of news articles from GET_CAR_LIFE_LIST and opens the detail
 * screen for a tapped article. init builds the views, wires listeners, then asks for page 1 with
 * the loading hint. Pull-refresh and reconnect reset mPage to 1, and load-more increments it.
 * initParams sends mPage as the page parameter, and disposeResult uses mPage to pick which list
 * indicator to stop, whether to replace or append, and whether to roll the page back. mList is the
 * same list InfoAdapter renders, so it is only changed in place and then the adapter is notified.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.InfoAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Info;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGetNews;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends DataLoadActivity implements AdapterView.OnItemClickListener, AbOnListViewListener {

    private HeadView mHeader;
    private AbPullListView mAbPullListView;
    private InfoAdapter mAdapter;
    private List<Info> mList;
    /**
     * 1-based page number of the request in flight. It goes back to 1 on refresh, up by one on
     * load-more, and back down when that page fails or comes back empty, so the next load-more
     * asks for the same page again.
     */
    private int mPage = 1;
    private View mLayoutNetworkDisconnected;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_info_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.GET_CAR_LIFE_LIST, true);
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.info_header);
        // Created once and handed to the adapter below; later code only clears or appends to this
        // list, never replaces it.
        mList = new ArrayList<Info>();
        mAbPullListView = (AbPullListView) findViewById(R.id.info_list_view);
        mAbPullListView.setPullRefreshEnable(true);
        mAbPullListView.setPullLoadEnable(true);
        mAdapter = new InfoAdapter(InfoListActivity.this, mList);
        mAbPullListView.setAdapter(mAdapter);

        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mAbPullListView.setAbOnListViewListener(this);
        mAbPullListView.setOnItemClickListener(this);

        mHeader.setOnBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onConnectRefresh() {
        mPage = 1;
        loadData(API.GET_CAR_LIFE_LIST, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reported positions are one ahead of mList indexes, so position 1 maps to mList[0].
        Info info = mList.get(position - 1);
        Bundle data = new Bundle();
        data.putString(Key.ARTICLE_ID, info.getArticleId());
        data.putString(Key.ARTICLE_TITLE, info.getTitle());
        data.putString(Key.ARTICLE_IMAGE_URL, info.getImg());
        switchActivity(InfoDetailActivity.class, data);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // Same request as the initial load, but without the loading hint.
        loadData(API.GET_CAR_LIFE_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData(API.GET_CAR_LIFE_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
        case GET_CAR_LIFE_LIST:
            param.addParam("page", "" + mPage);
            param.addParam("carstation_type", "CARSTATION_TYPE_NEWS");
            break;
        default:
            break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // mPage == 1 means this reply answers a refresh; anything higher answers a load-more.
        if (mPage == 1) {
            mAbPullListView.stopRefresh();
        } else {
            mAbPullListView.stopLoadMore();
        }
        if (response != null) {
            switch (api) {
            case GET_CAR_LIFE_LIST:
                ResultGetNews resultGetNews = fromJson(response, ResultGetNews.class);
                if (resultGetNews.isSuccess()) {
                    if (mPage == 1) {
                        // Only page 1 clears, so a refresh replaces the list while later pages
                        // append to it.
                        mList.clear();
                    }
                    List<Info> newsList = resultGetNews.getData();
                    if (newsList.size() > 0) {
                        mList.addAll(newsList);
                    } else {
                        if (mPage > 1) {
                            // For example, load-more moves to page 3, the server returns no items,
                            // and mPage drops back to 2, so the next load-more requests page 3
                            // again.
                            mPage--;
                        }
                    }
                    // a full page of 10 means more may follow
                    mAbPullListView.setPullLoadEnable(newsList.size() == 10);
                    mAdapter.notifyDataSetChanged();
                } else if (mPage > 1) {
                    mPage--;
                }
                break;
            default:
                break;
            }
        } else if (mPage > 1) {
            // A null response (no data) rolls back the page the same way as a failed result.
            mPage--;
        }
    }

}
