package aga.fdf.grd.os.df;

@Deprecated
public class LimitModel {
    private int installTimes;
    private int installLimit;

    /**
     * restore is stored as installTimes and total as installLimit.
     */
    public LimitModel(int restore, int total) {
        installTimes = restore;
        installLimit = total;
    }

    public int getInstallTimes() {
        return installTimes;
    }

    public int getInstallLimit() {
        return installLimit;
    }
}
