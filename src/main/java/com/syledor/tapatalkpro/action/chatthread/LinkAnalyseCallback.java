/*
 * Receives the cards built for analysed links, keyed by the url each card describes.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.UniversalCard;

import java.util.HashMap;

public abstract interface LinkAnalyseCallback {
    void onLinksAnalysed(HashMap<String, UniversalCard> linkMap);
}
