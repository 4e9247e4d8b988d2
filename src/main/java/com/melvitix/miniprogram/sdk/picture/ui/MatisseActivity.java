/*
 * Shows the picker screen from the shared SelectionSpec. onCreate queries MediaStore for the
 * spec's MIME types into mItems, sizes the grid from gridExpectedSize and thumbnailScale, and
 * binds it through MediaAdapter. A tap on a media cell goes to toggle, which keeps mSelected in
 * tap order within maxSelectable and tells the spec's listener. The apply button and a finished
 * camera capture both end in apply, which builds the result Intent. The capture file and uri are
 * saved with the instance state, so a photo taken while the activity was recreated can still be
 * returned.
 */
package com.melvitix.miniprogram.sdk.picture.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.picture.MimeType;
import com.melvitix.miniprogram.sdk.picture.engine.ImageEngine;
import com.melvitix.miniprogram.sdk.picture.engine.impl.GlideEngine;
import com.melvitix.miniprogram.sdk.picture.internal.entity.CaptureStrategy;
import com.melvitix.miniprogram.sdk.picture.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image picker: the device's images (MediaStore, newest first) in a grid, tapped to select up
 * to maxSelectable, applied as the result (uris, paths, "original image" switch). With capture on,
 * the first cell takes a photo, which is returned at once as the only selection.
 */
