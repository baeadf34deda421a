/*
 * Drives NewsActivity under Robolectric against the local broker, with the test client answering
 * as the company server. open stores a news of one topic and confirmation type, then starts the
 * screen. skittle finds a bar button by its index tag and colorOf reads its drawable's background
 * colour, which is how the tests read the like (0), confirmation (1) and chat (2) state. answer
 * echoes the next request back with a chosen topic, so one helper plays both matching and foreign
 * replies. Further tests cover recreation, the back result and ordered local broadcasts.
 */
package team.uplink.app.ui.controller.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import team.uplink.app.Broker;
import team.uplink.app.R;
import team.uplink.app.model.helper.broadcast.OrderEnabledLocalBroadcastManager;
import team.uplink.app.model.manager.db.DbNewsManager;
import team.uplink.app.model.objects.News;
import team.uplink.app.model.objects.enums.NewsConfirmationState;
import team.uplink.app.ui.controller.activities.chat.BoardMessagingActivity;
import team.uplink.app.ui.objects.views.skittles.BottomSkittlesView;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {

    private static final String TOPIC = "news-1";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Broker mServer;
    private ActivityController<NewsActivity> mController;

    @Before
    public void setUp() throws Exception {
        Broker.setUp(true);
        mServer = new Broker();
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mServer.close();
    }

    private NewsActivity open(String confirmationType, Intent intent) {
        // The tests pass NONE, CONFIRM or REGISTER here, and the stored news always has an active
        // board.
        String json = "{\"topic\":\"" + TOPIC + "\",\"title\":\"Summer party\",\"text\":\"On Friday\",\"boardActive\":true,"
                + "\"confirmationType\":\"" + confirmationType + "\"}";
        // Stored even when the intent carries json, so the database always holds this topic.
        DbNewsManager.insertNews(new Gson().fromJson(json, News.class));
        if (intent == null) {
            intent = new Intent(mApp, NewsActivity.class).putExtra("topic", TOPIC);
        }
        mController = Robolectric.buildActivity(NewsActivity.class, intent).setup();
        return mController.get();
    }

    private static View skittle(Activity activity, int index) {
        return activity.findViewById(R.id.news_item_skittles_view).findViewWithTag(index);
    }

    private int colorOf(Activity activity, int index) {
        return ((IconicsDrawable) ((ImageView) skittle(activity, index)).getDrawable()).getBackgroundColor();
    }

    private int color(int res) {
        return mApp.getColor(res);
    }

    /** The server answers a request with the state it asks for, as the real one does. */
    private JsonObject answer(String answeredTopic) throws Exception {
        JsonObject request = mServer.nextRequest();
        // remove both checks the user id and drops it, so the echoed message holds the request's
        // other fields plus t.
        assertEquals(Broker.USER_ID, request.remove("u").getAsString());
        // A topic other than TOPIC makes this an answer meant for a different news.
        request.addProperty("t", answeredTopic);
        mServer.sendToUser(request.toString());
        return request;
    }

    @Test
    public void opensTheStoredNewsWithItsSkittles() {
        NewsActivity activity = open("CONFIRM", null);

        BottomSkittlesView skittles = activity.findViewById(R.id.news_item_skittles_view);
        assertEquals(View.VISIBLE, skittles.getVisibility());
        // A CONFIRM news gets three skittles: like, confirm and chat.
        assertEquals(3, skittles.getChildCount());
        // A news that is not liked shows grey, while the chat skittle shows the accent colour.
        assertEquals(color(R.color.grey), colorOf(activity, 0));
        assertNotNull("the unconfirmed CONFIRM skittle blinks", skittle(activity, 1).getAnimation());
        assertEquals(color(R.color.accent), colorOf(activity, 2));
    }

    @Test
    public void newsGivenAsJsonIsNotNormalAndNoNewsHidesTheBar() {
        String json = "{\"topic\":\"other\",\"title\":\"Shared\",\"boardActive\":true}";
        NewsActivity activity = open("NONE", new Intent(mApp, NewsActivity.class).putExtra("json", json));
        // A news given as json is expected to have no like or confirm skittle, only chat at index
        // 2.
        assertNull("no like skittle", skittle(activity, 0));
        assertNotNull(skittle(activity, 2));
        assertNull(skittle(activity, 1));
        // With storage granted, the chat click starts the next activity directly, and its intent
        // must carry the same news back as json.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        skittle(activity, 2).performClick();
        assertEquals("other", new Gson().fromJson(shadowOf(activity).getNextStartedActivity().getStringExtra("json"), News.class).getTopic());

        NewsActivity missing = Robolectric.buildActivity(NewsActivity.class,
                new Intent(mApp, NewsActivity.class).putExtra("topic", "unknown")).setup().get();
        // An unknown topic is expected to leave no news, so the bar is GONE.
        assertEquals(View.GONE, missing.findViewById(R.id.news_item_skittles_view).getVisibility());
    }

    @Test
    public void likeAndUnlikeGoToTheServerAndOnlyAnswersForThisNewsTurnTheSkittle() throws Exception {
        NewsActivity activity = open("NONE", null);

        skittle(activity, 0).performClick();
        JsonObject request = answer(TOPIC);
        assertEquals("like", request.get("ty").getAsString());
        assertTrue(request.get("l").getAsBoolean());

        // Polls the colour instead of waiting a fixed time, since the answer comes back over MQTT.
        Broker.awaitMain(() -> colorOf(activity, 0) == color(R.color.accent));
        assertEquals(color(R.color.accent), colorOf(activity, 0));
        assertTrue(DbNewsManager.getNewsWithTopic(TOPIC).isLike());

        // A like answer for another stored topic must change neither this screen's skittle nor its
        // news, so the next click still sends an unlike, with l false.
        DbNewsManager.insertNews(new Gson().fromJson("{\"topic\":\"other\"}", News.class));
        mServer.sendToUser("{\"ty\":\"like\",\"t\":\"other\",\"l\":true}");
        // A fixed wait plus an idle gives the foreign answer time to arrive and be handled before
        // the click.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        skittle(activity, 0).performClick();
        JsonObject unlike = answer(TOPIC);
        assertEquals(TOPIC, activity.mNews.getTopic());
        assertFalse(unlike.get("l").getAsBoolean());
        Broker.awaitMain(() -> colorOf(activity, 0) == color(R.color.grey));
        assertEquals(color(R.color.grey), colorOf(activity, 0));
    }

    @Test
    public void confirmDialogSendsAndTheAnswerConfirms() throws Exception {
        NewsActivity activity = open("CONFIRM", null);

        skittle(activity, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.confirm), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Broker.awaitMain(() -> !dialog.isShowing());
        assertTrue(answer(TOPIC).get("c").getAsBoolean());

        Broker.awaitMain(() -> colorOf(activity, 1) == color(R.color.accent));
        // The success toast and the stored CONFIRMED state must both follow the answer.
        assertEquals(mApp.getString(R.string.news_successfully_confirmed), ShadowToast.getTextOfLatestToast());
        assertEquals(NewsConfirmationState.CONFIRMED, DbNewsManager.getNewsWithTopic(TOPIC).getConfirmationState());
    }

    @Test
    public void registerDialogUnregistersAndAnswersForOtherNewsAreIgnored() throws Exception {
        NewsActivity activity = open("REGISTER", null);

        skittle(activity, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.register_or_unregister), shadowOf(dialog).getTitle().toString());
        // The negative button asks to unregister; the answer is first echoed with a foreign topic
        // and must leave the skittle grey.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Broker.awaitMain(() -> !dialog.isShowing());

        answer("another-news");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(color(R.color.grey), colorOf(activity, 1));

        // The matching answer with c false must turn the skittle red and store CHECKED_OUT.
        mServer.sendToUser("{\"ty\":\"confirm\",\"t\":\"" + TOPIC + "\",\"c\":false}");
        Broker.awaitMain(() -> colorOf(activity, 1) == color(R.color.red));
        assertEquals(color(R.color.red), colorOf(activity, 1));
        assertEquals(mApp.getString(R.string.unregistration_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(NewsConfirmationState.CHECKED_OUT, DbNewsManager.getNewsWithTopic(TOPIC).getConfirmationState());
    }

    @Test
    public void chatSkittleAsksForStorageThenOpensTheBoardOfTheNews() {
        NewsActivity activity = open("NONE", null);
        skittle(activity, 2).performClick();
        // Without the permissions, Dexter starts its own activity from the application and the
        // board is not opened.
        assertEquals(DexterActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With both storage permissions granted, the second click opens the board chat for this
        // news's topic.
        skittle(activity, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoardMessagingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TOPIC, started.getStringExtra("topic"));
    }

    @Test
    public void keepsTheNewsAcrossARecreateAndReturnsItsTopic() {
        open("NONE", null);
        // recreate saves and restores the instance state, so mNews must survive it; onPostCreate
        // fills the views after the restore.
        mController.recreate();
        NewsActivity activity = mController.get();
        assertEquals(TOPIC, activity.mNews.getTopic());

        // Back is expected to finish with RESULT_OK and the news's topic as the result.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TOPIC, shadowOf(activity).getResultIntent().getStringExtra("topic"));
    }

    @Test
    public void broadcastsReachReceiversByPriority() {
        List<String> order = new ArrayList<>();
        OrderEnabledLocalBroadcastManager manager = OrderEnabledLocalBroadcastManager.getInstance(mApp);
        // The receivers are registered out of priority order, so the result shows that the manager
        // delivers the highest priority first.
        for (int priority : new int[]{1, 1000, 500}) {
            IntentFilter filter = new IntentFilter("ACTION");
            filter.setPriority(priority);
            manager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    order.add(String.valueOf(priority));
                }
            }, filter);
        }
        // A broadcast with another action must reach no receiver, which leaves exactly three
        // entries.
        manager.sendBroadcast(new Intent("OTHER"));
        manager.sendBroadcast(new Intent("ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1000", "500", "1"), order);
    }
}
