/*
 * Builds outgoing text messages and the one-line previews shown for a chat's last message, and
 * pulls links out of message text. createNewTextMessage stores a pending message through
 * DbChatsManager and puts the long that call returns into the message's sender id.
 * getLastMessageText decides whether to prefix the sender name or hide a blocked sender's content,
 * then hands off to getTextRepresentation. That method assembles a done-mark glyph, the name and a
 * type-specific body from emoji code points and string resources. The two link helpers work on
 * plain text and use none of the other methods.
 */
package team.uplink.app.mqtt.helper;

import android.net.Uri;
import android.util.Patterns;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;

import org.nibor.autolink.LinkExtractor;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

import team.uplink.app.MyApplication;
import team.uplink.app.R;
import team.uplink.app.model.helper.RealPathUtil;
import team.uplink.app.model.helper.UsersHelper;
import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.model.manager.db.DbChatsManager;
import team.uplink.app.model.util.MediaUtils;
import team.uplink.app.mqtt.objects.enums.MessageStatus;
import team.uplink.app.mqtt.objects.messages.communication.CommMessage;
import team.uplink.app.mqtt.objects.messages.communication.MediaMessage;
import team.uplink.app.mqtt.objects.messages.communication.TextMessage;
import team.uplink.app.mqtt.objects.wrapper.CommMessageWrapper;

public class CommMessageHelper {

    /**
     * These are Unicode code points, not chars; getEmojiByUnicode turns each into a String, and
     * code points above 0xFFFF become two chars.
     */
    public static final int CHECK_MARK_EMOJI_UNICODE = 0x2714;
    public static final int IMAGE_EMOJI_UNICODE = 0x1F4F7;
    public static final int VIDEO_EMOJI_UNICODE = 0x1F3AC;
    public static final int FILE_EMOJI_UNICODE = 0x1F4C4;
    public static final int AUDIO_EMOJI_UNICODE = 0x1F399;

    /**
     * repliedTo may be null, in which case the new message carries no replied-to id.
     */
    public static CommMessage createNewTextMessage(String messageString, String chatId, CommMessage repliedTo) {
        String repliedToMessageId = null;
        if (repliedTo != null) {
            repliedToMessageId = repliedTo.getId();
        }

        // The id is the string "-1" and the status is PENDING. The first timestamp is milliseconds
        // times 1000, so 1,700,000,000,000 becomes 1,700,000,000,000,000; the second is plain
        // milliseconds. The two currentTimeMillis calls can differ by a tick.
        TextMessage textMessage = new TextMessage(String.valueOf(-1), MyUserManager.getInstance().getClientId(),
                MyUserManager.getInstance().getUserId(), MyUserManager.getInstance().getUsername(), chatId, System.currentTimeMillis() * 1000, messageString, MessageStatus.PENDING, System.currentTimeMillis(), null, repliedToMessageId, null, false, null);
        // The insert happens before return, so callers always get a message that has already been
        // written to the local database.
        long senderId = DbChatsManager.insertMessage(textMessage);
        textMessage.setSenderId(senderId);

        return textMessage;
    }

    /**
     * Own messages get no name prefix. Other users' messages get "DisplayName: " in front of the
     * body, unless the sender is blocked, in which case only the blocked-user string is returned.
     */
    public static String getLastMessageText(CommMessage message) {
        String messageText;
        if (MyUserManager.getInstance().isMyUserId(message.getUserId())) {
            messageText = getTextRepresentation(null, message);
        } else {
            if (UsersHelper.isUserBlocked(message.getUserId())) {
                messageText = MyApplication.getContext().getResources().getString(R.string.msg_from_blocked_user);
            } else {
                messageText = getTextRepresentation(message.getDisplayName() + ": ", message);
            }
        }
        return messageText;
    }

    /**
     * Same rules as the CommMessage overload, but the prefix uses the wrapper's username rather
     * than the message's display name.
     */
    public static String getLastMessageText(CommMessageWrapper messageWrapper) {
        String messageText;
        if (MyUserManager.getInstance().isMyUserId(messageWrapper.getUserId())) {
            messageText = getTextRepresentation(null, messageWrapper.getMessage());
        } else {
            if (UsersHelper.isUserBlocked(messageWrapper.getUserId())) {
                messageText = MyApplication.getContext().getResources().getString(R.string.msg_from_blocked_user);
            } else {
                messageText = getTextRepresentation(messageWrapper.getUsername() + ": ", messageWrapper.getMessage());
            }
        }
        return messageText;
    }

