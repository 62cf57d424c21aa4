/*
 * Reports one success flag; ThreadSettingsFetcher reports its request outcomes through it.
 */
package com.syledor.tapatalkpro.chat.api;

public interface BooleanCallback
{
    void onResult(final boolean success);
}
