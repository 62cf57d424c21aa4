/*
 * Callback for TrendingLoader; the result is null for failed or malformed responses.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TrendingResult;

public interface OnTrendingLoaded {
    void onTrendingLoaded(TrendingResult trendingResult);
}
