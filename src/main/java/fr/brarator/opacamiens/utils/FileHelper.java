package fr.brarator.opacamiens.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    /**
     * Decodes base64 into fileName in the app's external files folder, or its internal one when
     * there is no external storage.
     */
    public static void base64DecodePdf(Context ctx, String fileName, String base64) {
        File dir = ctx.getExternalFilesDir(null);
        if (dir == null)
            dir = ctx.getFilesDir();
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
        } catch (IOException e) {
            Log.e("FileHelper", "" + e);
        }
    }
}
