/*
 * Shows the user's gold coin balance and a paged list of coin records. init starts two requests,
 * one for the first history page and one for the balance. initParams adds the current page number
 * to history requests. disposeResult parses each reply and either appends records to the list the
 * adapter shares or sets the balance text. The page counter is raised before a load-more request
 * and lowered again when that request returns null or fails, so the next pull-up asks for the same
 * page.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.CoinHistoryAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.CoinRecord;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGetCoinAmount;
import com.dornedor.aroundcar.result.ResultGetCoinHistory;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * My gold coin history activity.
 *
 */
public class MyCoinHistoryActivity extends DataLoadActivity implements
        View.OnClickListener, AbOnListViewListener {

    private HeadView mHeader;
    private TextView mTvCoinAmount;
    private AbPullListView mAbPullListView;

    private List<CoinRecord> mList;
    private CoinHistoryAdapter mAdapter;

    /**
     * Page number sent with each history request. It starts at 1, onLoadMore raises it and
     * disposeResult lowers it after a failed later page.
     */
    private int page = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_my_coin_history;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.GET_MY_GOLD_COIN_HISTORY, true);
        loadData(API.GET_MY_GOLD_COIN_NUM, false);
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.coin_history_header);
        mList = new ArrayList<>();
        mTvCoinAmount = (TextView) findViewById(R.id.coin_history_tv_coin_amount);
        mAbPullListView = (AbPullListView) findViewById(R.id.coin_history_list_view);

        // Only pull-up loading is enabled, so the list grows page by page and is never reloaded by
        // pulling down.
        mAbPullListView.setPullRefreshEnable(false);
        mAbPullListView.setPullLoadEnable(true);
        // The adapter is built over mList, so records appended to mList appear once
        // notifyDataSetChanged is called.
        mAdapter = new CoinHistoryAdapter(this, mList);
        mAbPullListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        // Views whose clicks go to onClick; the header's back button is wired separately through
        // setOnBackListener.
        int[] resIds = {R.id.coin_history_coin_explain};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mAbPullListView.setAbOnListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;

            case R.id.coin_history_coin_explain:
                switchActivity(CoinExplainActivity.class, null);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(API.GET_MY_GOLD_COIN_HISTORY, false);
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request so initParams sends the new number. If page 2
        // fails, disposeResult sets it back to 1, and the next pull-up requests page 2 again.
        page++;
        loadData(API.GET_MY_GOLD_COIN_HISTORY, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_MY_GOLD_COIN_HISTORY:
                // Concatenation turns the int into its decimal text, for example "3".
                param.addParam("page", "" + page);
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The load-more indicator is stopped for every reply, whatever the api and whether or not
        // it succeeded.
        mAbPullListView.stopLoadMore();
        // A null history reply for a later page rolls the counter back; page 1 is never lowered.
        if (response == null && api == API.GET_MY_GOLD_COIN_HISTORY && page > 1) {
            page--;
        }
        if (response != null) {
            switch (api) {
                case GET_MY_GOLD_COIN_HISTORY:
                    ResultGetCoinHistory resultGetCoinHistory = fromJson(response,
                            ResultGetCoinHistory.class);

                    // A failed page is rolled back the same way, and the server message is shown.
                    if (!resultGetCoinHistory.isSuccess()) {
                        if (page > 1) {
                            page--;
                        }
                        showToast(resultGetCoinHistory.getMsg());
                        return;
                    }
                    // The size also decides paging: a page of 10 records keeps pull-up loading on,
                    // while a page of 7 turns it off. An empty page leaves the list and adapter
                    // untouched.
                    List<CoinRecord> newList = resultGetCoinHistory.getData();
                    if (newList.size() > 0) {
                        mList.addAll(newList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // a full page means more records may follow
                    mAbPullListView.setPullLoadEnable(newList.size() == 10);
                    break;

                case GET_MY_GOLD_COIN_NUM:
                    ResultGetCoinAmount resultGetCoinAmount = fromJson(response,
                            ResultGetCoinAmount.class);

                    // On failure the server message is shown and the balance text keeps its
                    // previous value.
                    if (!resultGetCoinAmount.isSuccess()) {
                        showToast(resultGetCoinAmount.getMsg());
                        return;
                    }

                    // Concatenation with "" shows the balance in its string form.
                    mTvCoinAmount.setText("" + resultGetCoinAmount.getData());
                    break;

                default:
                    break;
            }
        }
    }

}
