/*
 * Passes each line from OkHttp's logging interceptor straight to the app's debug log under the
 * "forum" tag, one call per line.
 */
package com.syledor.tools.net.okhttp;

import okhttp3.logging.HttpLoggingInterceptor;

final class DirectoryHttpLogger implements HttpLoggingInterceptor.Logger {
    final OkDirectoryHttpUtils utils;

    DirectoryHttpLogger(OkDirectoryHttpUtils utils) {
        this.utils = utils;
    }

    @Override
    public final void log(String message) {
        com.syledor.tools.Logger.d("forum", message);
    }
}
