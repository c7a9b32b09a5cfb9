/*
 * Process-wide broadcaster. EventService calls notifyStatusChange for each change in a server
 * answer, and every listener hears it on the caller's thread, in registration order.
 */
package aga.fdf.grd.libs.adsbase.event.action.status.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the ad server's status changes to every registered listener, each registered once.
 */
public final class ActionTypeStatusCenter {

    private static final ActionTypeStatusCenter INSTANCE = new ActionTypeStatusCenter();

    /**
     * Copy-on-write lets listeners register or unregister during a broadcast; a broadcast goes to
     * the list as it stood when it began.
     */
    private final CopyOnWriteArrayList<ActionTypeStatusListener> listeners = new CopyOnWriteArrayList<>();

    private ActionTypeStatusCenter() {
    }

    public static ActionTypeStatusCenter getInstance() {
        return INSTANCE;
    }

    public void register(ActionTypeStatusListener listener) {
        if (listener != null) {
            // addIfAbsent keeps one entry per listener, judged by equals; null is ignored.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(ActionTypeStatusListener listener) {
        listeners.remove(listener);
    }

    public void notifyStatusChange(String key, int statusType, int value) {
        for (ActionTypeStatusListener listener : listeners) {
            listener.onActionType_StatusChange(key, statusType, value);
        }
    }
}
