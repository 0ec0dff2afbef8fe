/*
 * A card that shows one store's image, short name, address and distance. initView builds the image
 * loading options and looks up the views. setContent then fills them from a Store. The picture
 * goes through the image loader utility, and F's located-failed flag decides whether the store's
 * distance text or a location unknown string is shown.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class StoreDetailDialog extends BaseDialog implements View.OnClickListener
{
    private SelectableRoundedImageView mStoreImage;
    private TextView                   mStoreName;
    private TextView                   mStoreDistance;
    private TextView                   mStoreAddress;
    private RatingBar                  mStoreRating;
    private DisplayImageOptions        options;

    public StoreDetailDialog(Context context)
    {
        super(context, R.style.DialogTheme);
        init();
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.store_detail_dialog;
    }

    @Override
    protected void initView()
    {
        // Uses one placeholder for loading, empty URI and failed loads, caches in memory and on
        // disc, and decodes as RGB_565. That format takes 2 bytes per pixel against 4 for
        // ARGB_8888, so a 200x200 image needs about 80 KB instead of 160 KB.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_corner)
                .showImageForEmptyUri(R.mipmap.ic_empty_corner).showImageOnFail(R.mipmap
                        .ic_empty_corner).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap
                        .Config.RGB_565)
                .build();

        mainView = findViewById(R.id.main);

        mStoreImage = (SelectableRoundedImageView) findViewById(R.id
                .store_detail_dialog_image);
        mStoreName = (TextView) findViewById(R.id
                .store_detail_dialog_name);
        mStoreDistance = (TextView) findViewById(R.id
                .store_detail_dialog_distance);
        mStoreAddress = (TextView) findViewById(R.id
                .store_detail_dialog_address);
        mStoreRating = (RatingBar) findViewById(R.id
                .store_detail_dialog_rating);


        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener()
    {
        super.setListener();

        // Of the buttons, only the navigation one gets a click listener.
        findViewById(R.id.store_detail_dialog_btn_nav).setOnClickListener(this);
    }

    @Override
    protected EffectsType initEffectsType()
    {
        return null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.store_detail_dialog_btn_nav:

                break;
        }
    }

    /**
     * Writes to the views looked up in initView, so it must run after that hook; item must be
     * non-null.
     */
    public void setContent(Store item)
    {
        ImageLoaderUtil.display(mContext, item.getImage(), mStoreImage, options);
        mStoreName.setText(item.getShortName());
        mStoreAddress.setText(item.getAddress());
        // When the location lookup has failed, the store's distance string is not shown and the
        // fixed location unknown text is used instead.
        if (F.isLocatedFailed())
        {
            mStoreDistance.setText(R.string.location_unknown);
        } else
        {
            mStoreDistance.setText(item.getDistanceStr());
        }

    }
}
