package com.ralvarex.android.xuzhou.glide;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.glide.config.GlideCatchConfig;

import java.io.File;

/**
 * Size and clearing of Glide's disk cache (cacheDir/GLIDE_CARCH_DIR, set by the app's Glide
 * module).
 */
public class GlideCatchUtil {

    private static GlideCatchUtil instance;

    public static GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    private GlideCatchUtil() {
    }

    /** Bytes held by the disk cache directory. */
    public long getSize() {
        return getFolderSize(getCacheDir());
    }

    /**
     * Clears the disk cache. Glide must not clear it on the main thread, so a call from there
     * starts a worker thread and returns true at once.
     */
    public boolean clearCacheDiskSelf() {
        try {
            final XuzhoussApplication app = XuzhoussApplication.getInstance();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> Glide.get(app).clearDiskCache()).start();
            } else {
                Glide.get(app).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private File getCacheDir() {
        return new File(XuzhoussApplication.getInstance().getCacheDir(), GlideCatchConfig.GLIDE_CARCH_DIR);
    }

    private long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }
}
