/*
 * Mutable description of the downloadable file: a version code that is 0 until set, a fetch URL
 * and an expected hash text, the last two null until set. The hash is only stored here; nothing
 * compares it.
 */
package aga.fdf.grd.libs.adsbase.model.task;

/**
 * The file on the server: where to fetch it and the MD5 it must have.
 */
public class ServerApp {

    private int versionCode;
    private String url;
    private String apkHash;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkHash() {
        return apkHash;
    }

    public void setApkHash(String apkHash) {
        this.apkHash = apkHash;
    }
}
