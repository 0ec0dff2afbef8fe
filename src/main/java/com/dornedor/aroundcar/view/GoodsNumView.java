/*
 * Quantity stepper built from a layout with minus and plus buttons and a count label. A click does
 * not change the count itself: it passes the proposed value to the listener, and the owner must
 * call setCurrentNum to apply it. The buttons are enabled only while the count stays inside
 * minNum..maxNum, and both stay disabled until setMaxNum is called.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;

/**
 * 做商品数量的选择
 */
public class GoodsNumView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageButton mBtnNumMinus, mBtnNumPlus;
    private TextView mTvCurrentGoodsNum;

    /** 最小值为1, 且不能更改 */
    private int minNum = 1;
    /**
     * Zero means no limit has been given yet, and initButtonView disables both buttons for that
     * case.
     */
    private int maxNum = 0;
    private int mCurrentGoodsNum = 1;

    private OnGoodsNumChangeListener listener;

    public interface OnGoodsNumChangeListener {
        void onGoodsNumChanged(int count);
    }

    public GoodsNumView(Context context) {
        super(context);
        initView(context);
    }

    public GoodsNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;

        //绑定布局文件
        inflate(mContext, R.layout.layout_goods_num_selecter, this);

        mBtnNumMinus = (ImageButton)findViewById(R.id.goods_num_minus);
        mBtnNumMinus.setOnClickListener(this);
        mBtnNumPlus = (ImageButton)findViewById(R.id.goods_num_plus);
        mBtnNumPlus.setOnClickListener(this);

        mTvCurrentGoodsNum = (TextView)findViewById(R.id.goods_num);

        initButtonView();
    }

    private void initButtonView() {
        if (maxNum == 0) {
            mBtnNumMinus.setEnabled(false);
            mBtnNumPlus.setEnabled(false);
        }
    }

    public void setOnGoodsNumChangeListener(OnGoodsNumChangeListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The proposed count is current ±1 with no bounds check here; the range is kept only by
        // disabling the buttons at its edges.
        switch (v.getId()){
            case R.id.goods_num_minus:
                if(listener != null){
                    listener.onGoodsNumChanged(mCurrentGoodsNum - 1);
                }
                break;
            case R.id.goods_num_plus:
                if(listener != null){
                    listener.onGoodsNumChanged(mCurrentGoodsNum + 1);
                }
                break;
            default:break;
        }
    }

    /**
     * 设置最大值
     * @param maxNum
     */
    public void setMaxNum(int maxNum) {
        // Changing the limit re-evaluates both buttons against the current count.
        this.maxNum = maxNum;
        updateButtonView();
    }

    /**
     * 获取当前选中商品的数量
     * @return
     */
    public int getCurrentNum(){
        return mCurrentGoodsNum;
    }

    /**
     * 设置当前值
     * @param count
     */
    public void setCurrentNum(int count){
        // The count is stored and shown without clamping, so the owner must keep it within range.
        this.mCurrentGoodsNum = count;

        mTvCurrentGoodsNum.setText(count + "");

        updateButtonView();
    }

    private void updateButtonView() {
        // With min 1 and max 5: a count of 1 disables minus and enables plus, a count of 3 enables
        // both, and a count of 5 disables plus.
        mBtnNumMinus.setEnabled(mCurrentGoodsNum > minNum);
        mBtnNumPlus.setEnabled(mCurrentGoodsNum < maxNum);
    }
}
