/*
 * Receivers are held as receiver–filter pairs in a list guarded by the instance's lock.
 * sendBroadcast copies the matching pairs while holding the lock, sorts the copy, and posts one
 * task to the main looper that calls them in turn. Delivery is therefore always asynchronous, even
 * when sent from the main thread, and registering or removing a receiver after the send does not
 * change who gets that broadcast.
 */
package team.uplink.app.model.helper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcasts: sendBroadcast delivers to the matching receivers on the main thread, in
 * the order of their filters' priority, highest first.
 */
public class OrderEnabledLocalBroadcastManager {

    private static OrderEnabledLocalBroadcastManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Pair<BroadcastReceiver, IntentFilter>> mReceivers = new ArrayList<>();

    private OrderEnabledLocalBroadcastManager(Context context) {
        mContext = context;
    }

    public static synchronized OrderEnabledLocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The instance is tied to the application context; a different one replaces the instance
        // together with its receivers.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new OrderEnabledLocalBroadcastManager(appContext);
        }
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.add(new Pair<>(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Removes every pair for this receiver, whatever its filter.
        mReceivers.removeIf(entry -> entry.first == receiver);
    }

    public void sendBroadcast(Intent intent) {
        List<Pair<BroadcastReceiver, IntentFilter>> matching = new ArrayList<>();
        synchronized (this) {
            for (Pair<BroadcastReceiver, IntentFilter> entry : mReceivers) {
                if (entry.second.match(mContext.getContentResolver(), intent, false, "OrderedBroadcast") >= 0) {
                    matching.add(entry);
                }
            }
        }
        // Sorts by descending priority. List.sort is stable, so equal priorities keep registration
        // order: A, B, C with priorities 0, 5, 0 get B, A, C.
        matching.sort((a, b) -> Integer.compare(b.second.getPriority(), a.second.getPriority()));
        mHandler.post(() -> {
            for (Pair<BroadcastReceiver, IntentFilter> entry : matching) {
                entry.first.onReceive(mContext, intent);
            }
        });
    }
}