public class MatisseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result extras for the picked uris, their file paths and the state of the "original image"
     * switch; Matisse reads back the first two.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    /**
     * Marks the camera intent so onActivityResult can tell its result apart from others.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;
    /**
     * Bundle keys for the capture file's path and its uri, which must survive a recreation while
     * the camera app is in front.
     */
    private static final String STATE_CAPTURE_FILE = "state_capture_file";
    private static final String STATE_CAPTURE_URI = "state_capture_uri";

    private SelectionSpec mSpec;
    /**
     * Every queried image, newest first; a media cell reads entry position minus the capture
     * offset.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * Selected items in tap order, where index + 1 is a cell's number in countable mode. Item has
     * no equals, so contains and indexOf match only the same Item objects taken from mItems.
     */
    private final List<Item> mSelected = new ArrayList<>();
    private MediaAdapter mAdapter;
    private TextView mButtonApply;
    private CheckBox mOriginal;
    private File mCaptureFile;
    private Uri mCaptureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance and not getCleanInstance, so the options SelectionCreator wrote before
        // starting this activity are kept.
        mSpec = SelectionSpec.getInstance();
        // Restores the file and uri that capture() set; without this, a recreated activity would
        // find mCaptureFile null and onActivityResult would drop the photo.
        if (savedInstanceState != null) {
            String capturePath = savedInstanceState.getString(STATE_CAPTURE_FILE);
            if (capturePath != null) {
                mCaptureFile = new File(capturePath);
            }
            mCaptureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
        }
        // Only an explicit orientation is forced; UNSPECIFIED leaves the choice to the system.
        if (mSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(mSpec.orientation);
        }
        setContentView(R.layout.activity_matisse);
        findViewById(R.id.button_back).setOnClickListener(this);
        mButtonApply = findViewById(R.id.button_apply);
        mButtonApply.setOnClickListener(this);
        mOriginal = findViewById(R.id.original);
        // The switch row shows only when originalEnable(true) was set.
        findViewById(R.id.originalLayout).setVisibility(mSpec.originalable ? View.VISIBLE : View.GONE);
        mOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSpec.onCheckedListener != null) {
                    mSpec.onCheckedListener.onCheck(isChecked);
                }
            }
        });

        // Images are loaded before the adapter is built, so getItemCount and the empty view see
        // the full list.
        loadImages();
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Columns are the screen width divided by the expected cell size, at least one: 1080 / 250
        // gives 4, and 1080 / 2000 gives 0, which becomes 1. With no expected size the grid has 4
        // columns.
        int spanCount = mSpec.gridExpectedSize > 0 ? Math.max(1, screenWidth / mSpec.gridExpectedSize) : 4;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // The thumbnail size is one column's width times thumbnailScale: 1080 / 4 = 270, then ×
        // 0.5 = 135 pixels. The integer division happens before the scaling.
        mAdapter = new MediaAdapter((int) (screenWidth / spanCount * mSpec.thumbnailScale));
        recyclerView.setAdapter(mAdapter);
        // The empty message shows only when no image was found and there is no capture cell in the
        // grid.
        findViewById(R.id.empty_view).setVisibility(mItems.isEmpty() && !mSpec.capture ? View.VISIBLE : View.GONE);
        updateApplyButton();
    }

    private void loadImages() {
        List<String> args = new ArrayList<>();
        // Builds "IN (?,?,...)" with one placeholder per type and binds the MIME names as
        // arguments; JPEG and PNG give "IN (?,?)" with image/jpeg and image/png.
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (MimeType type : mSpec.mimeTypeSet) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.toString());
        }
        selection.append(")");
        // The column order fixes the indexes read below: 0 is the id, 1 the file path, 2 the size
        // in bytes.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString(), args.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mItems empty, so the grid shows no images.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Each row's content uri is built from its _ID.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                mItems.add(new Item(uri, cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.button_apply) {
            // The button is disabled while nothing is selected, and this check also keeps an empty
            // result from being returned.
            if (!mSelected.isEmpty()) {
                apply(mSelected);
            }
        }
    }

    private void toggle(Item item) {
        // Tapping a selected item removes it, which renumbers the items after it in countable
        // mode. A tap past maxSelectable only shows a toast and returns before the listener is
        // told.
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mSpec.maxSelectable) {
            Toast.makeText(this, getString(R.string.error_over_count, mSpec.maxSelectable), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        // Every cell is redrawn, because a removal can change the numbers shown on other cells.
        mAdapter.notifyDataSetChanged();
        updateApplyButton();
        if (mSpec.onSelectedListener != null) {
            // The listener gets new lists of uris and paths, in selection order.
            mSpec.onSelectedListener.onSelected(uris(mSelected), paths(mSelected));
        }
    }

    private void updateApplyButton() {
        mButtonApply.setEnabled(!mSelected.isEmpty());
        mButtonApply.setText(mSelected.isEmpty() ? getString(R.string.button_apply_default)
                : getString(R.string.button_apply, mSelected.size()));
    }

    /**
     * Returns the items; with "original image" on, not while one is larger than originalMaxSize MB.
     */
    private void apply(List<Item> items) {
        // The limit is in MB: 10 gives 10 × 1024 × 1024 = 10485760 bytes. The cast to long keeps
        // the product of a large limit from overflowing int.
        if (mOriginal.isChecked()) {
            for (Item item : items) {
                if (item.size > (long) mSpec.originalMaxSize * 1024 * 1024) {
                    // The first oversized item stops the whole apply; the screen stays open and
                    // the selection is unchanged.
                    Toast.makeText(this, getString(R.string.error_over_original_size, mSpec.originalMaxSize), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris(items));
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths(items));
        result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginal.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }

    private void capture() {
        CaptureStrategy strategy = mSpec.captureStrategy;
        // public: <external storage>/Pictures, which the FileProvider's external-path covers
        File dir = strategy.isPublic ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A sub-folder is created under the chosen Pictures folder when the strategy names one.
        if (strategy.directory != null) {
            dir = new File(dir, strategy.directory);
        }
        dir.mkdirs();
        // The file name comes from the current time in milliseconds.
        mCaptureFile = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes through this content uri. FileProvider throws if the authority or
        // the file's folder is not covered by the app's provider setup.
        mCaptureUri = FileProvider.getUriForFile(this, strategy.authority, mCaptureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        // Lets the camera app write to the uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result with a known file is handled, so a cancelled capture
        // leaves the picker open. The photo skips mSelected and maxSelectable and is returned
        // alone, though apply still checks the original size limit.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK && mCaptureFile != null) {
            List<Item> captured = new ArrayList<>();
            // The size is read after the camera app has written the file.
            captured.add(new Item(mCaptureUri, mCaptureFile.getAbsolutePath(), mCaptureFile.length()));
            apply(captured);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCaptureFile != null) {
            outState.putString(STATE_CAPTURE_FILE, mCaptureFile.getAbsolutePath());
        }
        // Stores null when nothing was captured; onCreate then restores a null uri.
        outState.putParcelable(STATE_CAPTURE_URI, mCaptureUri);
    }

    private static ArrayList<Uri> uris(List<Item> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.uri);
        }
        return uris;
    }

    private static ArrayList<String> paths(List<Item> items) {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    /**
     * One image: its content uri, file path and size in bytes. Equality is by identity.
     */
    private static final class Item {
        final Uri uri;
        final String path;
        final long size;

        Item(Uri uri, String path, long size) {
            this.uri = uri;
            this.path = path;
            this.size = size;
        }
    }

    private final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CAPTURE = 1;
        private static final int TYPE_MEDIA = 2;
        private final int mThumbnailSize;
        private final ImageEngine mEngine;

        MediaAdapter(int thumbnailSize) {
            mThumbnailSize = thumbnailSize;
            // Falls back to GlideEngine when no engine was set.
            mEngine = mSpec.imageEngine != null ? mSpec.imageEngine : new GlideEngine();
        }

        /**
         * With capture on, position 0 is the camera cell and position p shows mItems at p - 1.
         */
        private int offset() {
            return mSpec.capture ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset() ? TYPE_CAPTURE : TYPE_MEDIA;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_CAPTURE ? R.layout.photo_capture_item : R.layout.media_grid_item;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_CAPTURE) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        capture();
                    }
                });
                return;
            }
            final Item item = mItems.get(position - offset());
            ImageView thumbnail = holder.itemView.findViewById(R.id.media_thumbnail);
            TextView check = holder.itemView.findViewById(R.id.check_view);
            // A light grey placeholder fills the cell while the thumbnail loads.
            mEngine.loadThumbnail(MatisseActivity.this, mThumbnailSize, new ColorDrawable(0xFFEEEEEE), thumbnail, item.uri);
            // index is -1 when the item is not selected, which leaves the text empty; otherwise
            // the cell shows index + 1 in countable mode, or a tick.
            int index = mSelected.indexOf(item);
            check.setSelected(index >= 0);
            check.setText(index < 0 ? "" : mSpec.countable ? String.valueOf(index + 1) : "\u2713");
            // The listener is set again on each bind, because recycled holders show different
            // items.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Includes the camera cell when capture is on.
            return mItems.size() + offset();
        }
    }
}
