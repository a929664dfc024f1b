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
 * an APK of this (installed) app and one of the uninstalled app, a large file, a large photo, a log and a temp file.
 */
public final class JunkTree {
    static final String INSTALLED = "com.example.cached";
    static final String GONE = "com.gone.app";
    public static final long BIG = 11L * 1024 * 1024;

    public final File root = Environment.getExternalStorageDirectory();
    public final File cacheFile = file("Android/data/" + INSTALLED + "/cache/img.bin", 3000);
    public final File appData = file("Android/data/" + INSTALLED + "/files/keep.txt", 100);
    public final File leftover = file("Android/data/" + GONE + "/files/x.dat", 5000);
    public final File log = file("logs/debug.log", 700);
    public final File tmp = file("tmp/session.tmp", 300);
    public final File big = file("Movies/big.mp4", BIG);
    public final File photo = file("DCIM/Camera/big.jpg", BIG);
    public final File apk = new File(root, "Download/app.apk");
    public final File goneApk = new File(root, "Download/gone.apk");

    public JunkTree() throws Exception {
        apk.getParentFile().mkdirs();
        // the build's resource package carries this app's manifest, so it parses as an APK
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        // the uninstalled app's APK: a manifest packaged by the build's aapt
        File manifest = new File(Files.createTempDirectory("gone").toFile(), "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + GONE + "\" android:versionCode=\"3\"><application/></manifest>").getBytes("UTF-8"));
        new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", goneApk.getPath()).inheritIO().start().waitFor();
        ProcessManagerTest.install(RuntimeEnvironment.getApplication(), INSTALLED);
    }

    private File file(String path, long size) throws IOException {
        return Statics.file(new File(root, path), size);
    }
}
