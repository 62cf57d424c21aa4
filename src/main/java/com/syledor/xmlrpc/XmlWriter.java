/*
 * Writes XML straight to the wrapped Writer, with no buffering of its own and no check that tags
 * nest. startTag and endTag write names as given, text escapes markup characters, and raw passes a
 * string through untouched, as XmlRpcWriter does for the declaration.
 */
package com.syledor.xmlrpc;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes XML elements and escaped text to a Writer; the XML-RPC writer builds call bodies with it.
 */
public class XmlWriter {

    private final Writer writer;

    public XmlWriter(Writer writer) {
        this.writer = writer;
    }

    public void startTag(String name) throws IOException {
        writer.write('<');
        writer.write(name);
        writer.write('>');
    }

    public void endTag(String name) throws IOException {
        writer.write("</");
        writer.write(name);
        writer.write('>');
    }

    /** Escapes markup characters so user text (posts, passwords) cannot break the document. */
    public void text(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only these three are replaced, e.g. "a<b & c" becomes "a&lt;b &amp; c"; quotes and
            // every other character go out as they are.
            switch (c) {
                case '<':
                    writer.write("&lt;");
                    break;
                case '>':
                    writer.write("&gt;");
                    break;
                case '&':
                    writer.write("&amp;");
                    break;
                default:
                    writer.write(c);
            }
        }
    }

    public void raw(String text) throws IOException {
        writer.write(text);
    }

    /**
     * XmlRpcWriter never calls this, so the owner of the Writer flushes it.
     */
    public void flush() throws IOException {
        writer.flush();
    }
}
