/*
 * Runs the app once under Robolectric and saves a picture of one news screen. It points the app at
 * the shared mosquitto broker as a signed-in user and starts the company server against it. It
 * brings a NewsActivity to the foreground, has the server send a news of the chosen topic and
 * waits until that news is stored. Then it opens a NewsActivity for that topic and draws its
 * window into a PNG.
 */
package team.uplink.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import companyserver.CompanyServer;
import team.uplink.app.model.manager.db.DbNewsManager;
import team.uplink.app.ui.controller.activities.news.NewsActivity;

/**
 * The app's start under its host, Robolectric (not a test; run with -Dtest=Start): mosquitto on
 * 127.0.0.1 and the stand-in server, the signed-in user, the app in the foreground, a news of the
 * topic -Dtopic sent by the server, and its news screen written to target/news-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Broker.setUp(true);
        MqttAsyncClient server = CompanyServer.start(Broker.URI);
        // This first screen only puts the app in the foreground before the news is sent; the
        // screen that is saved is built further down.
        Robolectric.buildActivity(NewsActivity.class).setup();

        // The topic is placed in the JSON as it is, so it must contain no quote or backslash.
        String topic = System.getProperty("topic", "summer-party");
        CompanyServer.sendNews(server, Broker.USER_ID, "{\"topic\":\"" + topic + "\",\"title\":\"Summer party\","
                + "\"text\":\"Friday at six in the garden.\",\"boardActive\":true,\"confirmationType\":\"REGISTER\"}");
        // Waits ten seconds at most; if the news is still not stored, the run goes on and the
        // screen shows no news.
        Broker.awaitMain(() -> DbNewsManager.getNewsWithTopic(topic) != null);

        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("topic", topic)).setup().get();
        // Idling runs the pending main-thread work, such as layout, so the decor view has its size
        // before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.getWindow().getDecorView();
        // A width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/news-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("News screen of \"" + topic + "\": " + png);
        server.disconnect().waitForCompletion();
    }
}
