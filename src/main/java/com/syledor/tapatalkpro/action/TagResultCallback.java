/*
 * Suggestion callback that receives the searched keyword and the suggestions resolved to interest
 * tags.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

public interface TagResultCallback extends SuggestionCallback{

    void onTagResults(String keyword, ArrayList<InterestTag> tagArrayList);
}
