/*
 * Lets the caller pick images and get back local file paths. start launches this activity with a
 * maximum count and turns its result into onSelected or onCancel. The activity has no layout and
 * only opens the system picker. It then copies each returned item into the cache directory and
 * sends the paths of the copies back before finishing.
 */
package com.chat.laty.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.chat.laty.common.MyActivity;
import com.hjq.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：用系统相册选，选中的图片复制到缓存目录后把路径交回
 */
public final class ImageSelectActivity extends MyActivity {

    private static final String INTENT_KEY_MAX_SELECT = "maxSelect";
    private static final String INTENT_KEY_PICTURES = "pictures";
    private static final int REQUEST_CODE_PICK = 1;

    public interface OnPhotoSelectListener {

        /**
         * 选择结果：图片的本地路径
         */
        void onSelected(List<String> data);

        /**
         * 取消选择
         */
        default void onCancel() {}
    }

    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        start(activity, 1, listener);
    }

    public static void start(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(INTENT_KEY_MAX_SELECT, maxSelect);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            List<String> pictures = data == null ? null : data.getStringArrayListExtra(INTENT_KEY_PICTURES);
            // onSelected needs RESULT_OK and at least one path. Backing out, where data is null,
            // and an empty list both go to onCancel.
            if (resultCode == RESULT_OK && pictures != null && !pictures.isEmpty()) {
                listener.onSelected(pictures);
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is offered only when more than one image is allowed. The picker does
        // not enforce the count; pickedUris does.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(INTENT_KEY_MAX_SELECT, 1) > 1);
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base class.
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        ArrayList<String> pictures = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            for (Uri uri : pickedUris(data, getIntent().getIntExtra(INTENT_KEY_MAX_SELECT, 1))) {
                File file = copyToCache(uri);
                // Items that fail to copy are skipped, so the list can be shorter than the
                // selection.
                if (file != null) {
                    pictures.add(file.getPath());
                }
            }
        }
        // RESULT_OK is sent only when at least one copy succeeded.
        setResult(pictures.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_PICTURES, pictures));
        finish();
    }

    private File copyToCache(Uri uri) {
        // nanoTime keeps the names of copies made in one pass distinct. Every copy gets a .jpg
        // name whatever the source type.
        File file = new File(getCacheDir(), "select_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // A provider that gives no stream yields null, the same as a read failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 系统选择器返回的地址（多选或单选），最多 max 个
     */
    static List<Uri> pickedUris(Intent data, int max) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // ClipData, which is filled for multi-select, takes priority over the single getData
        // address. The list is then cut to max, so five picks with max 3 keep the first three, and
        // max 0 keeps none.
        return uris.subList(0, Math.min(max, uris.size()));
    }
}
