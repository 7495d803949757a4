package com.pelvevex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.List;

public class RealPathUtils {

    /**
     * The file path behind a Uri: file Uris, MediaStore Uris, storage and media document Uris
     * (also those inside a granted tree, and the tree itself), this app's FileProvider Uris, and
     * other providers' Uris (their _data column, else the Uri's path). Null for other schemes.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme()) || uri.getAuthority() == null) return null;
        List<String> segments = uri.getPathSegments();
        switch (uri.getAuthority()) {
            case "media":
                return getDataColumn(context, uri, null, null);
            case "com.android.externalstorage.documents": {
                // "primary:Download/a.pdf" is on the primary storage, "1234-ABCD:x" on that volume.
                String[] split = getDocumentId(uri).split(":", 2);
                String root = "primary".equalsIgnoreCase(split[0]) ? KeyUtils.SDCARD_PATH : "/storage/" + split[0];
                return split.length > 1 && !split[1].isEmpty() ? root + "/" + split[1] : root;
            }
            case "com.android.providers.media.documents": {
                // "image:42" is row 42 of the images table.
                String[] split = getDocumentId(uri).split(":", 2);
                Uri contentUri;
                switch (split[0]) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                    default:
                        return null;
                }
                return split.length > 1 ? getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]}) : null;
            }
            default:
                // The app's own FileProvider maps its first segment to the device root.
                if (uri.getAuthority().equals(context.getPackageName() + ".provider") && segments.size() > 1)
                    return "/" + TextUtils.join("/", segments.subList(1, segments.size()));
                // Another app's provider: its _data column when it has one, else the Uri's path,
                // which the caller rebuilds under external storage.
                String data = getDataColumn(context, uri, null, null);
                return data != null ? data : uri.getPath();
        }
    }

    /**
     * A tree Uri ends in "tree/<id>"; a document Uri, also one inside a tree, in "document/<id>".
     */
    private static String getDocumentId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 2 && segments.get(0).equals("tree"))
            return DocumentsContract.getTreeDocumentId(uri);
        return DocumentsContract.getDocumentId(uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
