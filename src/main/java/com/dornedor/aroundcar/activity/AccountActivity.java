/*
 * Lets the user view their account and replace the avatar, with rows that open screens for phone
 * number, user name and delivery addresses. An avatar change runs as a chain: a camera or gallery
 * pick returns under request code 3, is cropped into imageUri, then an upload token is requested,
 * the file is uploaded to Qiniu, the returned key is sent as USER_UPDATE, and on success the old
 * image is deleted and the local user and avatar view are updated. imageUri is shared by the
 * camera, the crop and the upload. The overridden initParams and disposeResult switch on the API
 * value to add request parameters and handle responses for the requests that loadData names.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.UploadMenuDialog;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.QiNiuUploadResp;
import com.dornedor.aroundcar.model.UpToken;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.ImageTools;
import com.dornedor.common.util.L;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONObject;

/**
 * Account Activity
 */
public class AccountActivity extends DataLoadActivity implements View.OnClickListener, UploadMenuDialog.OnUploadMenuSelectListener {
    // 账号界面
    private HeadView mHeader;
    // 头像
    private CustomShapeImageView mImgAvatar;
    //手机号
    private TextView mTvPhone;
    // 用户名
    private TextView mTvName;
    //所在城市
    private TextView mTvCity;
    // default image options
    private DisplayImageOptions options;

