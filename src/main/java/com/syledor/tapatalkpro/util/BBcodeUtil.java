package com.syledor.tapatalkpro.util;

import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ContentHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the BBCode of forum content: splits a text into its quoted parts and the text between
 * them, and prepares short texts for HTML display.
 */
public class BBcodeUtil {

    private static final Pattern QUOTE = Pattern.compile(
            "\\[quote(?:=\"?([^\\]\"]*)\"?)?\\](.*?)\\[/quote\\]\\n?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** One part of a text: plain text (which may keep inline tags such as [URL]) or a quote. */
    public static class BBElement implements Serializable {
        public static final String TYPE_TEXT = "text";
        public static final String TYPE_QUOTE = "quote";

        private static final long serialVersionUID = 1L;

        private final String type;
        private final String value;
        private final String author;

        BBElement(String type, String value, String author) {
            this.type = type;
            this.value = value;
            this.author = author;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        /** Who a quote names as its writer; "" when it names none. */
        public String getAuthor() {
            return author;
        }
    }

    /**
     * Splits the text into quotes and the texts around them, in order; blank texts are left out.
     * The flags and the holder say how the parts will be shown, which does not change the split.
     */
    public List<BBElement> process(String text, ForumStatus forumStatus, boolean showImages, boolean supportBbcode,
            boolean inQuote, int depth, ContentHolder holder) {
        List<BBElement> elements = new ArrayList<BBElement>();
        if (text == null) {
            return elements;
        }
        Matcher m = QUOTE.matcher(text);
        int start = 0;
        while (m.find()) {
            addText(elements, text.substring(start, m.start()));
            elements.add(new BBElement(BBElement.TYPE_QUOTE, m.group(2).trim(), m.group(1) == null ? "" : m.group(1)));
            start = m.end();
        }
        addText(elements, text.substring(start));
        return elements;
    }

    private static void addText(List<BBElement> elements, String text) {
        if (text.trim().length() > 0) {
            elements.add(new BBElement(BBElement.TYPE_TEXT, text.trim(), ""));
        }
    }

    /** A short text as HTML that shows it as written: markup characters escaped. */
    public static String parseEmojiForNotificationMsg(String text) {
        return TextUtils.htmlEncode(text);
    }

    /** HTML of a short text whose line breaks are kept. */
    public static String parseAllEmoji(String html) {
        return html.replace("\n", "<br/>");
    }

    /**
     * The smileys of the composer's panel are the forum's own codes, which every forum shows
     * itself; a forum that takes emoji BBCode gets them as they were typed.
     */
    public static String parseAllForumPublicSmileToEmojiBBCode(String text) {
        return text;
    }
}
