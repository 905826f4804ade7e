/*
 * Turns a picked image's Uri into a filesystem path. It returns null when the scheme is neither
 * file nor content, or when the content provider gives no DATA value.
 */
package com.quatazo.kopi.HelperPackage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageFilePath {

    /** The file path of a picked image: file Uris give their path, content Uris their DATA column. */
    public static String getPath(Context context, Uri uri) {
        // equalsIgnoreCase(null) is false, so a Uri with no scheme falls through to null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex is -1 when the provider has no DATA column, and moveToFirst
                    // is false on an empty cursor; both cases end in null after finally closes the
                    // cursor.
                    if (index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
