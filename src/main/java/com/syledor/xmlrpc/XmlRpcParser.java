/*
 * Reads a methodResponse in one pass of the pull parser. parseResponse checks the envelope and
 * then decodes the one param value, returns null when params is empty, or throws the fault.
 * parseValue is recursive: it gathers any bare text, branches on the type element, and recurses
 * into struct members and array items. It always leaves the parser on the value's end tag, so each
 * caller's next nextTag finds the next sibling. An i8 value comes back as a Long.
 */
package com.syledor.xmlrpc;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Decodes an XML-RPC methodResponse read from a pull parser into plain Java values: String,
 * Integer, Boolean, Double, Date, byte[] (base64), HashMap (struct) and Object[] (array). A fault
 * is thrown as an IOException carrying the fault string, so it takes the caller's error path.
 */
public class XmlRpcParser {

    private final XmlPullParser parser;

    public XmlRpcParser(XmlPullParser parser) {
        this.parser = parser;
    }

    public Object parseResponse() throws Exception {
        // The parser starts before the document, so the first nextTag lands on the root element.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "methodResponse");
        parser.nextTag();
        if ("fault".equals(parser.getName())) {
            parser.nextTag();
            Object fault = parseValue();
            // Example: a fault struct with faultCode 4 and faultString "Login failed" throws
            // IOException("Login failed"); a struct without faultString gives the text "null".
            String text = fault instanceof HashMap ? String.valueOf(((HashMap) fault).get("faultString")) : String.valueOf(fault);
            throw new IOException(text);
        }
        parser.require(XmlPullParser.START_TAG, null, "params");
        // An empty params element means a call with no result, returned as null.
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            return null;
        }
        parser.require(XmlPullParser.START_TAG, null, "param");
        parser.nextTag();
        return parseValue();
    }

    /** Reads one value element, the parser standing on its start tag; leaves it on the end tag. */
    private Object parseValue() throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "value");
        int event = parser.next();
        StringBuilder text = new StringBuilder();
        // Bare text is gathered first because a value may hold only text, or whitespace before its
        // type element.
        while (event == XmlPullParser.TEXT || event == XmlPullParser.IGNORABLE_WHITESPACE) {
            text.append(parser.getText());
            event = parser.next();
        }
        if (event == XmlPullParser.END_TAG) {
            // A value without a type element is a string.
            return text.toString();
        }
        String type = parser.getName();
        Object value;
        if ("struct".equals(type)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The inner loop reads a member's children in any order until its end tag. A member
            // with no name is stored under a null key, and a repeated name keeps the last value.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "member");
                String name = null;
                Object memberValue = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("name".equals(parser.getName())) {
                        name = parser.nextText();
                    } else {
                        // Any child other than name is read as a value, so a different element
                        // makes require throw.
                        memberValue = parseValue();
                    }
                }
                map.put(name, memberValue);
            }
            value = map;
        } else if ("array".equals(type)) {
            ArrayList<Object> list = new ArrayList<Object>();
            // The parser moves to data, whose children are the items; after the loop it stands on
            // the end tag of data.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "data");
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(parseValue());
            }
            // This steps from the end of data to the end of array, so the nextTag at the bottom
            // lands on the end of value.
            parser.nextTag();
            // The result is an Object[], and an empty array decodes to one of length zero.
            value = list.toArray();
        } else if ("nil".equals(type)) {
            // The nil element reports a start tag and an end tag; this moves to its end.
            parser.nextTag();
            value = null;
        } else {
            // nextText leaves the parser on the type's end tag. Empty text makes the int, i8 and
            // double branches throw NumberFormatException.
            String s = parser.nextText();
            if ("int".equals(type) || "i4".equals(type)) {
                value = Integer.valueOf(s.trim());
            } else if ("i8".equals(type)) {
                value = Long.valueOf(s.trim());
            } else if ("boolean".equals(type)) {
                // Example: "1" and "TRUE" give true; "0", "yes" and "" give false.
                value = "1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim());
            } else if ("double".equals(type)) {
                value = Double.valueOf(s.trim());
            } else if ("dateTime.iso8601".equals(type)) {
                value = IsoDate.stringToDate(s.trim(), IsoDate.DATE_TIME);
            } else if ("base64".equals(type)) {
                value = Base64.decode(s, Base64.DEFAULT);
            } else {
                // Strings and unknown type names keep their text untrimmed.
                value = s;
            }
        }
        // This moves from the type's end tag to the end of value, which is where the caller
        // expects the parser to stand.
        parser.nextTag();
        return value;
    }
}
