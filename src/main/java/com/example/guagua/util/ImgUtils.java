/*
 * Shrinks an image file by decoding it at reduced size and re-encoding it as JPEG into the app's
 * private files directory, returning that file or null when the source cannot be decoded.
 */
package com.example.guagua.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
    /** 采样：解码时长宽各缩小的倍数 */
    public enum Sample {
        /**
         * A size of 2 halves width and height, so a 4000x3000 photo decodes as 2000x1500, a
         * quarter of the pixels.
         */
        Nomal(2);

        final int size;

        Sample(int size) {
            this.size = size;
        }
    }

    /**
     * 压缩图片：按 sample 采样解码 path 的图片，以 JPEG 写到应用目录下的 name
     * @param quality JPEG 质量 1-100，0 为默认的 80
     * @return 写出的文件，path 不是图片时为 null
     */
    public static File compressQuality(Context context, String path, String name, Sample sample, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample.size;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A quality of 0 or below falls back to 80; above 100, Bitmap.compress throws
            // IllegalArgumentException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 80, out);
        }
        return file;
    }
}
