package team.uplink.app.ui.controller.activities.news;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;

import team.uplink.app.R;
import team.uplink.app.model.manager.db.DbNewsManager;
import team.uplink.app.model.objects.News;

/** Shows the stored news of the intent's "topic", or a news given as "json", which is not normal. */
public class NewsActivity extends BaseNewsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        String json = getIntent().getStringExtra("json");
        if (json != null) {
            mNews = new Gson().fromJson(json, News.class);
            mIsNormalNews = false;
        } else {
            mNews = DbNewsManager.getNewsWithTopic(getIntent().getStringExtra("topic"));
        }
    }

    /** Runs after onRestoreInstanceState, so a recreated screen shows the news it kept. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mNews != null) {
            ((TextView) findViewById(R.id.news_title)).setText(mNews.getTitle());
            ((TextView) findViewById(R.id.news_text)).setText(mNews.getText());
        }
        initSkittles();
    }
}
