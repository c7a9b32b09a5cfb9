/*
 * Keeps one process-wide list of DiyAppNotify listeners. Callers add and remove listeners here,
 * and the dispatcher reads the same list when it notifies them.
 */
package aga.fdf.grd.os.df;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's DiyAppNotify listeners, which DownloadEventDispatcher calls.
 */
class DownloadNotifier {

    private static DownloadNotifier instance;

    /**
     * CopyOnWriteArrayList lets dispatch iterate over a snapshot while another thread adds or
     * removes a listener, with no locking.
     */
    private final List<DiyAppNotify> listeners = new CopyOnWriteArrayList<>();

    private DownloadNotifier() {
    }

    static synchronized DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    void addListener(DiyAppNotify listener) {
        // Registering the same listener twice leaves one entry, so it is called once per event. A
        // null listener is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(DiyAppNotify listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live list itself, not a copy.
     */
    List<DiyAppNotify> getListeners() {
        return listeners;
    }
}
