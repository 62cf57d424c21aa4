/*
 * Hands each message from OkHttp's logging interceptor, unchanged, to the app's debug log under
 * the "forum" tag, one call per message.
 */
package com.syledor.tools.net.okhttp;

import okhttp3.logging.HttpLoggingInterceptor;

final class ForumHttpLogger implements HttpLoggingInterceptor.Logger {
    final OkForumHttpUtils utils;

    ForumHttpLogger(OkForumHttpUtils utils) {
        this.utils = utils;
    }

    @Override
    public final void log(String message) {
        com.syledor.tools.Logger.d("forum", message);
    }
}
