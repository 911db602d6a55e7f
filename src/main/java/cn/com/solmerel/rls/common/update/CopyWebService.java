package cn.com.solmerel.rls.common.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import cn.com.solmerel.rls.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the local web app in FileUtils.getDocumentDist: copies the bundled assets "dist" there,
 * unpacks downloaded updates and reads its web.json. Work runs on a background thread; the result
 * goes to the handler as what=1 (copied or unpacked), what=2 (obj = web.json text) or what=4
 * (failed).
 */
public class CopyWebService extends Service {

    private static final String ASSETS_DIST = "dist";

    private final CopyWebBinder binder = new CopyWebBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class CopyWebBinder extends Binder {
        public CopyWebService getService() {
            return CopyWebService.this;
        }
    }

    /**
     * Sends what=2 with the local web.json; "{}" (version 0) when it is missing.
     */
    public void readWebJson(final Context context, final Handler handler) {
        final File json = new File(FileUtils.getDocumentDist(context), "web.json");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "{}";
                try (InputStream in = new FileInputStream(json)) {
                    text = new String(readAll(in), "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(handler.obtainMessage(2, text));
            }
        }).start();
    }

    /**
     * Copies assets "dist" into a temporary folder, then renames it to the dist folder, so a
     * broken copy never looks like an installed web app.
     */
    public void startCopyWeb(final Context context, final Handler handler) {
        final AssetManager assets = context.getAssets();
        final File dist = FileUtils.getDocumentDist(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(dist.getParentFile(), ASSETS_DIST + ".tmp");
                deleteAll(temp);
                try {
                    copyAssets(assets, ASSETS_DIST, temp);
                    deleteAll(dist);
                    if (!temp.renameTo(dist)) {
                        throw new IOException("cannot rename " + temp);
                    }
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                    deleteAll(temp);
                    handler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * Unpacks the zip into destDir (its top level holds "dist/"); entries leading outside destDir
     * are refused.
     */
    public void unZip(final Handler handler, final String zipPath, final String destDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
                    File dest = new File(destDir);
                    String base = dest.getCanonicalPath() + File.separator;
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        File file = new File(dest, entry.getName());
                        if (!file.getCanonicalPath().startsWith(base)) {
                            throw new IOException("bad zip entry " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            file.mkdirs();
                        } else {
                            file.getParentFile().mkdirs();
                            try (OutputStream out = new FileOutputStream(file)) {
                                copy(zip, out);
                            }
                        }
                    }
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * An asset path that lists children is a folder; any other is a file.
     */
    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copyAssets(assets, path + "/" + child, new File(target, child));
            }
        } else {
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
