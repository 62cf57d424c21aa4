/*
 * Parses a post's BBCode into a flat list of parts: Text runs holding HTML, Quote objects holding
 * their own recursively parsed parts, and ImageBean pictures. process walks the raw content for
 * quote and image blocks, hands the text between them to addText, and recurses into each quote
 * body. addText encodes the text as HTML, then turns inline tags, emoji codes and line breaks into
 * markup. The static helpers reuse the emoji step for short texts outside posts.
 */
package com.syledor.tapatalkpro.util;

import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ContentHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.util.tk.EmojiConverter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a post's BBCode into the parts BbcodeViewBuilder shows: runs of text as HTML, quotes
 * (with their own parts) and pictures; the content holder is told the content's links.
 */
public final class BBcodeUtil {

    /** A part of parsed content that is text or a quote (a picture is an ImageBean). */
    public interface BBElement {
    }

    /** A run of formatted text, as HTML for Html.fromHtml. */
    public static final class Text implements BBElement {
        public final String html;

        Text(String html) {
            this.html = html;
        }
    }

    /** A quoted post: whom it quotes ("" when unnamed) and its parts. */
    public static final class Quote implements BBElement {
        public final String author;
        public final List elements;
        /** The reader showed the whole quote. */
        public boolean expanded;

        Quote(String author, List elements) {
            this.author = author;
            this.elements = elements;
        }
    }

