/*
 * Suggestion callback that gets the searched keyword with plain string suggestions.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface StringResultCallback extends SuggestionCallback {

    void onStringResults(String keyword, ArrayList<String> result);

}
