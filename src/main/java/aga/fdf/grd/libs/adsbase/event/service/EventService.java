/*
 * One daemon thread takes records from an unbounded static queue and sends each as JSON in the
 * query string of the report URL. Nothing is sent until start is called. report only enqueues and
 * may be called from any thread. When a send gets no response, the record goes back to the tail
 * and the worker sleeps, so the records behind it go first. stop interrupts and forgets the
 * thread, which also checks that it is still current, so a stop then start never leaves two
 * workers taking records.
 */
package aga.fdf.grd.libs.adsbase.event.service;

import aga.fdf.grd.libs.adsbase.event.action.status.observer.ActionTypeStatusCenter;
import aga.fdf.grd.libs.adsbase.js.download.DownloadRecord;
import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.base.net.http.HttpRequester;
import aga.fdf.grd.libs.core.net.http.request.RequestOptions;
import aga.fdf.grd.libs.core.util.JsonUtil;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The worker that reports records to the ad server. Each status change in the server's answer
 * goes to ActionTypeStatusCenter. Records handed in while it is stopped wait for the next start;
 * a record the server does not take is tried again after a pause.
 */
public final class EventService {

    static final long RETRY_DELAY_MS = 5000;

    /**
     * Static and unbounded, so records outlive a stop and start within the process, but not a
     * restart.
     */
    private static final LinkedBlockingQueue<DownloadRecord> QUEUE = new LinkedBlockingQueue<>();
    private static Context context;
    private static Thread worker;

    private EventService() {
    }

    public static synchronized void start(Context ctx) {
        // Replaced even when a worker already runs, so send always uses the latest context.
        context = ctx.getApplicationContext();
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work(Thread.currentThread());
            }
        }, "DiyOfferWall-events");
        // A daemon thread never keeps the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            // Cleared at once so an immediate start gets a new thread. The old one exits on the
            // interrupt or at its next isCurrent check.
            worker = null;
        }
    }

    public static void report(DownloadRecord record) {
        QUEUE.add(record);
    }

    private static synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    private static void work(Thread self) {
        // A worker stopped while sending still finishes that record before it notices the stop.
        while (isCurrent(self)) {
            DownloadRecord record;
            try {
                record = QUEUE.take();
            } catch (InterruptedException e) {
                return;
            }
            if (!send(record)) {
                // Put at the tail, so a record that keeps failing does not hold up the others;
                // retries have no limit.
                QUEUE.add(record);
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * False when the server could not be reached; an answer with an error code is taken as final.
     */
    private static boolean send(DownloadRecord record) {
        RequestOptions options = new RequestOptions();
        options.setGroup("ev");
        options.setName(AdStrings.reportRequestName());
        String url;
        try {
            // The whole record becomes the single parameter r. UTF-8 is always supported, so the
            // catch exists only because the signature demands it.
            url = ApiConfig.reportUrl() + "?r=" + URLEncoder.encode(record.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String response = HttpRequester.requestString(context, url, options);
        if (response == null) {
            return false;
        }
        JSONObject answer = JsonUtil.parse(response);
        // A missing code counts as -1, a refusal. A refused record is logged and dropped, not
        // retried.
        int code = JsonUtil.getInt(answer, "c", -1);
        if (code != 0) {
            Logger.logWarn(String.format(AdStrings.reportRefused(), code));
            return true;
        }
        // Each entry of d gives the key k, status type t and value v, which default to empty text
        // and 0.
        JSONArray changes = JsonUtil.getJSONArray(answer, "d", new JSONArray());
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.optJSONObject(i);
            ActionTypeStatusCenter.getInstance().notifyStatusChange(JsonUtil.getString(change, "k", ""),
                    JsonUtil.getInt(change, "t", 0), JsonUtil.getInt(change, "v", 0));
        }
        return true;
    }
}
