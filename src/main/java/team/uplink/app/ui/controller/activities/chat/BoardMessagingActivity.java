/*
 * Works out the news topic and loads the chat messages stored under that topic, used as the chat
 * id, into a plain list of text lines. On send, it builds a text message for the same topic,
 * publishes it and appends it to the list at once, without waiting for the publish to finish.
 */
package team.uplink.app.ui.controller.activities.chat;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import team.uplink.app.R;
import team.uplink.app.model.manager.db.DbChatsManager;
import team.uplink.app.model.manager.messages.MyMessageManager;
import team.uplink.app.model.objects.News;
import team.uplink.app.mqtt.helper.CommMessageHelper;
import team.uplink.app.mqtt.objects.messages.communication.CommMessage;
import team.uplink.app.ui.controller.activities.BaseActivity;

/** The board chat of a news (extra "topic", or the news as "json"): its messages and a text to send. */
public class BoardMessagingActivity extends BaseActivity {

    private String mTopic;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_messaging);

        String json = getIntent().getStringExtra("json");
        // A "json" extra wins over "topic", and the news is parsed only for its topic. With
        // neither extra, mTopic is null.
        mTopic = json != null ? new Gson().fromJson(json, News.class).getTopic() : getIntent().getStringExtra("topic");

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (CommMessage message : DbChatsManager.getMessages(mTopic)) {
            mAdapter.add(CommMessageHelper.getLastMessageText(message));
        }
        ((ListView) findViewById(R.id.board_messages)).setAdapter(mAdapter);

        EditText input = findViewById(R.id.board_message_input);
        findViewById(R.id.board_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Input of only whitespace sends nothing. The trimmed text is what gets sent, so "  hi
            // " becomes "hi".
            if (text.isEmpty()) {
                return;
            }
            CommMessage message = CommMessageHelper.createNewTextMessage(text, mTopic, null);
            MyMessageManager.getInstance().sendMessage(null, message);
            mAdapter.add(CommMessageHelper.getLastMessageText(message));
            input.setText("");
        });
    }
}
