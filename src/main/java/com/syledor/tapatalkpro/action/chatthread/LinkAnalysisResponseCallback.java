/*
 * Handles the reply to one batch of link-analysis urls and yields a card for every url in that
 * batch. parseResponse builds a map from url to UniversalCard out of the service's data array. Any
 * url the service skipped gets a placeholder card of type tk-self-analyse, and so does every url
 * when the call fails or returns no data. onSuccess(Object) passes that map to the caller's
 * LinkAnalyseCallback. The no-argument onSuccess builds placeholders for the whole batch without
 * parsing.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.bean.UniversalCard;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

final class LinkAnalysisResponseCallback extends ResponseCallback {
    final LinkAnalyser analyser;
    final LinkAnalyseCallback callback;
    /**
     * The batch sent in this request; parseResponse clones it and reads it but does not change it.
     */
    final ArrayList urls;
    
    LinkAnalysisResponseCallback(LinkAnalyser param, LinkAnalyseCallback param1, ArrayList param2) {
        analyser = param;
        callback = param1;
        urls = param2;
    }

    // Every url falls back to a locally analysed card
    @Override
    public final void onSuccess() {
        // With no callback, the map is not built at all.
        if(callback != null) {
            java.util.HashMap hashmap = new HashMap();
            String url;
            // The update clause stores each url after the body has read it, so every url in the
            // batch maps to a placeholder card.
            for(Iterator iterator = urls.iterator(); iterator.hasNext(); hashmap.put(url, new UniversalCard(url, "tk-self-analyse")))
                url = (String)iterator.next();

            callback.onLinksAnalysed(hashmap);
        }
    }

    @Override
    public final void onSuccess(Object response) {
        java.util.HashMap hashmap = (java.util.HashMap)response;
        if(callback != null)
            callback.onLinksAnalysed(hashmap);
    }

    @Override
    public final Object parseResponse(Object response) {
        ApiResponse apiresponse = ApiResponse.parse(response);
        java.util.HashMap hashmap;
        int i;
        // An unparsable reply or an unsuccessful status drops to the last branch, where every url
        // gets a placeholder.
        if(apiresponse != null && apiresponse.isSuccess()) {
            if(apiresponse.getDataArray() != null && apiresponse.getDataArray().length() != 0) {
                hashmap = new HashMap();
                // A copy tracks which urls are still unmatched; removing from the urls field
                // itself would change the batch.
                ArrayList arraylist = (ArrayList)urls.clone();
                i = 0;
                while(i < apiresponse.getDataArray().length()) {
                    JSONObject jsonobject = apiresponse.getDataArray().optJSONObject(i);
                    // Entries without a type or origin_url are skipped, so their urls stay
                    // unmatched and later get placeholders.
                    if(jsonobject != null && !StringUtil.isEmpty(jsonobject.optString("type")) && !StringUtil.isEmpty(jsonobject.optString("origin_url"))) {
                        UniversalCard universalcard = new UniversalCard(jsonobject.optString("origin_url"), jsonobject.optString("type"));
                        universalcard.setTitle(jsonobject.optString("title"));
                        universalcard.setContent(jsonobject.optString("content"));
                        universalcard.setAuthorName(jsonobject.optString("author_name"));
                        universalcard.setAuthorAvatar(jsonobject.optString("author_avatar"));
                        universalcard.setAuthorUid(jsonobject.optString("author_uid"));
                        universalcard.setTargetUrl(jsonobject.optString("target_url"));
                        universalcard.setDomain(jsonobject.optString("domain"));
                        // preview is optional; width and height default to 0 when missing.
                        JSONObject previewObject = jsonobject.optJSONObject("preview");
                        if(previewObject != null) {
                            TopicPreviewInfoBean topicpreviewinfobean = new TopicPreviewInfoBean();
                            topicpreviewinfobean.setOriginUrl(previewObject.optString("orig_url"));
                            topicpreviewinfobean.setType(previewObject.optString("type"));
                            topicpreviewinfobean.setVideoType(previewObject.optString("video_url"));
                            topicpreviewinfobean.setVideoUrl(previewObject.optString("video_url"));
                            topicpreviewinfobean.setOriginImgWidth(previewObject.optInt("width", 0));
                            topicpreviewinfobean.setOriginImgHeight(previewObject.optInt("height", 0));
                            universalcard.setPreview(topicpreviewinfobean);
                        }
                        // Keyed by origin_url, so a later entry for the same url replaces an
                        // earlier one.
                        hashmap.put(universalcard.getOriginUrl(), universalcard);
                        // Only an exact match to a sent url is removed. An origin_url outside the
                        // batch is still added to the map but removes nothing. Example: for a
                        // batch a, b, c with entries for a and c, the map gets two server cards,
                        // and b is left for a placeholder.
                        arraylist.remove(universalcard.getOriginUrl());
                    }
                    i++;
                }
                // Urls the server did not analyse fall back to local cards
                if(!StringUtil.isEmpty(arraylist)) {
                    java.util.HashMap fallbackMap = new HashMap();
                    String url;
                    for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); fallbackMap.put(url, new UniversalCard(url, "tk-self-analyse")))
                        url = (String)iterator.next();

                    // Placeholders are added after the loop and cover only urls no server entry
                    // matched, so they cannot overwrite server cards.
                    hashmap.putAll(fallbackMap);
                }
            } else {
                // A successful status with an empty or absent data array also yields placeholders
                // for the whole batch.
                hashmap = new HashMap();
                String url;
                for(Iterator iterator = urls.iterator(); iterator.hasNext(); hashmap.put(url, new UniversalCard(url, "tk-self-analyse")))
                    url = (String)iterator.next();

            }
        } else {
            hashmap = new HashMap();
            String url;
            for(Iterator iterator = urls.iterator(); iterator.hasNext(); hashmap.put(url, new UniversalCard(url, "tk-self-analyse")))
                url = (String)iterator.next();

        }
        return hashmap;
    }
}
