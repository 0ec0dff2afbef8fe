/*
 * Lets the user attach up to six local photos and a description to an order, upload the photos to
 * Qiniu storage, and then submit the share to the app server. The extras supply the order id and
 * the goods thumbnail URLs, which are shown read-only above an editable grid. The grid's list
 * mList keeps an empty-string entry as the add tile while fewer than six photos are attached.
 * Camera and gallery picks are compressed into new files under F.imagesFolder and inserted just
 * before that tile. Publishing runs as a chain: a token request, one upload per local photo, then
 * the SHARE_ORDER request once every upload has returned a key, with a 60-second handler message
 * acting as the timeout for the whole chain.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.PublishOrderImgAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.UploadMenuDialog;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.QiNiuUploadResp;
import com.dornedor.aroundcar.model.UpToken;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.ImageTools;
import com.dornedor.common.util.L;
import com.dornedor.common.view.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增晒单页
 */
public class ShowOrderAddActivity extends DataLoadActivity implements View.OnClickListener,
        UploadMenuDialog.OnUploadMenuSelectListener {

    private HeadView mHeader;
    private GridView mGridImages;
    private PublishOrderImgAdapter mAdapter;

    /**
     * Grid capacity including the add tile's slot: at six entries the tile is removed, so six
     * photos fill the grid with no tile.
     */
    private static final int MAX_IMAGE_NUM = 6;
    /**
     * Fixed name the camera writes to; captureImageResult renames the file straight away, so every
     * capture can reuse this name.
     */
    private static final String TEMP_IMAGE_FILE = "01.jpg"; // 临时图片文件

    /**
     * Local photo paths in grid order, plus "" as the add tile while there is room; initView seeds
     * it with [""], so a size of 1 means no photos.
     */
    private List<String> mList;

    private String mSelectedOrderId;
    private String mShowOrderContent;
    private EditText mEdtComments;

    private List<String> mListImages;
    private LinearLayout mLayOrderImages;
    private DisplayImageOptions options;

    /**
     * Number of photos expected in this publish; each upload completion compares mListKey's size
     * with it to tell when all uploads are done.
     */
    private int mImageCount;
    /**
     * Keys read from the Qiniu responses, in the order the uploads complete; cleared at the start
     * of each publish.
     */
    private List<String> mListKey;
    /**
     * Comma-joined upload keys, sent as the images parameter of SHARE_ORDER.
     */
    private String mImageKeys;

    /**
     * What of the timeout message; handleMessage never checks it, so any message reaching mHandler
     * is handled as a timeout.
     */
    private static final int MSG_SHOW_PROGRESS_DIALOG = 1;
    private MyHandler mHandler;
    private ProgressHUD mProgressDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_publish_show_order;
    }

    @Override
    protected void init() {
        // Order matters: mListImages must be filled before showOrderImages runs, and initView must
        // first create the image row and the display options it uses.
        loadExtraData();
        initView();
        setListener();
        showOrderImages();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, the order id and image list stay null and showOrderImages adds nothing.
        if (bundle != null) {
            mSelectedOrderId = bundle.getString(Key.ORDER_ID);
            mListImages = bundle.getStringArrayList(Key.ORDER_IMAGES);
        }
    }

    private void initView() {
        mList = new ArrayList<>();
        mListKey = new ArrayList<>();
        mHeader = (HeadView) findViewById(R.id.publish_show_order_header);

        mGridImages = (GridView) findViewById(R.id.show_order_grid_images);
        mEdtComments = (EditText) findViewById(R.id.show_order_edt_comment);
        mLayOrderImages = (LinearLayout) findViewById(R.id.layout_order_images);
        // 初始只有一个图片添加图
        mList.add("");
        mAdapter = new PublishOrderImgAdapter(this, mList);
        mGridImages.setAdapter(mAdapter);

        mHandler = new MyHandler(this);

        // 设置晒单区域的LayoutParams
        int margin = getResources().getDimensionPixelSize(R.dimen.show_order_image_grid_margin);
        int padding = getResources().getDimensionPixelSize(R.dimen.show_order_image_padding);
        // Grid height is two-thirds of the screen width adjusted by margin and padding, using
        // integer division; for example, width 1080, margin 10 and padding 6 give (2160 + 20 - 6)
        // / 3 = 724 pixels.
        int height = (F.mDisplayWidth * 2 + margin * 2 - padding) / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(F.mDisplayWidth,
                height);
        mGridImages.setLayoutParams(layoutParams);

        // 设置图片展示选项
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_empty_corner) // 加载中显示的图片
                .showImageForEmptyUri(R.mipmap.ic_empty_corner)// URI为空的时候显示的图片
                .showImageOnFail(R.mipmap.ic_empty_corner) // 加载失败的时候显示的图片
                .cacheInMemory(true) // 内存缓存
                .cacheOnDisc(true) // SD卡缓存
                .bitmapConfig(Bitmap.Config.RGB_565) // 图片模式
                .build();
    }

    /**
     * 显示订单图片列表
     */
    private void showOrderImages() {
        // Clearing first means a repeat call does not duplicate the thumbnails.
        mLayOrderImages.removeAllViews();
        if (mListImages != null) {
            for (String url : mListImages) {
                SelectableRoundedImageView image = new SelectableRoundedImageView(this);
                // 初始化每张图片的LayoutParam
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.y120),
                        getResources().getDimensionPixelSize(R.dimen.y120));
                image.setBorderColor(getResources().getColor(R.color.white_50));
                image.setBorderWidthDP(2);
                image.setOval(false);
                image.setCornerRadiiDP(5, 5, 5, 5);
                image.setLayoutParams(layoutParams);
                image.setPadding(5, 0, 5, 0);
                // Loads asynchronously with the shared options, so loading, empty and failed URLs
                // all show the same placeholder image.
                ImageLoaderUtil.display(this, url, image, options);
                mLayOrderImages.addView(image);
            }
        }
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mHeader.setOnRightMenuListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            // 发布晒单
            case R.id.ab_right_menu:
                // Trimmed, so text made only of spaces counts as empty.
                mShowOrderContent = mEdtComments.getText().toString().trim();
                if (TextUtils.isEmpty(mShowOrderContent)) {
                    showToast(R.string.show_order_content_empty);
                } else {
                    // A size of 1 means only the add tile is left, because the tile is the seed
                    // entry and is only removed when six photos are attached.
                    if (mList.size() == 1) {
                        showToast(R.string.show_order_image_empty);
                    } else {
                        showPublishingDialog();
                        // The delayed message goes through mHandler, so handleMessage runs on the
                        // thread that created mHandler, not on this short-lived thread;
                        // disposeResult removes it once SHARE_ORDER answers.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 60000);
                            }
                        }).start();
                        // 获取当前图片列表有多少张本地图（可能包括图片添加图），上传之前先获取上传token
                        mImageCount = mList.contains("") ? mList.size() - 1 : mList.size();
                        // mImageCount counts only real photos: [a, b, ""] gives 2, and six photos
                        // with no tile give 6.
                        mListKey.clear();
                        // Uploads start only when the token response arrives in disposeResult.
                        loadData(API.QI_NIU_GET_TOKEN, false);
                    }
                }

                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SHARE_ORDER:
                param.addParam("order_id", mSelectedOrderId);
                param.addParam("images", mImageKeys);
                param.addParam("description", mShowOrderContent);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response leaves the publishing dialog up, so only the timeout message then
        // dismisses it and shows the failure toast.
        if (response != null) {
            switch (api) {
                case SHARE_ORDER:
                    Result resultAdd = fromJson(response, Result.class);
                    // The pending timeout is cancelled here so it cannot act on a later publish.
                    if (!resultAdd.isSuccess()) {
                        mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
                        showToast(resultAdd.getMsg());
                        dismissDialogIfShown();
                    } else {
                        mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
                        dismissDialogIfShown();
                        showToast(R.string.show_order_add_success);
                        // The local compressed copies are deleted once the share succeeds.
                        deleteTemporaryImages(mList);
                        finishActivityForResult();
                    }
                    break;
                case QI_NIU_GET_TOKEN:
                    UpToken result = fromJson(response, UpToken.class);
                    // The token response is used without a success check and goes straight to the
                    // uploads.
                    uploadImage(mList, result.getUpToken());
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful camera or gallery results are handled here; unsuccessful results go to
        // the base class, and successful ones with any other request code are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍摄
                case RequestCode.CAPTURE_PICTURE:
                    captureImageResult(data);
                    break;
                // 从图库选取
                case RequestCode.SELECT_PICTURE:
                    selectImageResult(data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传图片至七牛云服务器
     */
    private void uploadImage(List<String> filePathList, String token) {

        // With a null key, this code does not choose the stored name; the key actually used is
        // read back from each response.
        String key = null;
        UploadManager uploadManager = new UploadManager();
        // Each non-empty path starts its own asynchronous upload with the same token, so the
        // completions can arrive in any order.
        for (String filePath : filePathList) {
            if (!TextUtils.isEmpty(filePath)) {
                uploadManager.put(filePath, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload adds no key, so the count never reaches mImageCount, and
                        // the 60-second timeout ends the publish.
                        if (info.isOK()) {
                            QiNiuUploadResp resp = DataLoadActivity.fromJson(response.toString(),
                                    QiNiuUploadResp.class);
                            L.d("ServerApi", "key:" + resp.getKey());
                            mListKey.add(resp.getKey());
                            // Submits once, when the last expected key arrives; the keys are in
                            // completion order, which need not match the grid order.
                            if (mListKey.size() == mImageCount) {
                                StringBuilder sb = new StringBuilder();
                                for (String s : mListKey) {
                                    // The join leaves a trailing comma: keys k1 and k2 give
                                    // "k1,k2,".
                                    sb.append(s).append(",");
                                }
                                mImageKeys = sb.toString();
                                loadData(API.SHARE_ORDER, false);
                            }
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        L.d("progress", "progress:" + v);
                    }
                }, null));
            }
        }
    }

    public void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(this);
        // 设置监听事件
        dialog.setOnUploadMenuSelectListener(this);
        // 设置dialog的大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full screen width.
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size output to the fixed temp file in the app's image folder.
        Uri imageUri = Uri.fromFile(new File(F.imagesFolder, TEMP_IMAGE_FILE));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, RequestCode.CAPTURE_PICTURE);
    }

    @Override
    public void fromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, RequestCode.SELECT_PICTURE);
    }

    /**
     * 拍摄后的结果
     */
    private void captureImageResult(Intent data) {
        // Timestamp names keep successive photos from overwriting each other.
        String name = System.currentTimeMillis() + ".jpg";
        File oldFile = new File(F.imagesFolder, TEMP_IMAGE_FILE);
        File newFile = new File(F.imagesFolder, name);
        // Renaming frees the temp name for the next capture before the photo is scanned into the
        // media store.
        oldFile.renameTo(newFile);
        MediaScannerConnection.scanFile(getApplication(), new String[] {
                newFile.getAbsolutePath()
        }, null, null);
        String path = F.imagesFolder + "/" + name;
        // Compression reads the renamed file; if it returns null, the photo is not added and the
        // uncompressed file stays.
        Bitmap bitmap = ImageTools.compressImageBySrc(path);
        if (bitmap != null) {
            // The uncompressed file is deleted and the compressed bitmap is saved under the same
            // name, so only the compressed copy is uploaded and later deleted.
            newFile.delete();
            if (ImageTools.savePhotoToSDCard(bitmap, F.imagesFolder, name)) {
                // size - 1 is the add tile's index, so the photo goes just before the tile;
                // addImage handles the full grid.
                addImage(mList.size() - 1, path);
            }
        }
    }

    /**
     * 从图库选取后的结果
     */
    private void selectImageResult(Intent data) {
        Uri uri = data.getData();
        // 获取本地图路径
        String oldPath = ImageTools.getFilePathByUri(uri, this);
        // The gallery file is only read, and a compressed copy is written under a new name in the
        // image folder, so deleting temporary images leaves the original alone.
        Bitmap bitmap = ImageTools.compressImageBySrc(oldPath);
        String name = System.currentTimeMillis() + ".jpg";
        if (bitmap != null && ImageTools.savePhotoToSDCard(bitmap, F.imagesFolder, name)) {
            addImage(mList.size() - 1, F.imagesFolder + "/" + name);
        }
    }

    /**
     * 删除晒单图片
     */
    public void removeImage(int position) {
        // The position is checked against the size before any tile is appended, and the tile goes
        // on the end, so the index still points at the same photo.
        if (position < mList.size()) {
            // 图片满额且当前集合中不包含图片增加图标，则新增图片增加，便于轻触添加
            if (mList.size() == MAX_IMAGE_NUM && !mList.contains("")) {
                mList.add("");
            }

            // Only real photo files are deleted; the add tile's path is empty.
            if (!TextUtils.isEmpty(mList.get(position))) {
                File f = new File(mList.get(position));
                f.delete();
            }

            mList.remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加晒单图片
     */
    public void addImage(int position, String path) {
        // 达到最大图片数量，需要去掉图片添加图
        if (mList.size() == MAX_IMAGE_NUM) {
            // For example, [a, b, c, d, e, ""] with position 5 drops the tile to [a, b, c, d, e]
            // and then inserts f at index 5, giving six photos and no tile; [""] with position 0
            // becomes [p, ""].
            mList.remove("");
        }
        mList.add(position, path);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Closes without asking only when there is no text and at most the add tile; any typed
        // text or attached photo needs confirmation.
        if (TextUtils.isEmpty(mEdtComments.getText().toString().trim()) && mList.size() <= 1) {
            finish();
        } else {
            showCancelConfirmDialog();
        }
    }

    private void showCancelConfirmDialog() {
        showNewAlertDialog(R.string.confirm_cancel_show_order, R.string.dialog_button_cancel,
                R.string.dialog_button_sure, new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // Confirming deletes the compressed copies before closing; the left button
                        // does nothing here.
                        deleteTemporaryImages(mList);
                        finish();
                    }
                });
    }

    /**
     * 删除上传前添加的临时图片
     */
    private void deleteTemporaryImages(List<String> imgList) {
        for (String path : imgList) {
            if (!TextUtils.isEmpty(path)) {
                File imgFile = new File(path);
                imgFile.delete();
            }
        }
    }

    private static class MyHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while a delayed timeout message is
         * still pending.
         */
        WeakReference<ShowOrderAddActivity> mActivity;

        public MyHandler(ShowOrderAddActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShowOrderAddActivity activity = mActivity.get();
            // Acts only while the publishing dialog is still showing, so a timeout after the
            // publish has finished or the screen has closed has no effect.
            if (activity != null && activity.isPublishingDialogShown()) {
                activity.dismissDialogIfShown();
                activity.showToast(R.string.show_order_add_failed);
            }
        }
    }

    /**
     * 显示晒单发布消息提示框
     */
    private void showPublishingDialog() {
        mProgressDialog = ProgressHUD.show(this, getString(R.string.show_order_publishing), true,
                false, null);
        mProgressDialog.show();
    }

    private boolean isPublishingDialogShown() {
        // Reports false once the activity is finishing, whatever the dialog's state.
        return !isFinishing() && mProgressDialog.isShowing();
    }

    /**
     * 如果可用则隐藏菊花
     */
    private void dismissDialogIfShown() {
        // Same guard as isPublishingDialogShown; dismiss runs only on an activity that is not
        // finishing and whose dialog is showing.
        if (!isFinishing() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
