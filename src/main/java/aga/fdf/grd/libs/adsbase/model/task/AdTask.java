/*
 * Holds an id and an int type, both fixed at construction, plus three parts set afterwards: the
 * LocalApp, the ServerApp and the IncentiveOptions. Those three stay null until their setter runs,
 * so readers must check them. WxShareHelper uses the id as its WeChat transaction key and reports
 * the type in the TaskResult for a share's answer.
 */
package aga.fdf.grd.libs.adsbase.model.task;

/**
 * What one download is for: the ad (or share) id, its task type and the app on both sides.
 */
public class AdTask {

    private final String id;
    private final int type;
    private LocalApp localApp;
    private ServerApp serverApp;
    private IncentiveOptions incentiveOptions;

    public AdTask(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public LocalApp getLocalApp() {
        return localApp;
    }

    public void setLocalApp(LocalApp localApp) {
        this.localApp = localApp;
    }

    public ServerApp getServerApp() {
        return serverApp;
    }

    public void setServerApp(ServerApp serverApp) {
        this.serverApp = serverApp;
    }

    public IncentiveOptions getIncentiveOptions() {
        return incentiveOptions;
    }

    public void setIncentiveOptions(IncentiveOptions incentiveOptions) {
        this.incentiveOptions = incentiveOptions;
    }
}
