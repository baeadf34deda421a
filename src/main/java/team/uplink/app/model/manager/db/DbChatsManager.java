/*
 * Each message is one row: its chat id sits in its own column for lookups, and the whole object is
 * kept as Gson JSON. getMessages reads the rows of one chat back, sorted by the autoincrement id.
 */
package team.uplink.app.model.manager.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import team.uplink.app.mqtt.objects.messages.communication.TextMessage;

/** Keeps the chats' messages as JSON, in the order they were written. */
public class DbChatsManager {

    private static final Gson GSON = new Gson();

    /** Returns the new row's id. */
    public static long insertMessage(TextMessage message) {
        ContentValues values = new ContentValues();
        values.put("chat_id", message.getChatId());
        values.put("json", GSON.toJson(message));
        // SQLiteDatabase.insert returns -1 instead of throwing when the row can't be written.
        return DbHelper.getDatabase().insert("messages", null, values);
    }

    public static List<TextMessage> getMessages(String chatId) {
        List<TextMessage> messages = new ArrayList<>();
        try (Cursor cursor = DbHelper.getDatabase().rawQuery("SELECT json FROM messages WHERE chat_id = ? ORDER BY id", new String[]{chatId})) {
            while (cursor.moveToNext()) {
                messages.add(GSON.fromJson(cursor.getString(0), TextMessage.class));
            }
        }
        return messages;
    }
}
