/*
 * Immutable pair of install count and install limit, returned through LimitLoader by the
 * deprecated DiyOfferWallManager.getLimitInfo.
 */
package aga.fdf.grd.os.df;

@Deprecated
public class LimitModel {
    private int installTimes;
    private int installLimit;

    public LimitModel(int installTimes, int installLimit) {
        this.installTimes = installTimes;
        this.installLimit = installLimit;
    }

    public int getInstallTimes() {
        return installTimes;
    }

    public int getInstallLimit() {
        return installLimit;
    }
}
