/*
 * Writes a methodCall through XmlWriter in one pass. writeCall emits the declaration, the method
 * name and one param per argument, and writeValue picks an XML-RPC type from each Java class,
 * recursing into maps and lists. Nothing is flushed here, so the owner of the Writer flushes it
 * afterwards.
 */
package com.syledor.xmlrpc;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Encodes one XML-RPC methodCall: Strings, Integers, Longs (sent as int when they fit, as the
 * forum protocol has no 64-bit type), Booleans, Doubles, Dates, byte[] (base64), Maps (struct) and
 * Lists or arrays (array).
 */
public class XmlRpcWriter {

    private final XmlWriter writer;

    public XmlRpcWriter(XmlWriter writer) {
        this.writer = writer;
    }

    public void writeCall(String method, Object[] params) throws IOException {
        writer.raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.startTag("methodCall");
        writer.startTag("methodName");
        writer.text(method);
        writer.endTag("methodName");
        writer.startTag("params");
        // A null array sends an empty params element, and a null entry in the array goes as an
        // empty string.
        if (params != null) {
            for (Object param : params) {
                writer.startTag("param");
                writeValue(param);
                writer.endTag("param");
            }
        }
        writer.endTag("params");
        writer.endTag("methodCall");
    }

    private void writeValue(Object value) throws IOException {
        writer.startTag("value");
        if (value == null) {
            // Forums do not know <nil/>, so a missing value goes as an empty string.
            simple("string", "");
        } else if (value instanceof String) {
            simple("string", (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            simple("int", value.toString());
        } else if (value instanceof Long) {
            // Example: 5L fits an int and goes as int 5, while 5000000000L does not fit and goes
            // as the string "5000000000".
            long l = (Long) value;
            simple(l == (int) l ? "int" : "string", value.toString());
        } else if (value instanceof Boolean) {
            // XmlRpcParser reads 1 and 0 back as true and false.
            simple("boolean", (Boolean) value ? "1" : "0");
        } else if (value instanceof Double || value instanceof Float) {
            simple("double", value.toString());
        } else if (value instanceof Date) {
            simple("dateTime.iso8601", IsoDate.dateToString((Date) value, IsoDate.DATE_TIME));
        } else if (value instanceof byte[]) {
            simple("base64", new String(Base64Coder.encode((byte[]) value)));
        } else if (value instanceof Map) {
            writer.startTag("struct");
            // Keys go through String.valueOf, so a null key is sent as the name "null"; members
            // follow the map's iteration order.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writer.startTag("member");
                writer.startTag("name");
                writer.text(String.valueOf(entry.getKey()));
                writer.endTag("name");
                writeValue(entry.getValue());
                writer.endTag("member");
            }
            writer.endTag("struct");
        } else if (value instanceof List || value instanceof Object[]) {
            // Lists and Object[] share one path. A primitive array such as int[] is not an
            // Object[], so it falls to the last branch and is sent as its toString text.
            Object[] items = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
            writer.startTag("array");
            writer.startTag("data");
            for (Object item : items) {
                writeValue(item);
            }
            writer.endTag("data");
            writer.endTag("array");
        } else {
            simple("string", value.toString());
        }
        writer.endTag("value");
    }

    /**
     * Wraps the escaped text in an element of the given type, e.g. simple("int", "5") writes int 5
     * between int tags.
     */
    private void simple(String type, String text) throws IOException {
        writer.startTag(type);
        writer.text(text);
        writer.endTag(type);
    }
}
