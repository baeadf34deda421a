/*
 * Base for activities that show one news item with a bottom row of skittle buttons for like,
 * confirm or register, and the news board chat. Taps send like or confirm messages through
 * NewsManager and leave the buttons as they are. The like and confirm receivers are active only
 * between onResume and onPause, and their callbacks reload the news from DbNewsManager by topic
 * and recolour the matching skittle. initSkittles reads mNews and mIsNormalNews when it runs, so
 * both must be set before it is called. The topic is the key throughout: it is saved in instance
 * state, returned as the back result and passed to the board chat.
 */
package team.uplink.app.ui.controller.activities.news;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;

import team.uplink.app.MyApplication;
import team.uplink.app.R;
import team.uplink.app.model.helper.broadcast.OrderEnabledLocalBroadcastManager;
import team.uplink.app.model.manager.MyCompanyManager;
import team.uplink.app.model.manager.db.DbNewsManager;
import team.uplink.app.model.manager.messages.NewsManager;
import team.uplink.app.model.objects.News;
import team.uplink.app.model.objects.enums.NewsConfirmationType;
import team.uplink.app.mqtt.bcreceiver.news.NewsConfirmReceiver;
import team.uplink.app.mqtt.bcreceiver.news.NewsLikedReceiver;
import team.uplink.app.mqtt.handler.news.NewsConfirmHandler;
import team.uplink.app.mqtt.handler.news.NewsLikedHandler;
import team.uplink.app.ui.controller.activities.BaseActivity;
import team.uplink.app.ui.controller.activities.chat.BoardMessagingActivity;
import team.uplink.app.ui.controller.helper.Toaster;
import team.uplink.app.ui.objects.views.skittles.BottomSkittlesItem;
import team.uplink.app.ui.objects.views.skittles.BottomSkittlesView;

/**
 * Acts as the like and confirm handler for its own receivers, so broadcasts reach handleNewsLiked
 * and handleNewsConfirm only while the receivers are bound.
 */
public abstract class BaseNewsActivity extends BaseActivity implements NewsLikedHandler, NewsConfirmHandler {

    /**
     * onClick compares the tapped view's tag with these values. The same values are passed as the
     * last argument when a skittle is added, recoloured or animated, so each skittle must keep its
     * own value for taps and updates to reach it.
     */
    private static final int SKITTLE_LIKE_INDEX = 0;
    private static final int SKITTLE_CONFIRM_INDEX = 1;
    private static final int SKITTLE_CHAT_INDEX = 2;

    /**
     * While null, no skittles are shown and both broadcast handlers ignore every topic. Each
     * matching broadcast replaces it with a fresh copy from the database.
     */
    News mNews;
    /**
     * When true, the like skittle is shown and the chat receives only the topic. When false, there
     * is no like skittle and the chat receives the whole news serialised to JSON.
     */
    boolean mIsNormalNews = true;

    BottomSkittlesView mSkittlesView;

