/*
 * Shows a sale countdown as a label plus a time text, ticking once per second on the view's own
 * message queue. setCountDownTime stores start, end and current values in seconds and starts the
 * loop only if it is not already running; later calls just replace the values, which the next tick
 * picks up. Each tick adds one second to the current time and shows the time left until start, the
 * time left until end, or an ended message.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;

public class CountDownTextView extends LinearLayout implements Runnable {

    private Context mContext;
    /**
     * Set on the first run and never cleared, so only the first setCountDownTime call starts the
     * repeating post.
     */
    private boolean isRunning;
    private long mCurrentTime;
    private long mStartTime;
    private long mEndTime;

    private TextView mTvText;
    private TextView mTvTime;


    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.count_down_view, this);
        mTvText = (TextView) findViewById(R.id.count_down_text);
        mTvTime = (TextView) findViewById(R.id.count_down_time);
    }


    public void setCountDownTime(long start, long end, long current) {
        mStartTime = start;
        mEndTime = end;
        mCurrentTime = current;
        if (!isRunning) {
            run();
        }

    }


    @Override
    public void run() {
        isRunning = true;

        // Refreshes immediately, then reposts itself after 1000 ms.
        refresh();
        postDelayed(CountDownTextView.this, 1000);
    }

    private void refresh() {
        // The increment comes before the comparisons, so the first display is already one second
        // past the value given to setCountDownTime.
        mCurrentTime++;

        if (mCurrentTime < mStartTime) {
            mTvText.setText("距离开始：");
            mTvTime.setVisibility(VISIBLE);
            computeTime(mStartTime- mCurrentTime);
        } else if (mCurrentTime > mEndTime){
            mTvText.setText("抢购已结束");
            mTvTime.setVisibility(GONE);
        } else {
            mTvText.setText("距离结束：");
            mTvTime.setVisibility(VISIBLE);
            computeTime(mEndTime- mCurrentTime);
        }
    }

    private void computeTime(long time) {
        StringBuilder sb = new StringBuilder();

        // Example: 93784 seconds gives 26 hours, split into 1 day and 2 hours, with 3 minutes and
        // 4 seconds, shown as 1天02:03:04.
        int hour = (int) time / 3600;
        int day = hour / 24;
        hour %= 24;

        if (day > 0) {
            sb.append(day).append("天");
        }

        int mini = (int) (time / 60 % 60);
        int second = (int) (time % 60);

        // Each field is padded to two digits; the day part appears only when at least one full day
        // remains.
        sb.append(hour > 9 ? "" : "0").append(hour).append(":");
        sb.append(mini > 9 ? "" : "0").append(mini).append(":");
        sb.append(second > 9 ? "" : "0").append(second);
        mTvTime.setText(sb.toString());
    }


    public long getCurrentTime() {
        return mCurrentTime;
    }
}
