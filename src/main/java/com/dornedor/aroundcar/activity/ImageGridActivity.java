/*
 * Lets the user pick up to nine JPEG or PNG images from MediaStore. onCreate shows a progress
 * dialog and scans all images on a background thread, grouping them by parent directory into
 * ImageFolder entries with file counts. The thread then messages mHandler, which on the main
 * thread dismisses the dialog, fills the grid with the camera bucket and builds the folder popup.
 * Choosing a folder calls selected, which reloads the grid for that bucket. The adapter reports
 * changes through onImageSelected and onImageNumMax, and the save button returns the adapter's
 * selection under "paths" with RESULT_OK.
 */
package com.dornedor.aroundcar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.ImageAdapter;
import com.dornedor.aroundcar.model.ImageFolder;
import com.dornedor.aroundcar.view.ImageFolderPopupWindow;
import com.dornedor.common.util.MToast;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImageGridActivity extends Activity implements ImageFolderPopupWindow.OnImageDirSelected,
        ImageAdapter.ImageSelectListener {

    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String CAMERA_DIRECTORY = DCIM + "/Camera";
    /**
     * Lower-cased camera path hashed to a string; the code compares MediaStore BUCKET_ID values
     * against it to find the camera folder and show it first.
     */
    public static final String CAMERA_BUCKET_ID = String.valueOf(CAMERA_DIRECTORY.toLowerCase().hashCode());

    /**
     * Set to 9 in onCreate and handed to each new adapter.
     */
    private int mMaxNumberSelectable;

    private RelativeLayout mLayoutBottom;
    private TextView mChooseDir;
    private TextView mImageCount;
    private Button mBtnSave;
    /**
     * Screen height in pixels, used to size the folder popup.
     */
    private int mScreenHeight;

    private ProgressDialog mProgressDialog;

    private GridView mGirdView;
    private ImageAdapter mAdapter;
    private ImageFolderPopupWindow mListImageDirPopupWindow;

    /**
     * Prevents building two ImageFolder entries for one directory during the scan; it is set to
     * null once the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    private List<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();
    private List<String> mListImages;

    private int totalCount = 0;

    private int mPicsSize;
    /**
     * Directory the adapter resolves file names against; the scan points it at the largest folder,
     * but data2View and selected overwrite it.
     */
    private File mImgDir;

    /**
     * Created with the activity on the main thread, so handleMessage runs there; the message's
     * what value is not checked.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog from getImages is closed before the grid and popup are built.
            mProgressDialog.dismiss();

            data2View();

            initListDirPopupWindow();
        }
    };

    private void data2View() {
        mImgDir = new File(CAMERA_DIRECTORY);
        // Holds file names only; the adapter gets the directory path separately.
        mListImages = getImages(CAMERA_BUCKET_ID);
        // Tests the folder list, not mListImages: if other folders exist but the camera bucket is
        // empty, an adapter with an empty list is still set.
        if (mImageFolders.isEmpty()) {
            Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到",
                           Toast.LENGTH_SHORT).show();
            MToast.showText(getApplicationContext(), R.string.gallery_empty);
        } else {
            mAdapter = new ImageAdapter(getApplicationContext(),
                                        mListImages,
                                        R.layout.item_gallery,
                                        mImgDir.getAbsolutePath());
            mAdapter.setMaxNumber(mMaxNumberSelectable);
            // Starts the selection from empty.
            mAdapter.mSelectedImage.clear();
            mAdapter.setImageSelectListener(this);
            mGirdView.setAdapter(mAdapter);
            mImageCount.setText(mListImages.size()
                    + getResources().getString(R.string.picture_num));
        }
    }

    private void initListDirPopupWindow() {
        // Full width and 70% of screen height, e.g. a 1920-pixel screen gives a popup 1344 pixels
        // tall.
        mListImageDirPopupWindow = new ImageFolderPopupWindow(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                              (int) (mScreenHeight * 0.7),
                                                              mImageFolders,
                                                              LayoutInflater.from(getApplicationContext())
                                                                      .inflate(R.layout.list_image_folders,
                                                                               null));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity, undoing the dimming applied when the popup was opened.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_grid);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;

        mMaxNumberSelectable = 9;
        initView();
        // Starts the background scan; grid and popup are filled later by mHandler.
        getImages();
        initEvent();
    }

    private void getImages() {
        mProgressDialog = ProgressDialog.show(this,
                                              null,
                                              getResources().getString(R.string.loading_now));
        new Thread(new Runnable() {

            @Override
            public void run() {
                traverseImages();
                // Posted only after traverseImages returns, so the handler sees the complete
                // folder list.
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();
    }

    private void initView() {
        mGirdView = (GridView) findViewById(R.id.gridView_images);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.txt_total_count);

        mLayoutBottom = (RelativeLayout) findViewById(R.id.gallery_layout_bottom);
        mBtnSave = (Button) findViewById(R.id.btn_save_selected);
    }

    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */

        mLayoutBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListImageDirPopupWindow.setAnimationStyle(R.style.FoldersPopupAnimation);
                mListImageDirPopupWindow.showAsDropDown(mLayoutBottom, 0, 0);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity to 30% opacity while the popup is shown.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The adapter's selection set is returned as a Serializable under "paths".
                intent.putExtra("paths",
                                (Serializable) mAdapter.mSelectedImage);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void selected(ImageFolder folder) {

        // All flags are cleared first so only the chosen folder stays marked.
        for (ImageFolder mImageFolder : mImageFolders) {
            mImageFolder.setSelected(false);
        }
        folder.setSelected(true);
        mImgDir = new File(folder.getDir());
        mListImages = getImages(folder.getBucketId());
        // A new adapter replaces the old one, so selections made in another folder are not carried
        // over.
        mAdapter = new ImageAdapter(getApplicationContext(),
                                    mListImages,
                                    R.layout.item_gallery,
                                    mImgDir.getAbsolutePath());
        mAdapter.setMaxNumber(mMaxNumberSelectable);
        mGirdView.setAdapter(mAdapter);

        mAdapter.setImageSelectListener(this);
        // The count comes from the directory listing in traverseImages, so it can differ from the
        // number of MediaStore rows shown in the grid.
        mImageCount.setText(folder.getCount()
                + getResources().getString(R.string.picture_num));

        mChooseDir.setText(folder.getName());

        mListImageDirPopupWindow.dismiss();

    }

    private List<String> getImages(String bucketId) {

        List<String> imagesList = new ArrayList<String>();

        // 扫描图片
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // Parentheses group the two MIME tests; without them the clause would read A or (B and C),
        // and every JPEG from any bucket would match.
        String selection = "(" + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE
                + "=?) and " + Media.BUCKET_ID + "=? ";
        String[] selectionArgs = new String[] { "image/jpeg",
                "image/png", bucketId };
        // Newest first, with the row id breaking ties between equal dates.
        String order = Media.DATE_TAKEN + " DESC, " + Media._ID + " DESC";

        Cursor mCursor = mContentResolver.query(mImageUri,
                                                null,
                                                selection,
                                                selectionArgs,
                                                order);

        // Collects DISPLAY_NAME, the bare file name, not the full path.
        while (mCursor.moveToNext()) {
            // 获取图片的名称
            String path = mCursor.getString(mCursor.getColumnIndex(Media.DISPLAY_NAME));
            imagesList.add(path);
        }
        mCursor.close();
        return imagesList;
    }

    private void traverseImages() {
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        String order = Media.DATE_TAKEN + " DESC," + Media._ID + " DESC";

        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri,
                                                null,
                                                Media.MIME_TYPE + "=? or "
                                                        + Media.MIME_TYPE
                                                        + "=?",
                                                new String[] { "image/jpeg",
                                                        "image/png" },
                                                order);

        // Rows come newest first, so the first row seen for a directory supplies its
        // firstImagePath; later rows of that directory are skipped.
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
            // 获取该图片的BucketId
            String bucketId = mCursor.getString(mCursor.getColumnIndex(Media.BUCKET_ID));
            // 获取该图片的父路径名用于图片分类
            File parentFile = new File(path).getParentFile();
            // A path with no parent directory cannot be grouped and is skipped.
            if (parentFile == null) {
                continue;
            }
            String dirPath = parentFile.getAbsolutePath();
            /**
             * 利用一个HashSet防止重复扫描同一个文件夹
             */
            if (mDirPaths.contains(dirPath)) {
                continue;
            } else {
                mDirPaths.add(dirPath);
            }
            ImageFolder imageFolder = new ImageFolder();
            imageFolder.setDir(dirPath);
            imageFolder.setFirstImagePath(path);
            imageFolder.setBucketId(bucketId);
            // The camera folder starts out marked as selected.
            if (imageFolder.getBucketId().equals(CAMERA_BUCKET_ID)) {
                imageFolder.setSelected(true);
            }

            // Counts files by suffix in the file system, not by MediaStore rows; the test is
            // case-sensitive, so ".JPG" does not count.
            String[] picNames = parentFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".jpg")
                            || filename.endsWith(".png")
                            || filename.endsWith(".jpeg"))
                        return true;
                    return false;
                }
            });
            // list returns null when the directory cannot be read, which counts as zero.
            int picSize = picNames == null ? 0 : picNames.length;
            totalCount += picSize;

            imageFolder.setCount(picSize);
            mImageFolders.add(imageFolder);

            // Keeps the folder with the most pictures, e.g. counts 5 then 12 leave mPicsSize 12
            // and mImgDir on the second folder.
            if (picSize > mPicsSize) {
                mPicsSize = picSize;
                mImgDir = parentFile;
            }
        }
        mCursor.close();

        mDirPaths = null;
    }

    @Override
    public void onImageSelected(boolean over) {
        // The button is enabled if the limit was hit or anything is selected, and shows e.g.
        // "(3/9)" for three of nine.
        if (over || mAdapter.mSelectedImage.size() != 0) {
            mBtnSave.setEnabled(true);
            mBtnSave.setText(getResources().getString(R.string.saving_selected_images)
                    + String.format("(%d/%d)",
                                    mAdapter.mSelectedImage.size(),
                                    mAdapter.getMaxNumber()));
        } else {
            mBtnSave.setEnabled(false);
            mBtnSave.setText(getResources().getString(R.string.saving_selected_images));
        }
    }

    @Override
    public void onImageNumMax() {
        // The limit is formatted into the max_num_toast string.
        MToast.showText(getApplicationContext(),
                        String.format(getResources().getString(R.string.max_num_toast),
                                      mAdapter.getMaxNumber()));
    }

}
