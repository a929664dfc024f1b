package com.ralrobex.boost.file.module.engine;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared storage made for one run: an installed app's cache, a folder left by an uninstalled app,
 * an APK of this (installed) app, a large file, a large photo, a log and a temp file.
 */
final class JunkTree {
    static final String INSTALLED = "com.example.cached";
    static final String GONE = "com.gone.app";
    static final long BIG = 11L * 1024 * 1024;

    final File root = Environment.getExternalStorageDirectory();
    final File cacheFile = file("Android/data/" + INSTALLED + "/cache/img.bin", 3000);
    final File appData = file("Android/data/" + INSTALLED + "/files/keep.txt", 100);
    final File leftover = file("Android/data/" + GONE + "/files/x.dat", 5000);
    final File log = file("logs/debug.log", 700);
    final File tmp = file("tmp/session.tmp", 300);
    final File big = file("Movies/big.mp4", BIG);
    final File photo = file("DCIM/Camera/big.jpg", BIG);
    final File apk = new File(root, "Download/app.apk");

    JunkTree() throws IOException {
        apk.getParentFile().mkdirs();
        // the build's resource package carries this app's manifest, so it parses as an APK
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        PackageInfo pi = new PackageInfo();
        pi.packageName = INSTALLED;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = INSTALLED;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    private File file(String path, long size) {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }
}
