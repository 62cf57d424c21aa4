/*
 * Builds XML-RPC values bottom-up from SAX events. startElement opens structs and arrays on a
 * stack, characters collects text, and endElement turns each finished scalar or container into a
 * Java value. It hands that value to add, which puts it into the innermost open container or, with
 * none open, keeps it as top. endDocument then reads top as a fault, the forum array or a refusal
 * struct. One instance serves one parse, since none of its state is reset.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.util.Base64;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;

/**
 * Reads a get_forum methodResponse as it streams in and turns its forum tree into Subforums, so a
 * big board's tree need not be held as text first. The result array's forums become results (the
 * whole tree, flattened as SubforumParser lists it); a fault's text becomes error.
 */
public class XmlRpcSaxHandler extends DefaultHandler {

    /**
     * Filled only by endDocument; read it, and error, after the parse returns.
     */
    public final ArrayList<Subforum> results = new ArrayList<Subforum>();
    public String error;

    private final ForumStatus forumStatus;
    // Open structs and arrays, innermost last; member names wait beside their struct.
    private final Deque<Object> containers = new ArrayDeque<Object>();
    /**
     * add pops the newest name when a value lands in a struct, so an outer struct's member name
     * waits beneath the names of a nested struct's members.
     */
    private final Deque<String> names = new ArrayDeque<String>();
    /**
     * Characters since the last element boundary; SAX may split one text node over several
     * characters calls, so they are appended here.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * False from a value element's start until a type element opens or a value is added, so bare
     * text in a value element is taken as a string, while a value wrapping a string element is not
     * added twice.
     */
    private boolean typed;
    private boolean fault;
    private Object top;

    public XmlRpcSaxHandler(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Without namespace awareness, SAX leaves localName empty and the tag name is in qName.
        String tag = localName == null || localName.length() == 0 ? qName : localName;
        text.setLength(0);
        if ("value".equals(tag)) {
            typed = false;
        } else if ("struct".equals(tag)) {
            typed = true;
            containers.addLast(new HashMap<String, Object>());
        } else if ("array".equals(tag)) {
            typed = true;
            containers.addLast(new ArrayList<Object>());
        } else if ("fault".equals(tag)) {
            fault = true;
        } else if (!"name".equals(tag) && !"member".equals(tag) && !"data".equals(tag)) {
            typed = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void endElement(String uri, String localName, String qName) {
        String tag = localName == null || localName.length() == 0 ? qName : localName;
        String s = text.toString();
        if ("name".equals(tag)) {
            names.addLast(s);
        } else if ("struct".equals(tag)) {
            add(containers.removeLast());
        } else if ("array".equals(tag)) {
            add(((ArrayList<Object>) containers.removeLast()).toArray());
        } else if ("int".equals(tag) || "i4".equals(tag)) {
            add(Integer.valueOf(s.trim()));
        } else if ("boolean".equals(tag)) {
            // Both "1" and "true" in any case read as true; anything else, including "0" or empty
            // text, is false.
            add("1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()));
        } else if ("double".equals(tag)) {
            add(Double.valueOf(s.trim()));
        } else if ("base64".equals(tag)) {
            add(Base64.decode(s, Base64.DEFAULT));
        } else if ("string".equals(tag) || "dateTime.iso8601".equals(tag)) {
            add(s);
        } else if ("value".equals(tag) && !typed) {
            add(s);
        }
        if (!"value".equals(tag)) {
            text.setLength(0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void endDocument() {
        if (fault) {
            // A fault struct gives its faultString; a struct without one gives the text "null".
            error = top instanceof HashMap ? String.valueOf(((HashMap) top).get("faultString")) : String.valueOf(top);
        } else if (top instanceof Object[]) {
            for (Object forum : (Object[]) top) {
                if (forum instanceof HashMap) {
                    SubforumParser.buildSubforumTree((HashMap) forum, forumStatus, 0, "", results);
                }
            }
        } else if (top instanceof HashMap) {
            // A refusal (e.g. a private board for guests) comes as a result struct.
            Object text = ((HashMap) top).get("result_text");
            error = text instanceof byte[] ? new String((byte[]) text) : String.valueOf(text);
        }
    }

    @SuppressWarnings("unchecked")
    private void add(Object value) {
        typed = true;
        Object parent = containers.peekLast();
        if (parent instanceof HashMap) {
            ((HashMap<String, Object>) parent).put(names.removeLast(), value);
        } else if (parent instanceof ArrayList) {
            ((ArrayList<Object>) parent).add(value);
        } else {
            top = value;
        }
    }
}
