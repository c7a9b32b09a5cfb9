/*
 * Reads the host's own manifest through the package manager and checks, in turn: the required
 * permissions, the strict ones when asked, the meta-data that ApiConfig.load reads, and the WeChat
 * entry activity when asked. Each check logs its own warning and clears the result instead of
 * returning early, so one call lists every problem at once.
 */
package aga.fdf.grd.os.checks;

import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Checks that the host app is set up for the SDK.
 */
public final class RequirementChecker {

    /**
     * Without these the offer wall cannot work at all.
     */
    static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };

    /**
     * Without these it works in part (no download notification; installed apps not seen on
     * Android 11 and later); strict mode requires them too.
     */
    static final String[] STRICT_PERMISSIONS = {
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.QUERY_ALL_PACKAGES,
    };

    private RequirementChecker() {
    }

    /**
     * @param strictMode     also require the permissions that only part of the SDK needs
     * @param checkWxShare   also require the WXEntryActivity that receives WeChat's answers
     * @return true when the manifest requests each permission and holds both settings
     */
    public static boolean checkRequirements(Context context, boolean strictMode, boolean checkWxShare) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            // GET_PERMISSIONS fills requestedPermissions with what the manifest declares. It says
            // nothing about whether runtime permissions were granted.
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        List<String> requested = info.requestedPermissions == null
                ? Arrays.<String>asList() : Arrays.asList(info.requestedPermissions);
        boolean ok = hasAll(requested, REQUIRED_PERMISSIONS);
        if (strictMode) {
            // &= keeps an earlier false. For example, required permissions present but one strict
            // permission absent gives true & false = false.
            ok &= hasAll(requested, STRICT_PERMISSIONS);
        }
        if (!ApiConfig.load(context)) {
            Logger.logWarn(String.format(AdStrings.metaDataMissing(), ApiConfig.META_SERVER_URL, ApiConfig.META_APP_ID));
            ok = false;
        }
        if (checkWxShare) {
            // The class must be named exactly as the package name plus .wxapi.WXEntryActivity,
            // because that is where the WeChat OpenSDK delivers answers. For example, package
            // com.example looks for com.example.wxapi.WXEntryActivity.
            ComponentName entry = new ComponentName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            try {
                pm.getActivityInfo(entry, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logWarn(String.format(AdStrings.activityMissing(), entry.getClassName()));
                ok = false;
            }
        }
        return ok;
    }

    private static boolean hasAll(List<String> requested, String[] permissions) {
        boolean ok = true;
        // Walks the whole array instead of stopping at the first gap, so each missing permission
        // gets its own warning.
        for (String permission : permissions) {
            if (!requested.contains(permission)) {
                Logger.logWarn(String.format(AdStrings.permissionMissing(), permission));
                ok = false;
            }
        }
        return ok;
    }
}