    /** 保存到SD卡的图片名 */
    private String savedImageName;
    /** 保存到SD卡的图片Uri */
    private Uri imageUri;
    /** 头像的Key */
    private String avatarKey;
    /** 原有头像的Key */
    private String oldAvatarKey;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_account;
    }

    @Override
    protected void init() {
        // initImageUri reads F.imagesFolder, which F.init fills, so the screen expects F to be
        // initialized first.
        initView();
        setListener();
        initImageUri();
    }

    private void initView() {
        // The default avatar is shown while loading, for an empty URI and on failure; RGB_565
        // stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_mine_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_mine_avatar_default)
                .showImageOnFail(R.mipmap.ic_mine_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mHeader = (HeadView) findViewById(R.id.account_header);
        mImgAvatar = (CustomShapeImageView) findViewById(R.id.account_avatar);
        // Needs mImgAvatar, so it must stay after the findViewById above it.
        updateImgAvatar();
        mTvPhone = (TextView) findViewById(R.id.account_phone);
        mTvName = (TextView) findViewById(R.id.account_name);
        mTvCity = (TextView) findViewById(R.id.account_city);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);

        // Only these four rows route to onClick; the back button is wired through HeadView above.
        int[] resIds = {R.id.account_avatar_container, R.id.account_phone_container, R.id.account_name_container, R.id.account_delivery_address_container};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * A fixed file name means each new pick overwrites the same file in the images folder.
     */
    private void initImageUri() {
        // 保存到SD卡的图片名称
        savedImageName = "avatar.png";
        // 从SD卡读取的图片路径
        File savedFile = new File(F.imagesFolder, savedImageName);
        imageUri = Uri.fromFile(savedFile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached through the HeadView listener registered in setListener.
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.account_avatar_container:
                showUploadMenuDialog();
                break;
            case R.id.account_phone_container:
                switchActivity(ModifyPhoneNumActivity.class, null);
                break;
            case R.id.account_name_container:
                switchActivity(ModifyUserNameActivity.class, null);
                break;
            case R.id.account_delivery_address_container:
                switchActivity(DeliveryAddressManagementActivity.class, null);
                break;
            default:
                break;
        }
    }

    private void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(this);
        dialog.setOnUploadMenuSelectListener(this);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the menu dialog to the full display width.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void takePicture() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Camera and gallery share request code 3, so onActivityResult crops both results the same
        // way.
        startActivityForResult(openCameraIntent, 3);
    }

    @Override
    public void fromGallery() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(openAlbumIntent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照或相册取图后剪切
                case 3:
                    // The camera writes to imageUri through EXTRA_OUTPUT; when the result Intent
                    // carries a Uri, as a gallery pick does, that Uri is cropped instead.
                    uri = imageUri;
                    if(data != null && data.getData() != null)
                        uri = data.getData();
                    // Crops to a 500 by 500 square and writes the result back over imageUri.
                    cropImage(uri, 500, 500, RequestCode.CROP_PICTURE);
                    break;
                // 保存头像
                case RequestCode.CROP_PICTURE:
                    // The chain runs: fetch a token, upload, update the user, then delete the
                    // old avatar if any.
                    getTokenFromServer();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取七牛上传token
     */
    private void getTokenFromServer() {
        loadData(API.QI_NIU_GET_TOKEN, true);
    }

    /**
     * 删除原有的图片
     */
    private void deleteOldImg() {
        // 删除原有头像
        oldAvatarKey = F.mUser.getAvatarKey();
        // A delete request goes out only if the user had an avatar key and it differs from the new
        // one; an equal key sends nothing.
        if (TextUtils.isEmpty(oldAvatarKey) || oldAvatarKey.equals(avatarKey)) {
        } else {
            loadData(API.QI_NIU_DELETE_IMG, true);
        }
    }

    private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // A 1:1 aspect ratio keeps the crop square; return-data false keeps the bitmap out of the
        // result Intent, so the cropped image is read from the imageUri file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case QI_NIU_DELETE_IMG:
                // oldAvatarKey is set by deleteOldImg just before it calls loadData.
                param.addParam("key", oldAvatarKey);
                break;
            case USER_UPDATE:
                // avatarKey is set by the upload completion handler just before USER_UPDATE is
                // loaded.
                param.addParam("face", avatarKey);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case QI_NIU_GET_TOKEN:
                    // The token response is parsed and passed straight to the upload, the second
                    // step of the chain.
                    UpToken result = fromJson(response, UpToken.class);
                    uploadImage(result);
                    break;
                case QI_NIU_DELETE_IMG:
                    // Deleting the old image is the last step of the chain.
                    break;
                case USER_UPDATE:
                    com.dornedor.aroundcar.result.Result resultEditAvatar = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if (resultEditAvatar.isSuccess()) {
                        showToast("头像更改成功！");
                        // Must run before F.updateAvatarKey, because deleteOldImg reads the old
                        // key from F.mUser; in the other order the stored key would already equal
                        // avatarKey and no delete would be sent.
                        deleteOldImg();
                        F.updateAvatarKey(avatarKey);
                        updateImgAvatar();
                        // The cropped local file is removed only after the server has accepted the
                        // new avatar.
                        ImageTools.deletePhotoAtPathAndName(F.imagesFolder, savedImageName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadImage(UpToken result){
        String token = result.getUpToken();

        UploadManager uploadManager = new UploadManager();
        String filePath = imageUri.getPath();
        // With no key given, the key the image is stored under comes back in the response and is
        // read in the completion handler.
        String key = null;

        uploadManager.put(filePath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload shows nothing and stops the chain, so the user record
                        // keeps its old avatar.
                        if (info.isOK()) {
                            showToast("图片上传成功！");
                            QiNiuUploadResp resp = fromJson(response.toString(), QiNiuUploadResp.class);
                            L.d("key:", "key:" + resp.getKey());
                            // Stored in a field so initParams can send it as the face parameter of
                            // USER_UPDATE.
                            avatarKey = resp.getKey();
                            loadData(API.USER_UPDATE, true);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                L.d("progress", "progress:" + percent);
                            }
                        }, null));
    }

    private void updateImgAvatar() {
        // Called again after F.updateAvatarKey so the view shows the new avatar address.
        ImageLoaderUtil.display(this, F.mUser.getAvatarUrl(), mImgAvatar, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so edits made in the phone and name screens show when the user
        // returns.
        mTvPhone.setText(F.mUser.getPhoneMob());
        mTvName.setText(F.mUser.getUserName());
        mTvCity.setText(F.getCity());
    }
}
