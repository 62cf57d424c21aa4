/*
 * An Html.TagHandler with an empty body: unknown opening and closing tags add no spans and change
 * nothing in the output.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles the HTML tags Android's own parser does not know; their text is kept as it stands.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
