/*
 * The constructor finds the ListView inside the given content view and gives it a FolderAdapter.
 * The adapter reads the same mFolders list that onItemClick uses to turn a tapped position into a
 * folder, and the list is kept by reference. The listener is set separately and may be null. The
 * folder's selected flag only controls the mark; nothing here changes it.
 */
package com.dornedor.aroundcar.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.ImageFolder;
import com.dornedor.common.util.ImageLoaderUtil;

import java.util.List;

/**
 * Lists the picture folders (first picture, name, count, a mark on the selected one); a tap
 * reports the folder to the OnImageDirSelected listener.
 */
public class ImageFolderPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private List<ImageFolder> mFolders;
    private OnImageDirSelected mImageDirSelected;

    public ImageFolderPopupWindow(int width, int height, List<ImageFolder> folders, View contentView) {
        // The window is focusable. The transparent background and setOutsideTouchable let a tap
        // outside the popup dismiss it.
        super(contentView, width, height, true);
        mFolders = folders;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // The content view must contain a ListView with the id id_list_dir, or the cast or the
        // calls that follow fail.
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(this);
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        mImageDirSelected = imageDirSelected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, a tap does nothing. The popup is not dismissed here in either
        // case.
        if (mImageDirSelected != null) {
            mImageDirSelected.selected(mFolders.get(position));
        }
    }

    public interface OnImageDirSelected {
        void selected(ImageFolder folder);
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; folders have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_folder, parent, false);
            }
            ImageFolder folder = mFolders.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            // The placeholder is set first so a recycled row doesn't show the previous folder's
            // picture while the new one loads.
            image.setImageResource(R.mipmap.ic_picture_default);
            ImageLoaderUtil.display(parent.getContext(), "file://" + folder.getFirstImagePath(), image);
            ((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(folder.getName());
            ((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(
                    folder.getCount() + parent.getContext().getString(R.string.picture_num));
            // INVISIBLE keeps the mark's space, so rows line up whether or not they are selected.
            convertView.findViewById(R.id.id_dir_item_selected).setVisibility(folder.isSelected() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
