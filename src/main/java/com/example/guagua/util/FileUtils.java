/*
 * Turns an image Uri into a filesystem path so file-based code can read it; any scheme but file
 * goes through a ContentResolver query.
 */
package com.example.guagua.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {
    /**
     * 图片 Uri 对应的文件路径：file: 取其路径，content: 取 MediaStore 的 DATA 列
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Gives null when the provider returns no cursor or no row; the cursor is closed
            // either way.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
