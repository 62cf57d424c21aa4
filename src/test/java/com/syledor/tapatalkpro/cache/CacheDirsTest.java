package com.syledor.tapatalkpro.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CacheDirsTest {

    private static ForumCookiesCache cookies(long writeTime) {
        ForumCookiesCache cache = new ForumCookiesCache();
        cache.writeTime = writeTime;
        cache.saveForTime = 30 * 60 * 1000L;
        cache.cookies = new HashMap<>();
        cache.cookies.put("session", "abc");
        return cache;
    }

    @Test
    public void forumCookiesAreReadBackUntilTheirTimeIsUp() {
        Context context = RuntimeEnvironment.getApplication();
        String path = CacheDirs.getForumCookiesPath(context, "https://cars.example", "ann");

        CacheDirs.writeObject(path, cookies(System.currentTimeMillis()));
        assertEquals("abc", ((ForumCookiesCache) CacheDirs.readObject(path)).cookies.get("session"));

        CacheDirs.writeObject(path, cookies(System.currentTimeMillis() - 31 * 60 * 1000L));
        assertNull(CacheDirs.readObject(path));
    }
}
