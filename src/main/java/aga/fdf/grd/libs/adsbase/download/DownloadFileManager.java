/*
 * Maps each URL to a fixed file, named by the URL's MD5, in the app's external download folder, or
 * in internal storage when that folder is unavailable. It also keeps a path-to-package table in
 * shared preferences, which DownloadCenter fills and which can be read or cleared by path.
 */
package aga.fdf.grd.libs.adsbase.download;

import aga.fdf.grd.libs.core.util.Md5Util;
import aga.fdf.grd.libs.core.util.TextUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Where downloads are kept: one file a URL in the app's own download folder. It also remembers
 * which package each downloaded APK holds, so that AppExitCleaner can remove the installed ones.
 */
public class DownloadFileManager {

    private static final String PREFS = "diy_offer_downloads";
    private static DownloadFileManager instance;

    private final File directory;
    private final SharedPreferences packages;

    private DownloadFileManager(Context context) {
        // getExternalFilesDir returns null when shared storage is not mounted, hence the fallback
        // under getFilesDir.
        File base = context.getExternalFilesDir("downloads");
        directory = base != null ? base : new File(context.getFilesDir(), "downloads");
        packages = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DownloadFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadFileManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The file that the URL downloads to, whether it is there or not: the URL's MD5, with the
     * given extension or else the one that ends the URL's path.
     */
    public File getDownloadedFile(String url, String extension) {
        if (TextUtil.isEmpty(url)) {
            return null;
        }
        if (extension == null) {
            // Query and fragment are stripped first, so the extension comes from the path alone.
            // For example, a/b.apk?x=1 gives .apk, and a last segment with no dot gives no
            // extension.
            String path = url.replaceAll("[?#].*$", "");
            // lastIndexOf gives -1 when there is no slash, so the whole string becomes the name.
            String name = path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            extension = dot >= 0 ? name.substring(dot) : "";
        }
        // Called every time so the returned file can be written even if the folder was removed; it
        // changes nothing when the folder exists.
        directory.mkdirs();
        return new File(directory, Md5Util.md5Hex(url.getBytes(StandardCharsets.UTF_8)) + extension);
    }

    public void rememberPackage(File file, String packageName) {
        // Keyed by the file's path string, so remembering and forgetting must use the same path
        // form.
        packages.edit().putString(file.getPath(), packageName).apply();
    }

    public void forget(File file) {
        packages.edit().remove(file.getPath()).apply();
    }

    /**
     * Downloaded file path to the package it holds.
     */
    public Map<String, String> getRememberedPackages() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : packages.getAll().entrySet()) {
            // String.valueOf turns any stored value into text. The map is a new copy, so changing
            // it leaves the preferences as they were.
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
