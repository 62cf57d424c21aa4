/*
 * Gathers the links that still need parsing from a set of content holders, removes duplicates, and
 * posts them in batches of up to ten to a remote url-analysis service. Each batch is a separate
 * request with its own LinkAnalysisResponseCallback. As a result, the caller's callback can be
 * invoked once per batch, each time with only that batch's cards.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ContentHolder;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class LinkAnalyser {
    private Context context;
    
    public LinkAnalyser(Context context) {
        this.context = context.getApplicationContext();
    }

    private void requestAnalysis(final ArrayList urls, final LinkAnalyseCallback linkAnalyseCallback) {
        HttpRequester httprequester = new HttpRequester(context);
        HashMap hashmap = new HashMap();
        // The urls travel as one form field holding a JSON array string.
        hashmap.put("urls", new JSONArray(urls).toString());
        httprequester.post(CommonUrlParams.buildUrl(context, "https://api.forumhub.example/api/analyse_url"), hashmap, new LinkAnalysisResponseCallback(this, linkAnalyseCallback, urls));
    }

    public final void analyse(final LinkAnalyseCallback linkAnalyseCallback, ContentHolder...contentHolder) {
        analyseAll(Arrays.asList(contentHolder), linkAnalyseCallback);
    }

    /**
     * An empty holder list, or holders with no pending links, send no request, so the callback is
     * never invoked.
     */
    public final void analyseAll(final List<? extends ContentHolder> contentHolderList, final LinkAnalyseCallback linkAnalyseCallback) {
        
        if (!StringUtil.isEmpty(contentHolderList)) {
            HashSet urlSet = new HashSet();
            Iterator contentHolderIterator = contentHolderList.iterator();
            while (true) {
                if (!contentHolderIterator.hasNext()) {
                    break;
                }
                ContentHolder contentHolder = (ContentHolder)contentHolderIterator.next();
                if (!StringUtil.isEmpty(contentHolder.getNeedParsingLinkList())) {
                    urlSet.addAll(contentHolder.getNeedParsingLinkList());
                }
            }
            // Batch contents follow HashSet iteration order, not the order of the holders or their
            // links.
            ArrayList urlList = new ArrayList(urlSet);
            if (!StringUtil.isEmpty(urlList)) {
                // Send the urls in batches of at most ten
                int i = 0;
                int capacity = 10;
                while (i < urlList.size()) {
                    // Example: 23 urls give batches 0 to 9 and 10 to 19, then a last batch 20 to
                    // 22 that is cut short at the list end.
                    if (i + capacity > urlList.size()) {
                        // Each slice is copied, because subList is only a view on urlList, and the
                        // response callback later clones and iterates its batch.
                        requestAnalysis(new ArrayList(urlList.subList(i, urlList.size())), linkAnalyseCallback);
                    } else {
                        requestAnalysis(new ArrayList(urlList.subList(i, i + capacity)), linkAnalyseCallback);
                    }
                    i += capacity;
                }
            }
        }
    }
}
