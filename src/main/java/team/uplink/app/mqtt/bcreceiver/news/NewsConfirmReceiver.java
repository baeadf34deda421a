/*
 * Listeners register on the receiver, which passes each broadcast on to them in registration
 * order. Missing extras reach them as a null topic and false.
 */
package team.uplink.app.mqtt.bcreceiver.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import team.uplink.app.mqtt.handler.news.NewsConfirmHandler;

/** Hands a confirm answer (extras "topic", "confirmed") to each registered handler. */
public class NewsConfirmReceiver extends BroadcastReceiver {

    /**
     * The list is copy-on-write, so a handler may register or unregister while onReceive loops.
     * The loop sees the list as it was when it began.
     */
    private final List<NewsConfirmHandler> mHandlers = new CopyOnWriteArrayList<>();

    public void registerHandler(NewsConfirmHandler handler) {
        mHandlers.add(handler);
    }

    public void unregisterHandler(NewsConfirmHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (NewsConfirmHandler handler : mHandlers) {
            handler.handleNewsConfirm(intent.getStringExtra("topic"), intent.getBooleanExtra("confirmed", false));
        }
    }
}
