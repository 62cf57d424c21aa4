/*
 * Describes one forum search; its equality and hash both come from a single key string built from
 * its filters.
 */
package com.syledor.tapatalkpro.util;

import java.io.Serializable;

/**
 * What one search of a forum asks for: the keyword and the filters of the advanced search (a
 * subforum, a member, titles only, posts instead of topics, one topic). It is kept in the search
 * history, so two equal searches are stored once.
 */
public class AdvancesearchContrast implements Serializable {

    private static final long serialVersionUID = 1L;

    public String KEYWORD = "";
    public String FORUMID = "";
    public String FORUMNAME = "";
    /** The member whose posts are searched, by name. */
    public String USERNAME = "";
    public String USERID = "";
    public boolean TITLEONLY;
    public boolean SHOWPOSTS;
    public String THREADID = "";

    /**
     * The fields are public and mutable. A search changed after it went into a hash set or map
     * stays under its old hash and is no longer found.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdvancesearchContrast)) {
            return false;
        }
        AdvancesearchContrast other = (AdvancesearchContrast) o;
        return key().equals(other.key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    /**
     * FORUMNAME is left out, so two searches that differ only in that shown name are equal. The
     * newline between fields keeps "ab" followed by "c" apart from "a" followed by "bc".
     */
    private String key() {
        return KEYWORD + '\n' + FORUMID + '\n' + USERNAME + '\n' + USERID + '\n' + TITLEONLY + '\n' + SHOWPOSTS + '\n' + THREADID;
    }
}
