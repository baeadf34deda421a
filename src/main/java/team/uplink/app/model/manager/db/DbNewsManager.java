/*
 * getNewsWithTopic and insertNews read and write the news table through Gson. The two update
 * methods load the stored news, change one field and insert it again; that replaces the row
 * because topic is the primary key.
 */
package team.uplink.app.model.manager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import team.uplink.app.model.objects.News;
import team.uplink.app.model.objects.enums.NewsConfirmationState;

/** Keeps each news as JSON under its topic. */
public class DbNewsManager {

    private static final Gson GSON = new Gson();

    public static News getNewsWithTopic(String topic) {
        if (topic == null) {
            // A null topic has no news, and the query is not run.
            return null;
        }
        try (Cursor cursor = DbHelper.getDatabase().rawQuery("SELECT json FROM news WHERE topic = ?", new String[]{topic})) {
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), News.class) : null;
        }
    }

    public static void insertNews(News news) {
        ContentValues values = new ContentValues();
        values.put("topic", news.getTopic());
        values.put("json", GSON.toJson(news));
        // CONFLICT_REPLACE deletes the row with the same topic and inserts the new one. A news
        // that arrives again therefore overwrites its stored like and confirmation state.
        DbHelper.getDatabase().insertWithOnConflict("news", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateLike(String topic, boolean like) {
        News news = getNewsWithTopic(topic);
        if (news != null) {
            news.setLike(like);
            insertNews(news);
        }
    }

    public static void updateConfirmationState(String topic, NewsConfirmationState state) {
        News news = getNewsWithTopic(topic);
        if (news != null) {
            news.setConfirmationState(state);
            insertNews(news);
        }
    }
}
