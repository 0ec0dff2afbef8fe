/*
 * Tests ImageGridActivity against a MediaProvider registered under the MediaStore authority, which
 * lists three files, together with empty files created at the same paths. The activity's grid
 * fills in after the test starts it, so the test polls for the adapter before ticking pictures,
 * switching folders in the popup and reading the result intent.
 */
package com.dornedor.aroundcar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.ImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The gallery picker lists the pictures of the device's folders, lets the user tick up to its
 * limit and returns the ticked paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    /**
     * Bucket id of the third file; it differs from the camera bucket id, so the picker sees two
     * folders.
     */
    private static final String OTHER_BUCKET = "other";

    /**
     * The device's picture index: the jpeg and png files of the camera folder and of one other
     * folder, filtered by bucket when the query names one.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * A new cursor is built on every query with the four columns the picker reads. Row _ID is
         * the file's index, DATA is the directory joined with the name, and the rows follow the
         * order of the files array.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DISPLAY_NAME});
            Object[][] files = {{ImageGridActivity.CAMERA_DIRECTORY, ImageGridActivity.CAMERA_BUCKET_ID, "a.png"},
                    {ImageGridActivity.CAMERA_DIRECTORY, ImageGridActivity.CAMERA_BUCKET_ID, "b.jpg"},
                    {ImageGridActivity.DCIM + "/Other", OTHER_BUCKET, "c.png"}};
            for (int i = 0; i < files.length; i++) {
                // Queries with at least three selection arguments are filtered by args[2] as the
                // bucket id; shorter argument lists get all three rows. For example, an args[2] of
                // OTHER_BUCKET yields only c.png.
                if (args.length < 3 || args[2].equals(files[i][1])) {
                    cursor.addRow(new Object[]{i, files[i][0] + "/" + files[i][2], files[i][1], files[i][2]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * mkdirs creates the missing folders, so the paths the provider lists exist on disk.
     */
    private static void touch(String dir, String name) throws Exception {
        new File(dir).mkdirs();
        new File(dir, name).createNewFile();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsFolderPicturesTicksUpToTheLimitAndReturnsThePaths() throws Exception {
        touch(ImageGridActivity.CAMERA_DIRECTORY, "a.png");
        touch(ImageGridActivity.CAMERA_DIRECTORY, "b.jpg");
        touch(ImageGridActivity.DCIM + "/Other", "c.png");
        // Registering under MediaStore.AUTHORITY makes the activity's media queries reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_images);
        // Up to 200 rounds of 20 ms, about four seconds. Each round idles the main looper so that
        // work posted back to it can run.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ImageAdapter adapter = (ImageAdapter) grid.getAdapter();
        // Two is the camera folder's pair, a.png and b.jpg; the picker opens on the camera folder,
        // while c.png lives in the other bucket.
        assertEquals(2, adapter.getCount());
        assertEquals("2张", ((TextView) activity.findViewById(R.id.txt_total_count)).getText().toString());

        // getView with no convert view gives the item for position 0, whose image tap ticks a.png.
        // The button text then counts one out of the default limit of 9.
        adapter.getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        Button save = (Button) activity.findViewById(R.id.btn_save_selected);
        assertEquals("完成(1/9)", save.getText().toString());
        assertTrue(save.isEnabled());
        // With the limit lowered to 1, ticking a second picture is refused with a toast instead of
        // being added.
        adapter.setMaxNumber(1);
        adapter.getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.gallery_layout_bottom).performClick();
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView dirs = (ListView) folders.getContentView().findViewById(R.id.id_list_dir);
        assertEquals(2, dirs.getAdapter().getCount());
        // Position 1 of the folder list is the Other folder. Choosing it leaves one picture in the
        // grid and shows the folder's name.
        dirs.performItemClick(null, 1, 1);
        assertEquals("Other", ((TextView) activity.findViewById(R.id.id_choose_dir)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());

        // The earlier tick on a.png survives the folder switch, so the result holds that one path
        // with RESULT_OK.
        save.performClick();
        List<String> paths = (List<String>) shadowOf(activity).getResultIntent().getSerializableExtra("paths");
        assertEquals(ImageGridActivity.CAMERA_DIRECTORY + "/a.png", paths.get(0));
        assertEquals(1, paths.size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
