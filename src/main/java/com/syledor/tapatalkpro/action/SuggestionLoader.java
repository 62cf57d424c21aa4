/*
 * Fetches completion suggestions for a keyword from Google's suggest endpoint. It delivers them as
 * strings or as InterestTag objects, depending on which callback subtype was passed to search.
 * search stores the keyword and callback in fields that the response parser and success handler
 * read later, so a second search before the first reply arrives changes what both see. Parsing
 * keeps results only when the echoed query matches the keyword, saves the raw reply to
 * SearchCache, and caps the count at resultLimit.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.http.CommonUrlParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public final class SuggestionLoader {

    String keyword;
    SuggestionCallback callback;
    /**
     * Unbounded until resetLimit sets it to 5.
     */
    private int resultLimit = Integer.MAX_VALUE;
    private boolean skipKeyword = false;
    private Context context;

    public SuggestionLoader(Context context) {
        this.context = context;
    }

    public final void resetLimit(int limit) {
        this.resultLimit = 5;
    }

    public final void search(@NonNull String keyword, @NonNull SuggestionCallback limitcallback) {
        // A null context or an empty keyword makes the call do nothing, and the callback is never
        // invoked.
        if (context != null && !StringUtil.isEmpty(keyword)) {
           this.callback = limitcallback;
            this.keyword = keyword;
            String requestUrl = getSuggestUrl(context, keyword);
            HttpRequester httpRequester = new HttpRequester(context);
            httpRequester.put(requestUrl, new ResponseCallback() {
                @Override
                public Object parseResponse(Object object) {
                    return parseSuggestions(object);
                }

                @Override
                public void onSuccess(Object object) {
                    // Any callback that is not a StringResultCallback is cast to
                    // TagResultCallback, so it must implement one of the two.
                    if (callback instanceof StringResultCallback) {
                        ((StringResultCallback) callback).onStringResults(SuggestionLoader.this.keyword, (ArrayList<String>) MapConfig.getFromMap((HashMap<String, Object>) object, "string_result"));
                    } else {
                        ((TagResultCallback) callback).onTagResults(SuggestionLoader.this.keyword, (ArrayList<InterestTag>) MapConfig.getFromMap((HashMap<String, Object>) object, "tag_result"));
                    }
                }
            });
        }
    }

    private HashMap<String, Object> parseSuggestions(Object object) {
        ArrayList<String> suggestions = new ArrayList<>();
        try {
            // The reply is read as a JSON array: index 0 echoes the query and index 1 holds the
            // suggestion strings. Any other shape throws, is caught, and yields an empty list.
            JSONArray jsonArray = (JSONArray) object;
            String query = jsonArray.optString(0);
            JSONArray ss = jsonArray.optJSONArray(1);
            // If the echoed query differs from the current keyword field, ignoring case, the
            // result is an empty list and nothing is cached.
            if (query.equalsIgnoreCase(keyword)) {
                SearchCache googleSuggestionSaver = new SearchCache(context);
                googleSuggestionSaver.saveGoogleSuggestion(keyword, object.toString());
                // The bound is rechecked on each pass, so raising resultLimit on a skip lets one
                // more entry through. For example, with a limit of 5, skipKeyword set, and the
                // keyword itself at index 2, indices 0, 1, 3, 4 and 5 are returned.
                for (int i = 0; i < Math.min(ss.length(), resultLimit); i++) {
                    if (skipKeyword && ss.optString(i).equalsIgnoreCase(keyword)) {
                        // An unlimited cap is left unchanged so that it cannot overflow.
                        if (resultLimit < Integer.MAX_VALUE) {
                            resultLimit += 1;
                        }
                        continue;
                    }

                    suggestions.add(ss.optString(i));
                }
            }
        } catch (Exception e) {
        }
        HashMap<String, Object> resultMap = new HashMap<>();
        // The callback's type picks both the map key and the element type, matching the key that
        // onSuccess reads.
        if (callback instanceof StringResultCallback) {
            resultMap.put("string_result", suggestions);
        } else {
            ArrayList<InterestTag> tagArrayList = new ArrayList<>();
            for (String tag : suggestions) {
                // Suggestions for which InterestTag.getTag returns null are dropped.
                InterestTag interestTag = InterestTag.getTag(context, tag);
                if (interestTag != null) {
                    tagArrayList.add(interestTag);
                }
            }
            resultMap.put("tag_result", tagArrayList);
        }
        return resultMap;
    }

    private static String getSuggestUrl(Context context, @android.support.annotation.NonNull String keyword) {
        String suggestUrl = "";
        if (context != null && !StringUtil.isEmpty(keyword)) {
            // The URL carries the firefox output format, the app's language, and the URL-encoded
            // keyword.
            suggestUrl = CommonUrlParams.appendQueryParts(
                    "https://suggestqueries.google.com/complete/search", new String[]{
                            "output=firefox",
                            "hl=" + StringUtil.getLanguage(context),
                            "q=" + Uri.encode(keyword), "&oe=utf-8" });
        }
        return suggestUrl;
    }

}
