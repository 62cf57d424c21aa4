package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

/**
 * Fetches a Firebase authentication token from the API and
 * parses the response to extract the token.
 */
public final class FirebaseTokenFetcher {
    /**
     * A strong reference is kept, unlike ChatRoomFetcher, so the context lives as long as this
     * fetcher.
     */
    private Context context;

    /**
     * Creates a new FirebaseTokenFetcher.
     *
     * @param context The context, used for making network requests and building URLs.
     */
    public FirebaseTokenFetcher(Context context) {
        this.context = context;
    }

    /**
     * Initiates an asynchronous request to fetch a Firebase auth token.
     * The result, either a token string or an empty string on failure, is delivered to the listener.
     *
     * @param listener The listener to be notified of the fetched token.
     */
    public final void requestFirebaseToken(TokenListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        // Common URL parameters are appended by CommonUrlParams before the request is sent.
        String url = CommonUrlParams.buildUrl(this.context, "https://api.forumchat.example/api/firebase/create_token");
        ResponseCallback callback = new TokenCallback(this, listener);
        requester.get(url, callback);
    }
}
