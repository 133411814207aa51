package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image picker library, which can't be had here. forResult starts the system's
 * own picker (ACTION_GET_CONTENT) for the request code; obtainMultipleResult turns the picture it
 * returns into a LocalMedia with a file path, copying a content:// picture into the app's cache.
 * The system picker neither crops nor compresses, so the crop and compress settings are taken and
 * left unused.
 */
public final class PictureSelector {
    private static Context sContext;
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public Model openGallery(int mimeType) {
        return new Model(mActivity, mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            result.add(new LocalMedia("file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri)));
        }
        return result;
    }

    private static String copyToCache(Uri uri) {
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(sContext.getContentResolver().getType(uri));
        File file = new File(sContext.getCacheDir(),
                "picked_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = sContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the picked picture " + uri, e);
        }
        return file.getPath();
    }

    /**
     * The chained settings of a pick.
     */
    public static final class Model {
        private final Activity mActivity;
        private final String mType;
        private int mMaxSelectNum = 1;

        Model(Activity activity, String type) {
            mActivity = activity;
            mType = type;
        }

        public Model maxSelectNum(int num) {
            mMaxSelectNum = num;
            return this;
        }

        public Model imageSpanCount(int count) {
            return this;
        }

        public Model selectionMode(int mode) {
            return this;
        }

        public Model previewImage(boolean enable) {
            return this;
        }

        public Model previewVideo(boolean enable) {
            return this;
        }

        public Model enablePreviewAudio(boolean enable) {
            return this;
        }

        public Model compressGrade(int grade) {
            return this;
        }

        public Model isCamera(boolean enable) {
            return this;
        }

        public Model enableCrop(boolean enable) {
            return this;
        }

        public Model compress(boolean enable) {
            return this;
        }

        public Model compressMode(int mode) {
            return this;
        }

        public Model withAspectRatio(int x, int y) {
            return this;
        }

        public Model compressWH(int width, int height) {
            return this;
        }

        public Model freeStyleCropEnabled(boolean enable) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(mType)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectNum > 1);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
