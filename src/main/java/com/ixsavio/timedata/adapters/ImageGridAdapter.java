/*
 * Shows a grid of photo thumbnails in a RecyclerView, backed by a list of ImageInfo records that
 * the adapter either creates or receives from a caller. addFile and removeFile change that list
 * and redraw the grid. Each bind decodes the thumbnail from the file path and hands the record to
 * its ViewHolder. Outside preview mode, tapping an item's label asks for confirmation and then
 * deletes the record through removeFile. In preview mode, which only a non-null list in the
 * constructor turns on, bound items get a blank label and a listener that does nothing.
 */
package com.ixsavio.timedata.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixsavio.timedata.R;
import com.ixsavio.timedata.commons.ImageInfo;
import com.ixsavio.timedata.core.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    protected Context mContext;
    /**
     * Holds the records in display order. With the preview constructor this is the caller's list
     * itself, so additions and removals here also show in the caller's list.
     */
    protected List<ImageInfo> mItems;
    protected boolean mPreviewMode = false;

    /**
     * Default ImageGridAdapter Constructor
     *
     * @param context
     */
    public ImageGridAdapter (Context context) {
        mContext = context;
        mItems = new ArrayList<ImageInfo>();
    }

    /**
     * Constructor for preview; a non-null image list enables preview mode
     *
     * @param context
     * @param images
     */
    public ImageGridAdapter (Context context, List<ImageInfo> images) {
        mContext = context;
        if (images != null) {
            mItems = images;
            mPreviewMode = true;
        }
        else {
            mItems = new ArrayList<ImageInfo>();
            mPreviewMode = false;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it are not drawn until the
     * adapter is notified.
     */
    public List<ImageInfo> getItems() {
        return mItems;
    }

    /**
     * Records the file's name and path with the given coordinates, appends the record at the end
     * and redraws the whole grid. The file itself is not read here.
     */
    public void addFile(File file, double lat, double lng) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setName(file.getName());
        imageInfo.setPath(file.getPath());
        imageInfo.setLatitude(lat);
        imageInfo.setLongtitude(lng);
        mItems.add(imageInfo);

        notifyDataSetChanged();
    }

    public void removeFile(ImageInfo imageInfo) {
        // List.remove matches with equals and drops only the first match. If nothing matches, the
        // list is unchanged but the grid still refreshes.
        mItems.remove(imageInfo);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_grid_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        // Copies the adapter's mode into the holder once, when the holder is created.
        vh.setPreviewMode(mPreviewMode);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final ImageInfo imageInfo = mItems.get(i);
        // Storing the record on the holder makes a later delete act on the item shown now, even
        // after the holder is recycled for another position.
        viewHolder.setImageInfo(imageInfo);

        // In preview mode the label is cleared and its click listener is replaced with one that
        // does nothing, so no delete dialog can open.
        if(mPreviewMode) {
            viewHolder.tvspecies.setText("");
            viewHolder.tvspecies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        // Load a sampled thumbnail and correct its rotation with ImageHelper
        Bitmap bmp = ImageHelper.decodeSampledBitmapFromResource(imageInfo.getPath(), 350, 350);
        // The rotation step reads the same path again. Decoding runs on every bind, synchronously
        // on the thread that binds.
        bmp = ImageHelper.rotateBitmap(imageInfo.getPath(), bmp);
        Drawable d = new BitmapDrawable(mContext.getResources(), bmp);
        viewHolder.imgThumbnail.setImageDrawable(d);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Non-static, so the click handler can reach the adapter's mContext and removeFile. Its own
     * mPreviewMode field shadows the adapter's field of the same name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvspecies;
        /**
         * Set on each bind and null until the first bind.
         */
        private ImageInfo mImageInfo;
        protected boolean mPreviewMode = false;

        /**
         * In preview mode the item is read-only.
         *
         * @param previewMode
         */
        public void setPreviewMode(boolean previewMode) {
            mPreviewMode = previewMode;
        }

        public ViewHolder(View itemView) {
            super(itemView);

            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            tvspecies = (TextView) itemView.findViewById(R.id.tv_species);

            if(mPreviewMode) {
                tvspecies.setText("");
            }
            else {
                // Tapping the label opens a confirmation dialog for the record currently bound to
                // this holder.
                tvspecies.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips the dialog when nothing has been bound yet.
                        if(mImageInfo != null) {
                            // cancelable(false) stops back presses and outside taps from closing
                            // the dialog, so it ends only through OK or Cancel.
                            MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(mContext)
                                    .title(mContext.getResources().getString(R.string.app_name))
                                    .content("Resmi silmek istediğinize eminmisiniz?")
                                    .positiveText(mContext.getResources().getString(android.R.string.ok))
                                    .negativeText(mContext.getResources().getString(android.R.string.cancel))
                                    .cancelable(false)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dialog.dismiss();
                                            // Removes whichever record the holder shows at the
                                            // moment OK is pressed, after the dialog has been
                                            // dismissed.
                                            removeFile(mImageInfo);
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            dialog.cancel();
                                        }
                                    });
                            materialBuilder.show();
                        }

                    }
                });
            }
        }

        public ImageInfo getImageInfo() {
            return mImageInfo;
        }

        public void setImageInfo(ImageInfo imageInfo) {
            this.mImageInfo = imageInfo;
        }
    }
}
