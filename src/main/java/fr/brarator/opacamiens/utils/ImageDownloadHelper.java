package fr.brarator.opacamiens.utils;

import android.content.Context;

public class ImageDownloadHelper {

    /**
     * Decodes a base64 image into fileName, in the same folder as FileHelper.
     */
    public static void base64DecodePdf(Context ctx, String fileName, String base64) {
        FileHelper.base64DecodePdf(ctx, fileName, base64);
    }
}
