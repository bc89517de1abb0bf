// Working replacement for the picture selector 2.x: opens the system picker (ACTION_GET_CONTENT) for a result and reads the picked media back.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static Context appContext;
    static int maxSelectNum = Integer.MAX_VALUE;
    static boolean videoSingleSelect;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** The picked media of a picker result: the Intent's data Uri or its ClipData items. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The picks are read from the Intent's data Uri or ClipData here, while the library's
        // obtainMultipleResult reads the selection list that its own gallery put into the Intent
        // as an extra.
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            // maxSelectNum is applied only after the system picker returns, so extra picks are
            // silently dropped here, whereas the library's own gallery stops the user from
            // selecting more.
            if (result.size() >= maxSelectNum) {
                break;
            }
            LocalMedia media = toLocalMedia(uri);
            if (media == null) {
                continue;
            }
            if (videoSingleSelect && media.getPictureType().startsWith("video")) {
                result.clear();
                result.add(media);
                break;
            }
            result.add(media);
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri) {
        try {
            File file;
            String type = null;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                ContentResolver resolver = appContext.getContentResolver();
                type = resolver.getType(uri);
                String name = uri.getLastPathSegment() == null ? "media" : new File(uri.getLastPathSegment()).getName();
                File dir = new File(appContext.getCacheDir(), "picture_selector");
                dir.mkdirs();
                file = new File(dir, System.currentTimeMillis() + "_" + name);
                try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            } else {
                file = new File(uri.getPath());
            }
            if (type == null) {
                type = URLConnection.guessContentTypeFromName(file.getName());
            }
            if (type == null) {
                type = "application/octet-stream";
            }
            return new LocalMedia(file.getAbsolutePath(), type, type.startsWith("video") ? videoDuration(file) : 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static long videoDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
