/*
 * Data holder filled through its setters. The topics list is raw-typed and keeps whatever element
 * types are put in it, and forum ids are the map's string keys.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the directory's search of trending topics: the topics and articles found, and the
 * forums they are in by id.
 */
public class SearchForum {

    private ArrayList topics;
    private HashMap<String, TapatalkForum> forums;

    public void setTopics(ArrayList topics) {
        this.topics = topics;
    }

    public void setForums(HashMap<String, TapatalkForum> forums) {
        this.forums = forums;
    }
}
