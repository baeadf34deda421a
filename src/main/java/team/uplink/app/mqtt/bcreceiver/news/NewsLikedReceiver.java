/*
 * Passes like answers to handlers in registration order. An absent "type" reaches handlers as 0,
 * and an absent topic or like as null and false.
 */
package team.uplink.app.mqtt.bcreceiver.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import team.uplink.app.mqtt.handler.news.NewsLikedHandler;

/** Hands a like answer (extras "topic", "type", "like") to each registered handler. */
public class NewsLikedReceiver extends BroadcastReceiver {

    /**
     * Copy-on-write, so handlers can be added or removed during onReceive without disturbing the
     * running loop.
     */
    private final List<NewsLikedHandler> mHandlers = new CopyOnWriteArrayList<>();

    public void registerHandler(NewsLikedHandler handler) {
        mHandlers.add(handler);
    }

    public void unregisterHandler(NewsLikedHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (NewsLikedHandler handler : mHandlers) {
            handler.handleNewsLiked(intent.getStringExtra("topic"), intent.getIntExtra("type", 0), intent.getBooleanExtra("like", false));
        }
    }
}
