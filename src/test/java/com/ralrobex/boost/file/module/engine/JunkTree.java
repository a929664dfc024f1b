package com.ralrobex.boost.file.module.engine;

import android.os.Environment;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.base.Statics;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
        ProcessManagerTest.install(RuntimeEnvironment.getApplication(), INSTALLED);
    }

    private File file(String path, long size) throws IOException {
        return Statics.file(new File(root, path), size);
    }
}
