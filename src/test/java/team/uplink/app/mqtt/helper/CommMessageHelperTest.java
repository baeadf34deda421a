/*
 * Exercises the chat message helper under Robolectric, with a signed-in user and a server client
 * on the local broker. The tests cover building new text messages, the preview text for own,
 * foreign, blocked and media messages, link extraction, the board chat screen's send path, and the
 * order in which groups are sorted for sharing. Messages built from test JSON are parsed as
 * MediaMessage, and the results are turned back into JSON trees so that fields are checked by
 * their JSON names.
 */
package team.uplink.app.mqtt.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import team.uplink.app.Broker;
import team.uplink.app.R;
import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.model.objects.Group;
import team.uplink.app.mqtt.objects.enums.GroupType;
import team.uplink.app.mqtt.objects.messages.communication.CommMessage;
import team.uplink.app.mqtt.objects.messages.communication.MediaMessage;
import team.uplink.app.mqtt.objects.wrapper.CommMessageWrapper;
import team.uplink.app.ui.GroupShareComparator;
import team.uplink.app.ui.controller.activities.chat.BoardMessagingActivity;

@RunWith(RobolectricTestRunner.class)
public class CommMessageHelperTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Broker mServer;

    @Before
    public void setUp() throws Exception {
        Broker.setUp(true);
        mServer = new Broker();
    }

    @After
    public void tearDown() throws Exception {
        mServer.close();
    }

    private static CommMessage message(String json) {
        return new Gson().fromJson(json, MediaMessage.class);
    }

    @Test
    public void boardChatShowsItsMessagesAndSendsATypedText() throws Exception {
        // Stored before the screen opens, so the list starts with one item.
        CommMessageHelper.createNewTextMessage("Earlier", "news-1", null);
        BoardMessagingActivity activity = Robolectric.buildActivity(BoardMessagingActivity.class,
                new Intent(mApp, BoardMessagingActivity.class).putExtra("topic", "news-1")).setup().get();
        ListView list = activity.findViewById(R.id.board_messages);
        EditText input = activity.findViewById(R.id.board_message_input);

        // Whitespace only: the count stays at one, so blank input is expected to store nothing.
        input.setText("  ");
        activity.findViewById(R.id.board_send).performClick();
        assertEquals(1, list.getCount());

        input.setText("See you there");
        activity.findViewById(R.id.board_send).performClick();
        assertEquals(Arrays.asList("Earlier", "See you there"),
                Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));

        // The first request to reach the server must be the typed text, so neither the message
        // stored earlier nor the blank input may have been sent.
        JsonObject request = mServer.nextRequest();
        assertEquals("message", request.get("ty").getAsString());
        assertEquals("See you there", request.getAsJsonObject("m").get("text").getAsString());
    }

    @Test
    public void newTextMessageIsStoredPendingWithTheUserAndReply() {
        // Timestamps are expected in microseconds, which is milliseconds times 1000: at 5,000 ms
        // the lower bound is 5,000,000.
        long before = System.currentTimeMillis() * 1000;
        CommMessage first = CommMessageHelper.createNewTextMessage("Hello", "chat-1", null);
        CommMessage reply = CommMessageHelper.createNewTextMessage("Hi", "chat-1", message("{\"id\":\"m-7\"}"));

        JsonObject json = new Gson().toJsonTree(reply).getAsJsonObject();
        // A new message is expected to carry id -1, status PENDING and type TEXT, with client id,
        // user id and name taken from the user that Broker.setUp stored.
        assertEquals("-1", json.get("id").getAsString());
        assertEquals("PENDING", json.get("status").getAsString());
        assertEquals("TEXT", json.get("type").getAsString());
        assertEquals("client-u1", json.get("clientId").getAsString());
        assertEquals("u1", json.get("userId").getAsString());
        assertEquals("Anna", json.get("displayName").getAsString());
        assertEquals("chat-1", json.get("chatId").getAsString());
        assertEquals("m-7", json.get("repliedToMessageId").getAsString());
        assertTrue(json.get("timestamp").getAsLong() >= before);
        // localTimestamp is compared after multiplying by 1000, so it is expected in milliseconds.
        assertTrue(json.get("localTimestamp").getAsLong() * 1000 >= before);
        // Two messages must get different senderId values, and only the one created with a reply
        // target carries repliedToMessageId.
        assertNotEquals(new Gson().toJsonTree(first).getAsJsonObject().get("senderId"), json.get("senderId"));
        assertNull(new Gson().toJsonTree(first).getAsJsonObject().get("repliedToMessageId"));
    }

    @Test
    public void previewsNameOthersAndHideBlockedSenders() {
        // Blocked users are kept as a set of user ids in the user preferences.
        mApp.getSharedPreferences(MyUserManager.PREFERENCES, 0).edit().putStringSet(MyUserManager.KEY_BLOCKED_USERS, Set.of("u3")).commit();
        CommMessage own = message("{\"type\":\"TEXT\",\"userId\":\"u1\",\"displayName\":\"Anna\",\"text\":\"Mine\"}");
        CommMessage other = message("{\"type\":\"TEXT\",\"userId\":\"u2\",\"displayName\":\"Bob\",\"text\":\"Hi\",\"doneMarks\":[\"u1\"]}");
        CommMessage blocked = message("{\"type\":\"TEXT\",\"userId\":\"u3\",\"displayName\":\"Eve\",\"text\":\"Spam\"}");
        String blockedText = mApp.getString(R.string.msg_from_blocked_user);

        assertEquals("Mine", CommMessageHelper.getLastMessageText(own));
        // A foreign preview starts with the sender's name, and with a check mark when doneMarks
        // contains the signed-in user u1.
        assertEquals("\u2714 Bob: Hi", CommMessageHelper.getLastMessageText(other));
        assertEquals(blockedText, CommMessageHelper.getLastMessageText(blocked));
        // Even when a prefix is given, a blocked sender's text is replaced by the blocked-user
        // string.
        assertEquals(blockedText, CommMessageHelper.getTextRepresentation("Eve: ", blocked));
        // The name given to the wrapper replaces the message's own displayName in the preview.
        assertEquals("\u2714 Robert: Hi", CommMessageHelper.getLastMessageText(new CommMessageWrapper("u2", "Robert", other)));
        assertEquals(blockedText, CommMessageHelper.getLastMessageText(new CommMessageWrapper("u3", "Eve", blocked)));
    }

    @Test
    public void previewsLabelMediaByType() {
        String photo = CommMessageHelper.getEmojiByUnicode(CommMessageHelper.IMAGE_EMOJI_UNICODE);
        // The label depends on the file name as well as the type: an IMAGE ending in .gif reads
        // GIF, and one ending in .jpg reads Image.
        assertEquals(photo + " GIF", CommMessageHelper.getTextRepresentation(null,
                message("{\"type\":\"IMAGE\",\"userId\":\"u1\",\"mediaSrc\":\"/sdcard/party.gif\"}")));
        assertEquals("Bob: " + photo + " Image", CommMessageHelper.getTextRepresentation("Bob: ",
                message("{\"type\":\"IMAGE\",\"userId\":\"u2\",\"mediaSrc\":\"/sdcard/party.jpg\"}")));
        assertEquals(CommMessageHelper.getEmojiByUnicode(CommMessageHelper.VIDEO_EMOJI_UNICODE) + " Video",
                CommMessageHelper.getTextRepresentation(null, message("{\"type\":\"VIDEO\",\"userId\":\"u1\"}")));
        // A FILE whose source ends in .m4a is labelled Audio, while one ending in .pdf is labelled
        // File.
        assertEquals(CommMessageHelper.getEmojiByUnicode(CommMessageHelper.AUDIO_EMOJI_UNICODE) + " Audio",
                CommMessageHelper.getTextRepresentation(null, message("{\"type\":\"FILE\",\"userId\":\"u2\",\"mediaSrc\":\"/sdcard/voice.m4a\"}")));
        assertEquals(CommMessageHelper.getEmojiByUnicode(CommMessageHelper.FILE_EMOJI_UNICODE) + " File",
                CommMessageHelper.getTextRepresentation(null, message("{\"type\":\"FILE\",\"userId\":\"u1\",\"mediaSrc\":\"/sdcard/plan.pdf\"}")));
        // An ADMIN message shows its plain text with no emoji.
        assertEquals("Server update", CommMessageHelper.getTextRepresentation(null,
                message("{\"type\":\"ADMIN\",\"userId\":\"u2\",\"text\":\"Server update\"}")));
    }

    @Test
    public void extractsLinks() {
        assertEquals(Arrays.asList("https://example.com/a", "www.example.org"),
                CommMessageHelper.extractLinks("See https://example.com/a and www.example.org now"));
        assertTrue(CommMessageHelper.extractLinks("no link here").isEmpty());
        // Matching ignores case, keeps the path, stops before the comma and returns only the first
        // of two links.
        assertEquals("WWW.Example.org/Path", CommMessageHelper.extractFirstLink("Go to WWW.Example.org/Path, then https://b.example"));
        assertNull(CommMessageHelper.extractFirstLink("nothing"));
        // Null input gives null instead of throwing.
        assertNull(CommMessageHelper.extractFirstLink(null));
    }

    @Test
    public void groupsSortPeerFirstAndOneOnOneLast() {
        Group oneOnOne = new Group("Alice", GroupType.ONE_ON_ONE);
        Group tag = new Group("crew", GroupType.TAG);
        Group user = new Group("Bar", GroupType.USER);
        Group peer = new Group("Zoo", GroupType.PEER);
        Group peer2 = new Group("apes", GroupType.PEER);
        List<Group> groups = new ArrayList<>(Arrays.asList(oneOnOne, tag, user, peer, peer2));
        groups.sort(new GroupShareComparator());
        // PEER groups come first and ONE_ON_ONE last; apes is expected before Zoo, which plain
        // case-sensitive ordering would reverse.
        assertEquals(Arrays.asList(peer2, peer, user, tag, oneOnOne), groups);
    }
}
