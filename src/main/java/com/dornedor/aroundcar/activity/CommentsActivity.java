/*
 * Shows a goods item's comment count and rank from the launching intent's extras, then pages
 * through its comments from the server and appends each page to the list. init runs extras, views
 * and listeners in that order because initView reads the extras, then requests page 1 with the
 * loading dialog. Each request is built in initParams from mGoodsId and mPage and answered in
 * disposeResult. disposeResult rolls mPage back when a page fails, so the next load-more retries
 * the same page.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.CommentsAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Comment;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGoodsComment;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.util.Arith;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener {

    private HeadView mHeader;
    private TextView mTvCommentsCount;
    private TextView mTvRatingScore;

    private String mGoodsId;
    private String mCommentsNum;
    private double mGoodsRank;

    /**
     * Current page number sent as "page"; starts at 1, is bumped by onLoadMore and reset by
     * onRefresh.
     */
    private int mPage = 1;
    private RatingBar mRatingBar;
    private AbPullListView mAbPullListView;
    private CommentsAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; each page is appended to it, not swapped in, so the
     * adapter shows every page loaded so far.
     */
    private List<Comment> mList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_comments;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();

        setListener();

        loadData(API.GET_COMMENT_LIST, true);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the id, count and rank keep their defaults (null, null, 0.0).
        if (bundle != null) {
            mGoodsId = bundle.getString(Key.GOODS_ID);
            mCommentsNum = bundle.getString(Key.GOODS_COMMENT_NUM);
            mGoodsRank = bundle.getDouble(Key.GOODS_COMMENT_RANK);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.comments_header);
        mTvCommentsCount = (TextView) findViewById(R.id.comments_count);
        mTvRatingScore = (TextView) findViewById(R.id.comments_rating_score);
        mRatingBar = (RatingBar) findViewById(R.id.comments_rating_bar);

        mList = new ArrayList<Comment>();
        mAbPullListView = (AbPullListView) findViewById(R.id.comments_list_view);
        // Only pull-up loading is turned on; disposeResult later switches it off when a page comes
        // back short.
        mAbPullListView.setPullRefreshEnable(false);
        mAbPullListView.setPullLoadEnable(true);
        mAdapter = new CommentsAdapter(this, mList);
        mAbPullListView.setAdapter(mAdapter);

        mTvCommentsCount.setText(mCommentsNum);
        // The rounded rank is stored back and then drives both the star bar and the score text, so
        // the two show the same value.
        mGoodsRank = Arith.round(1, mGoodsRank);
        mRatingBar.setRating((float) mGoodsRank);
        mTvRatingScore.setText(String.valueOf(mGoodsRank));

    }

    private void setListener() {
        mHeader.setOnBackListener(this);

        mAbPullListView.setAbOnListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ab_btn_back:
                onBackPressed();
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page; the list itself is not cleared here.
        mPage = 1;
        loadData(API.GET_COMMENT_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // Advance first so initParams sends the new page number; disposeResult undoes this if the
        // request fails.
        mPage++;
        loadData(API.GET_COMMENT_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {

            case GET_COMMENT_LIST:
                param.addParam("id", mGoodsId);
                param.addParam("comment_type", Comment.TYPE_GOODS);
                param.addParam("page", String.valueOf(mPage));
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means no network or a request error. For page 3 this rolls mPage back to
        // 2, so the next load-more asks for 3 again; page 1 is never decremented.
        if (response == null && api == API.GET_COMMENT_LIST && mPage > 1) {
            mPage--;
        }
        if (response != null) {
            switch (api) {

                case GET_COMMENT_LIST:
                    ResultGoodsComment resultGoodsComment = fromJson(response, ResultGoodsComment.class);
                    if (resultGoodsComment.isSuccess()) {
                        mList.addAll(resultGoodsComment.getCommentList());
                        mAdapter.notifyDataSetChanged();
                        // A full page of 10 means more may follow; a page of 7, for example,
                        // disables further pull-up loading.
                        mAbPullListView.setPullLoadEnable(resultGoodsComment.getCommentList().size() == 10);
                    } else if (mPage > 1) {
                        mPage--;
                    }
                    break;

                default:
                    break;

            }
        }
    }

}