    /**
     * Created fresh on every resume and set back to null on pause, so a null value means the
     * receiver is not registered.
     */
    private NewsLikedReceiver mNewsLikedReceiver;
    private NewsConfirmReceiver mNewsConfirmReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManagerCompat.from(MyApplication.getContext()).cancel(2);
        // Binding here and unbinding in onPause means like and confirm updates reach this screen
        // only while it is in the foreground.
        bindNewsLikedReceiver();
        bindNewsConfirmReceiver();
    }

    @Override
    protected void onPause() {
        // Receivers are removed before super.onPause so no handler runs after the pause has
        // started.
        unbindNewsLikedReceiver();
        unbindNewsConfirmReceiver();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mNews != null) {
            // Only the topic is kept across recreation; the full news is read back from the
            // database on restore.
            outState.putString("topic", mNews.getTopic());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the news by the saved topic rather than from the bundle, so the restored copy
        // reflects the latest stored state.
        mNews = DbNewsManager.getNewsWithTopic(savedInstanceState.getString("topic"));
    }

    /**
     * Builds the skittle row from the current news. The like and chat skittles use the accent
     * colour when on, while the confirm skittle uses grey, accent or red for not confirmed,
     * confirmed or checked out.
     */
    void initSkittles() {
        mSkittlesView = findViewById(R.id.news_item_skittles_view);

        // Without news the whole row is hidden and no click listener is attached.
        if (mNews == null) {
            mSkittlesView.setVisibility(View.GONE);
        } else {

            mSkittlesView.setVisibility(View.VISIBLE);
            mSkittlesView.setSkittlesOnStartVisible(true);
            mSkittlesView.addOnClickListener(new OnSkittleClickListener());

            // The like skittle appears only for normal news; accent means liked and grey means not
            // liked.
            if (mIsNormalNews) {

                if (mNews.isLike()) {
                    mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon2.cmd_thumb_up, R.color.white, R.color.accent, SKITTLE_LIKE_INDEX));
                } else {
                    mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon2.cmd_thumb_up, R.color.white, R.color.grey, SKITTLE_LIKE_INDEX));
                }
            }

            // Only CONFIRM and REGISTER news get a confirm skittle. For example, REGISTER news in
            // CHECKED_OUT gets a red check with no blink, and only unconfirmed CONFIRM news
            // blinks.
            switch (mNews.getConfirmationType()) {
                case CONFIRM:
                    switch (mNews.getConfirmationState()) {
                        case NOT_CONFIRMED:
                            mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon.cmd_check, R.color.white, R.color.grey, SKITTLE_CONFIRM_INDEX));
                            mSkittlesView.animateSkittle(SKITTLE_CONFIRM_INDEX, AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.blink));
                            break;

                        case CONFIRMED:
                            mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon.cmd_check, R.color.white, R.color.accent, SKITTLE_CONFIRM_INDEX));
                            break;

                        case CHECKED_OUT:
                            mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon.cmd_check, R.color.white, R.color.red, SKITTLE_CONFIRM_INDEX));
                            break;

                        default:
                            break;
                    }
                    break;

                case REGISTER:
                    switch (mNews.getConfirmationState()) {
                        case NOT_CONFIRMED:
                            mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon.cmd_check, R.color.white, R.color.grey, SKITTLE_CONFIRM_INDEX));
                            break;

                        case CONFIRMED:
                            mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon.cmd_check, R.color.white, R.color.accent, SKITTLE_CONFIRM_INDEX));
                            break;

                        case CHECKED_OUT:
                            mSkittlesView.addSkittleView(new BottomSkittlesItem(this, CommunityMaterial.Icon.cmd_check, R.color.white, R.color.red, SKITTLE_CONFIRM_INDEX));
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

            // The chat skittle is added only for an active board, so without one the row may hold
            // fewer than three skittles.
            if (mNews.isBoardActive()) {
                mSkittlesView.addSkittleView(new BottomSkittlesItem(this, FontAwesome.Icon.faw_comments, R.color.white, R.color.accent, SKITTLE_CHAT_INDEX));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the topic so the caller can tell which news was shown; without
        // news the intent has no topic extra.
        Intent returnIntent = new Intent();
        if (mNews != null) {
            returnIntent.putExtra("topic", mNews.getTopic());
        }
        setResult(Activity.RESULT_OK, returnIntent);

        super.finish();
    }

    public class OnSkittleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is unboxed to int, so every view that carries this listener must hold an
            // Integer tag.
            switch ((int) v.getTag()) {

                case SKITTLE_LIKE_INDEX:
                    // Sends the opposite of the stored like state. The colour changes only when
                    // handleNewsLiked later sees the matching broadcast.
                    if (mNews.isLike()) {
                        NewsManager.sendNewsLike(null, mNews.getTopic(), false);
                    } else {
                        NewsManager.sendNewsLike(null, mNews.getTopic(), true);
                    }

                    break;

                case SKITTLE_CONFIRM_INDEX:
                    // Both types open the same dialog, which picks its content from the
                    // confirmation type.
                    switch (mNews.getConfirmationType()) {
                        case CONFIRM:
                            showConfirmDialog();
                            break;

                        case REGISTER:
                            showConfirmDialog();
                            break;

                        default:
                            break;
                    }

                    break;

                case SKITTLE_CHAT_INDEX:
                    // Checked again at tap time because a broadcast may have replaced mNews since
                    // the skittles were built.
                    if (mNews.isBoardActive()) {
                        goToChat();
                    } else {
                        Toaster.showToastShort(findViewById(android.R.id.content), R.string.news_board_inactive);
                    }
                    break;
            }
        }
    }

    /**
     * Opening the chat needs write storage permission, requested through Dexter when missing. Read
     * permission is requested without waiting for the answer, and the chat opens either way once
     * write access is granted.
     */
    private void goToChat() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            Dexter.withContext(MyApplication.getContext())
                    .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            if (ContextCompat.checkSelfPermission(BaseNewsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                ActivityCompat.requestPermissions(BaseNewsActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 42);

                            Intent intent = new Intent(MyApplication.getContext(), BoardMessagingActivity.class);

                            // Normal news is passed by topic; other news is serialised whole with
                            // Gson under the json extra.
                            if (mIsNormalNews) {
                                intent.putExtra("topic", mNews.getTopic());
                            } else {
                                intent.putExtra("json", new GsonBuilder().create().toJson(mNews));
                            }

                            startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toaster.showToastShort(findViewById(android.R.id.content), R.string.storage_permission_denied);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request straight away without showing any rationale to
                            // the user.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();

        } else {
            // Same steps as the granted branch above, taken directly because write permission is
            // already held.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 42);

            Intent intent = new Intent(MyApplication.getContext(), BoardMessagingActivity.class);

            if (mIsNormalNews) {
                intent.putExtra("topic", mNews.getTopic());
            } else {
                intent.putExtra("json", new GsonBuilder().create().toJson(mNews));
            }

            startActivity(intent);
        }
    }

    /**
     * Chooses the dialog from the confirmation type, using -1 to mean no dialog. CONFIRM news gets
     * an ok or cancel prompt only while unconfirmed, so tapping a confirmed check does nothing.
     * REGISTER news always gets register, unregister and cancel buttons, and only the title
     * follows the state. For example, CONFIRMED shows the unregister title, but pressing register
     * still sends true.
     */
    private void showConfirmDialog() {
        switch (mNews.getConfirmationType()) {
            case CONFIRM:
                int titleConfirmType = -1;
                int contentConfirmType = -1;

                // The content text is set only together with the title, so a CONFIRM dialog always
                // has both or is not shown.
                if (!mNews.isConfirmed()) {
                    titleConfirmType = R.string.confirm;
                    contentConfirmType = R.string.confirm_text;
                }

                if (titleConfirmType != -1) {
                    MaterialDialog.Builder infoDialog = new MaterialDialog.Builder(this).title(titleConfirmType);

                    if (contentConfirmType != -1) {
                        infoDialog.content(contentConfirmType);
                    }

                    infoDialog.positiveText(android.R.string.ok).negativeText(android.R.string.cancel).cancelable(true).onPositive((dialog, which) -> {
                        // Checked again on press because a broadcast may have marked the news
                        // confirmed while the dialog was open.
                        if (!mNews.isConfirmed()) {
                            NewsManager.sendNewsConfirm(null, mNews.getTopic(), true);
                        }
                    }).show();
                }

                break;

            case REGISTER:
                int titleRegisterType = -1;

                switch (mNews.getConfirmationState()) {
                    case NOT_CONFIRMED:
                        titleRegisterType = R.string.register_or_unregister;
                        break;

                    case CONFIRMED:
                        titleRegisterType = R.string.news_unregister;
                        break;

                    case CHECKED_OUT:
                        titleRegisterType = R.string.news_register;
                        break;

                    // An unknown state leaves the title at -1, so no dialog appears.
                    default:
                        break;
                }

                // Positive sends true and negative sends false whatever the current state; the
                // neutral button only closes the dialog.
                if (titleRegisterType != -1) {
                    new MaterialDialog.Builder(this).title(titleRegisterType)
                            .positiveText(R.string.news_register)
                            .negativeText(R.string.news_unregister)
                            .cancelable(true)
                            .neutralText(android.R.string.cancel)
                            .onPositive((dialog, which) -> NewsManager.sendNewsConfirm(null, mNews.getTopic(), true))
                            .onNegative((dialog, which) -> NewsManager.sendNewsConfirm(null, mNews.getTopic(), false))
                            .onNeutral((dialog, which) -> {
                            })
                            .show();
                }

                break;

            default:
                break;
        }
    }

    private void sendConfirmFromDialog(MaterialDialog dialog, DialogAction which) {
        switch (mNews.getConfirmationType()) {
            case CONFIRM:
                if (!mNews.isConfirmed()) {
                    NewsManager.sendNewsConfirm(null, mNews.getTopic(), true);
                }
                break;

            case REGISTER:
                NewsManager.sendNewsConfirm(null, mNews.getTopic(), !mNews.isConfirmed());
                break;

            default:
                break;
        }
    }

    /**
     * The action is the company prefix followed by NEWS_LIKE_INTENT, so only broadcasts built with
     * the same prefix are received. The filter is registered with priority 1000 through the
     * ordered local broadcast manager.
     */
    private void bindNewsLikedReceiver() {
        mNewsLikedReceiver = new NewsLikedReceiver();
        mNewsLikedReceiver.registerHandler(this);
        IntentFilter filter = new IntentFilter(MyCompanyManager.getInstance().getPrefix() + "NEWS_LIKE_INTENT");
        filter.setPriority(1000);
        OrderEnabledLocalBroadcastManager.getInstance(MyApplication.getContext()).registerReceiver(mNewsLikedReceiver, filter);
    }

    private void unbindNewsLikedReceiver() {
        // The null check makes a second unbind harmless, and clearing the field marks the receiver
        // as gone.
        if (mNewsLikedReceiver != null) {
            mNewsLikedReceiver.unregisterHandler(this);
            OrderEnabledLocalBroadcastManager.getInstance(MyApplication.getContext()).unregisterReceiver(mNewsLikedReceiver);
            mNewsLikedReceiver = null;
        }
    }

    /**
     * Same setup as the like receiver, keyed on NEWS_CONFIRM_INTENT with the same prefix and
     * priority.
     */
    private void bindNewsConfirmReceiver() {
        mNewsConfirmReceiver = new NewsConfirmReceiver();
        mNewsConfirmReceiver.registerHandler(this);
        IntentFilter filter = new IntentFilter(MyCompanyManager.getInstance().getPrefix() + "NEWS_CONFIRM_INTENT");
        filter.setPriority(1000);
        OrderEnabledLocalBroadcastManager.getInstance(MyApplication.getContext()).registerReceiver(mNewsConfirmReceiver, filter);
    }

    private void unbindNewsConfirmReceiver() {
        if (mNewsConfirmReceiver != null) {
            mNewsConfirmReceiver.unregisterHandler(this);
            OrderEnabledLocalBroadcastManager.getInstance(MyApplication.getContext()).unregisterReceiver(mNewsConfirmReceiver);
            mNewsConfirmReceiver = null;
        }
    }

    @Override
    public void handleNewsLiked(String topic, int type, boolean like) {
        // Only a broadcast for this news triggers a refresh, for like and unlike alike. The colour
        // is then taken from the stored news rather than from the flag.
        if (mNews != null && topic.equalsIgnoreCase(mNews.getTopic())) {
            // The reload and recolour are posted to the UI thread, since they touch views and
            // replace mNews.
            runOnUiThread(() -> {
                mNews = DbNewsManager.getNewsWithTopic(topic);

                if (mNews.isLike()) {
                    mSkittlesView.setCustomColors(R.color.white, R.color.accent, SKITTLE_LIKE_INDEX);
                } else {
                    mSkittlesView.setCustomColors(R.color.white, R.color.grey, SKITTLE_LIKE_INDEX);
                }
            });
        }
    }

    /**
     * Ignores the confirmed flag and acts on the state reloaded from the database. NOT_CONFIRMED
     * changes nothing, and CONFIRMED turns the skittle accent with a toast for the type.
     * CHECKED_OUT turns it red and shows a toast only for REGISTER news.
     */
    @Override
    public void handleNewsConfirm(String topic, boolean confirmed) {
        // Topics are compared without regard to case, so a broadcast whose topic differs only in
        // letter case still updates this screen.
        if (mNews != null && topic.equalsIgnoreCase(mNews.getTopic())) {
            runOnUiThread(() -> {
                mNews = DbNewsManager.getNewsWithTopic(topic);

                switch (mNews.getConfirmationState()) {
                    case NOT_CONFIRMED:
                        break;
                    case CONFIRMED:

                        switch (mNews.getConfirmationType()) {
                            case CONFIRM:
                                Toaster.showToastShort(findViewById(android.R.id.content), R.string.news_successfully_confirmed);
                                break;

                            case REGISTER:
                                Toaster.showToastShort(findViewById(android.R.id.content), R.string.registration_successful);
                                break;

                            default:
                                break;
                        }

                        mSkittlesView.setCustomColors(R.color.white, R.color.accent, SKITTLE_CONFIRM_INDEX);
                        break;
                    case CHECKED_OUT:

                        // CONFIRM news that becomes checked out only turns red, with no toast.
                        if (mNews.getConfirmationType() == NewsConfirmationType.REGISTER) {
                            Toaster.showToastShort(findViewById(android.R.id.content), R.string.unregistration_successful);
                        }

                        mSkittlesView.setCustomColors(R.color.white, R.color.red, SKITTLE_CONFIRM_INDEX);
                        break;
                    default:
                        break;
                }
            });
        }
    }
}
