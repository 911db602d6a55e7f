package cn.com.solmerel.rls.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.x;

/**
 * App file locations, as Constant describes them: Android/data/<package>/file/Documents, with the
 * local web app in its "dist" folder. The getters do not create the folders.
 */
public class FileUtils {

    /**
     * Android/data/<package>/file/Documents on the external storage; internal storage when that
     * is missing.
     */
    public static File getDocument(Context context) {
        File files = context.getExternalFilesDir(null);
        if (files == null) {
            files = context.getFilesDir();
        }
        return new File(new File(files.getParentFile(), "file"), Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getDocumentDist(Context context) {
        return new File(getDocument(context), "dist");
    }

    /**
     * A folder inside Documents; needs no Context, for static code.
     */
    public static File getFileDir(String name) {
        return new File(getDocument(x.app()), name);
    }

    /**
     * Base64 of the file's bytes on one line; "" when it cannot be read.
     */
    public static String fileToBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The MediaStore content:// Uri of an image file, adding the file to MediaStore when it is not
     * there yet; null when the file does not exist.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        }
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
