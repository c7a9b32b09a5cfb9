/*
 * Receives from ActionTypeStatusCenter the status type and value read from one change entry.
 */
package aga.fdf.grd.libs.adsbase.event.action.status.observer;

/**
 * Told of each status change the ad server reports for an ad, keyed by the ad's key.
 */
public interface ActionTypeStatusListener {

    void onActionType_StatusChange(String key, int statusType, int value);
}