    /**
     * A null or empty nameToShow adds nothing. The output order is check glyph and space when any
     * done marks exist, then the name, then the body. Example: text "hi" from another user with
     * one done mark and name "Ann: " gives the check glyph, a space, then "Ann: hi".
     */
    public static String getTextRepresentation(String nameToShow, CommMessage message) {
        StringBuilder stringBuilder = new StringBuilder("");

        if (message.getDoneMarks() != null && message.getDoneMarks().size() > 0) {
            stringBuilder.append(getEmojiByUnicode(CHECK_MARK_EMOJI_UNICODE));
            stringBuilder.append(" ");
        }

        if (nameToShow != null && nameToShow.length() > 0) {
            stringBuilder.append(nameToShow);
        }

        // Both branches build the same body; they differ only in the blocked-sender check for
        // other users' messages.
        if (MyUserManager.getInstance().isMyUserId(message.getUserId())) {
            switch (message.getType()) {
                case TEXT:
                    stringBuilder.append(message.getText());
                    break;
                // IMAGE messages are cast to MediaMessage. The MIME type is resolved from a file
                // URI built from the media path, and only an exact "image/gif" switches the label
                // to the gif string.
                case IMAGE: {
                    MediaMessage mediaMessage = (MediaMessage) message;
                    Uri imgUri = Uri.fromFile(new File(mediaMessage.getMediaSrc()));
                    if ("image/gif".equals(RealPathUtil.getMimeType(imgUri))) {
                        stringBuilder.append(getEmojiByUnicode(IMAGE_EMOJI_UNICODE));
                        stringBuilder.append(" ");
                        stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.gif));
                    } else {
                        stringBuilder.append(getEmojiByUnicode(IMAGE_EMOJI_UNICODE));
                        stringBuilder.append(" ");
                        stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.image));
                    }
                    break;
                }
                case VIDEO:
                    stringBuilder.append(getEmojiByUnicode(VIDEO_EMOJI_UNICODE));
                    stringBuilder.append(" ");
                    stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.video));
                    break;
                // A MediaMessage whose path is an audio file gets the audio label and leaves the
                // switch early. Every other FILE message falls through to the generic file label.
                case FILE: {
                    if (message instanceof MediaMessage) {
                        String mediaSrc = ((MediaMessage) message).getMediaSrc();
                        if (MediaUtils.isAudioFile(mediaSrc)) {
                            stringBuilder.append(getEmojiByUnicode(AUDIO_EMOJI_UNICODE));
                            stringBuilder.append(" ");
                            stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.audio));
                            break;
                        }
                    }

                    stringBuilder.append(getEmojiByUnicode(FILE_EMOJI_UNICODE));
                    stringBuilder.append(" ");
                    stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.file));
                    break;
                }
                // Types not listed in the switch append no body, leaving only the mark and name.
                case ADMIN:
                    stringBuilder.append(message.getText());
                    break;
            }
        } else {
            // The early return discards the check mark and name already appended, so a blocked
            // sender's preview is the blocked string alone.
            if (UsersHelper.isUserBlocked(message.getUserId())) {
                return MyApplication.getContext().getResources().getString(R.string.msg_from_blocked_user);
            }
            switch (message.getType()) {
                case TEXT:
                    stringBuilder.append(message.getText());
                    break;
                case IMAGE: {
                    MediaMessage mediaMessage = (MediaMessage) message;
                    Uri imgUri = Uri.fromFile(new File(mediaMessage.getMediaSrc()));
                    if ("image/gif".equals(RealPathUtil.getMimeType(imgUri))) {
                        stringBuilder.append(getEmojiByUnicode(IMAGE_EMOJI_UNICODE));
                        stringBuilder.append(" ");
                        stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.gif));
                    } else {
                        stringBuilder.append(getEmojiByUnicode(IMAGE_EMOJI_UNICODE));
                        stringBuilder.append(" ");
                        stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.image));
                    }
                    break;
                }
                case VIDEO:
                    stringBuilder.append(getEmojiByUnicode(VIDEO_EMOJI_UNICODE));
                    stringBuilder.append(" ");
                    stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.video));
                    break;
                case FILE: {
                    if (message instanceof MediaMessage) {
                        String mediaSrc = ((MediaMessage) message).getMediaSrc();
                        if (MediaUtils.isAudioFile(mediaSrc)) {
                            stringBuilder.append(getEmojiByUnicode(AUDIO_EMOJI_UNICODE));
                            stringBuilder.append(" ");
                            stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.audio));
                            break;
                        }
                    }

                    stringBuilder.append(getEmojiByUnicode(FILE_EMOJI_UNICODE));
                    stringBuilder.append(" ");
                    stringBuilder.append(MyApplication.getContext().getResources().getString(R.string.file));
                    break;
                }
                case ADMIN:
                    stringBuilder.append(message.getText());
                    break;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Character.toChars yields one char up to 0xFFFF and a surrogate pair above it; an invalid
     * code point throws IllegalArgumentException.
     */
    public static String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Returns a raw List of matched strings in text order, or an empty list when none match. It
     * uses Android's Patterns.WEB_URL regex rather than the autolink extractor in
     * extractFirstLink, so the two methods can disagree on what counts as a link.
     */
    public static List extractLinks(String text) {
        List links = new ArrayList();
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            links.add(url);
        }
        return links;
    }

    /**
     * Only URL and www-style links count. Matching runs on a copy lowercased char by char, so that
     * its indices fit the original text, and the result is cut from the original, so its casing is
     * kept. Returns null for null text or when no link is found.
     */
    public static String extractFirstLink(String text) {
        if (text != null) {
            LinkExtractor linkExtractor = LinkExtractor.builder().linkTypes(EnumSet.of(LinkType.URL, LinkType.WWW)).build();
            // Lowercasing each char on its own keeps the length equal to the original.
            // String.toLowerCase can change the length for some characters, which would shift the
            // span indices used by substring.
            char[] lowerCase = text.toCharArray();
            for (int i = 0; i < lowerCase.length; i++) {
                lowerCase[i] = Character.toLowerCase(lowerCase[i]);
            }
            Iterable<LinkSpan> links = linkExtractor.extractLinks(new String(lowerCase));
            // Each iterator() call starts fresh, so next() here returns the first span that
            // hasNext just found.
            if (links.iterator().hasNext()) {
                LinkSpan firstLink = links.iterator().next();
                return text.substring(firstLink.getBeginIndex(), firstLink.getEndIndex());
            }
        }
        return null;
    }
}