    /**
     * When group 2 is set, the match is an [img] address with its surrounding spaces trimmed.
     * Otherwise it is an opening quote tag, and group 1 holds its value without quote marks, or
     * null when the tag has none.
     */
    private static final Pattern BLOCK = Pattern.compile(
            "\\[quote(?:=\"?([^\\]\"]*)\"?)?\\]|\\[img\\]\\s*(.*?)\\s*\\[/img\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Matches opening and closing quote tags alike; group 1 is "/" for a closing tag and empty for
     * an opening one.
     */
    private static final Pattern QUOTE_TAG = Pattern.compile("\\[(/?)quote[^\\]]*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern EMOJI = Pattern.compile("\\[emoji\\d+\\]");
    /** A link: $1 the address of [url=address]text[/url], else $2 that of [url]address[/url]. */
    private static final Pattern LINK = Pattern.compile("\\[url(?:=\"?([^\\]\"]+)\"?)?\\](.*?)\\[/url\\]",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** Inline tags and the HTML each becomes; $1 and $2 are the tag's value and its text. */
    private static final String[][] INLINE = {
            {"(?is)\\[b\\](.*?)\\[/b\\]", "<b>$1</b>"},
            {"(?is)\\[i\\](.*?)\\[/i\\]", "<i>$1</i>"},
            {"(?is)\\[u\\](.*?)\\[/u\\]", "<u>$1</u>"},
            {"(?is)\\[s\\](.*?)\\[/s\\]", "<strike>$1</strike>"},
            {"(?is)\\[color=([#\\w]+)\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>"},
            {"(?is)\\[url=(?:&quot;)?([^\\]]+?)(?:&quot;)?\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>"},
            {"(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>"},
    };

    /**
     * Splits the content into its parts. Without BBCode support the content is plain text and
     * only its emoji codes are read; quotes are parsed one level deeper each (quoteLevel).
     */
    public List process(String content, ForumStatus forumStatus, boolean allowSmilies, boolean supportBBCode,
                        boolean inQuote, int quoteLevel, ContentHolder holder) {
        List<Object> parts = new ArrayList<Object>();
        if (content == null) {
            return parts;
        }
        // Only the top-level call reports links. It scans the whole content, quotes included, so
        // the nested calls, which have inQuote set, must not overwrite the set.
        if (holder != null && !inQuote) {
            // The content's links, which the link analysis may turn into cards under it.
            Set<String> links = new LinkedHashSet<String>();
            Matcher link = LINK.matcher(content);
            // Without BBCode support the loop never runs and the set stays empty. A LinkedHashSet
            // keeps first-seen order and drops repeats, so [url=X]a[/url] [url]X[/url] gives the
            // single entry X.
            while (supportBBCode && link.find()) {
                links.add((link.group(1) != null ? link.group(1) : link.group(2)).trim());
            }
            holder.setNeedParsingLinkList(links);
        }
        int pos = 0;
        Matcher block = BLOCK.matcher(content);
        // find(pos) resets the matcher and searches from pos, so each Text part is whatever lies
        // between pos and the next block.
        while (supportBBCode && block.find(pos)) {
            addText(parts, content.substring(pos, block.start()), true);
            if (block.group(2) != null) {
                parts.add(new ImageBean(block.group(2)));
                pos = block.end();
            } else {
                // closingQuote gives the start of the matching [/quote], or the content's length
                // when none follows.
                int end = closingQuote(content, block.end());
                // For [quote="X;12"]hi[/quote] the author is X, the part before the semicolon, and
                // the body hi is parsed as BBCode inside a quote, one level deeper.
                parts.add(new Quote(block.group(1) == null ? "" : block.group(1).split(";")[0],
                        process(content.substring(block.end(), end), forumStatus, allowSmilies, true, true, quoteLevel + 1, holder)));
                // pos moves past the ] of the closing tag. With no closing tag the quote ran to
                // the end of the content, and nothing is left to add.
                pos = end < content.length() ? content.indexOf(']', end) + 1 : end;
            }
        }
        // This is the tail after the last block, or the whole content when BBCode is off; in that
        // case inline tags stay as typed.
        addText(parts, content.substring(pos), supportBBCode);
        return parts;
    }

    /** The same for an article of the forum's CMS, which is written as a post is. */
    public List process(String content, ForumStatus forumStatus, boolean allowSmilies, boolean supportBBCode,
                        boolean inQuote, int quoteLevel, ContentHolder holder, boolean cmsContent) {
        return process(content, forumStatus, allowSmilies, supportBBCode, inQuote, quoteLevel, holder);
    }

    /** Where the quote opened before from ends: its own [/quote], past any quotes nested in it. */
    private static int closingQuote(String content, int from) {
        Matcher tag = QUOTE_TAG.matcher(content);
        // Depth starts at 1 for the quote already opened; each opening tag adds 1 and each closing
        // tag takes 1 away. For a[quote]b[/quote]c[/quote], the depth goes 2, then 1, then 0 at
        // the second [/quote], and the start of that tag is returned.
        int depth = 1;
        while (tag.find(from)) {
            depth += tag.group(1).isEmpty() ? 1 : -1;
            if (depth == 0) {
                return tag.start();
            }
            from = tag.end();
        }
        return content.length();
    }

    private static void addText(List<Object> parts, String text, boolean bbcode) {
        // Blank runs between blocks add no part.
        if (text.trim().isEmpty()) {
            return;
        }
        // Encoding comes first, so <, > and & in the post show as written, and the inline rules
        // then add the only real tags. Because a quote mark becomes &quot;, the [url=...] rule
        // allows for it.
        String html = TextUtils.htmlEncode(text.trim());
        if (bbcode) {
            for (String[] rule : INLINE) {
                html = html.replaceAll(rule[0], rule[1]);
            }
        }
        // For example, "[b]hi[/b] & you" becomes "<b>hi</b> &amp; you". Newlines become <br/>
        // last, after the emoji step.
        parts.add(new Text(withEmoji(html).replace("\n", "<br/>")));
    }

    /** The text with its emoji codes as the emoji they stand for (an unknown code stays). */
    private static String withEmoji(String text) {
        Matcher emoji = EMOJI.matcher(text);
        StringBuffer withEmoji = new StringBuffer();
        while (emoji.find()) {
            String character = EmojiConverter.shortcodeToEmoji(emoji.group());
            // quoteReplacement stops a $ or \ in the replacement from being read as a group
            // reference or an escape.
            emoji.appendReplacement(withEmoji, Matcher.quoteReplacement(character == null ? emoji.group() : character));
        }
        return emoji.appendTail(withEmoji).toString();
    }

    /** A short text (an inbox card's) as HTML that shows it as written, its emoji codes as emoji. */
    public static String parseEmojiForNotificationMsg(String text) {
        // The text is HTML-encoded first, so its markup characters show literally; its line breaks
        // are left as they are.
        return withEmoji(TextUtils.htmlEncode(text));
    }

    /** HTML of a short text whose line breaks are kept, its emoji codes as emoji (a chat message's). */
    public static String parseAllEmoji(String html) {
        // Unlike the notification form, the input here is not encoded, so any markup in it stays
        // markup.
        return withEmoji(html).replace("\n", "<br/>");
    }

    /**
     * The smileys of the composer's panel are the forum's own codes, which every forum shows
     * itself; a forum that takes emoji BBCode gets them as they were typed.
     */
    public static String parseAllForumPublicSmileToEmojiBBCode(String text) {
        return text;
    }
}
