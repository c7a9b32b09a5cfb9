/*
 * Runs on the thread pool and routes one ad by its form, after a cleanup through AppExitCleaner.
 * Form 0 needs InstallGuard's approval, starts the offer wall, and then either runs the
 * installed-app task or starts the download. Form 1 only acts on an app that is already installed.
 * Form 2 opens the ad URL as a VIEW intent URI, and any other form does nothing. Any failure is
 * logged with a fixed message only, without the throwable.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.core.install.InstallGuard;
import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.common.system.AppLauncher;
import aga.fdf.grd.libs.common.system.PackageChecker;
import aga.fdf.grd.os.cleanup.AppExitCleaner;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.wall.lifecycle.OfferWallStarter;

import android.app.Activity;
import android.content.Intent;

class AdFormDispatcher implements Runnable {

    final AdDownloadManager manager;

    final AppDetailObject detailObject;
    
    final Activity activity;
    
    final AdDownloadLimitListener limitListener;

    AdFormDispatcher(AdDownloadManager manager, AppDetailObject detailObject,
                     Activity activity, AdDownloadLimitListener limitListener) {
        this.manager = manager;
        this.detailObject = detailObject;
        this.activity = activity;
        this.limitListener = limitListener;
    }

    @Override
    public void run() {
        try {
            AppExitCleaner.clean(manager.appContext);
            int adForm = detailObject.getAdForm();
            switch (adForm) {
                case 0:
                    // When the guard refuses, the method returns without telling the limit
                    // listener.
                    if(!InstallGuard.canInstall(manager.appContext, activity)) {
                        return;
                    }

                    OfferWallStarter.start(manager.appContext);
                        
                    // Whether the app is installed is checked only after the offer wall has been
                    // started.
                    if (PackageChecker.isInstalled(manager.appContext, detailObject.getPackageName())) {
                        AdDownloadManager.runAdTask(manager, detailObject);
                    } else {
                        AdDownloadManager.runDownload(manager, detailObject, limitListener);
                    }
                    break;

                case 1:
                    // Form 1 never downloads, so an app that is not installed leads to no action.
                    if (PackageChecker.isInstalled(manager.appContext, detailObject.getPackageName())) {
                        AdDownloadManager.runAdTask(manager, detailObject);
                    }
                    break;

                case 2:
                    // Builds a URI such as url + "#Intent;action=android.intent.action.VIEW;end".
                    AppLauncher.startIntentUri(manager.appContext, detailObject.getUrl() + "#Intent;action=" + Intent.ACTION_VIEW + ";end", 0, null);
                    break;

                default:
                    break;
            }
        } catch (Throwable t) {
            Logger.log(AdStrings.dispatchFailed());
        }
    }

}
