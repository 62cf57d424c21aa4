package com.syledor.tapatalkpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.TkForumAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private static ForumStatus forumWithTopicListAds() {
        List<TkForumAd> ads = new ArrayList<>();
        for (String location : new String[]{"top", "bottom"}) {
            TkForumAd ad = new TkForumAd();
            ad.setType(TkForumAd.TYPE_DFP);
            ad.setPlace(TkForumAd.PLACE_TOPIC_LIST);
            ad.setLocation(location);
            ads.add(ad);
        }
        ForumStatus forumStatus = new ForumStatus();
        forumStatus.tapatalkForum = new TapatalkForum();
        forumStatus.tapatalkForum.setForumAdList(ads);
        return forumStatus;
    }

    private static void signIn(int vipStatus) throws Exception {
        AccountManager.getInstance().saveAuInfo(new JSONObject()
                .put("au_id", 7).put("token", "t").put("vip_status", vipStatus), true);
    }

    @Test
    public void vipAccountsAndAdFreeForumsGetNoAds() throws Exception {
        ForumStatus forumStatus = forumWithTopicListAds();

        signIn(0);
        List<TkForumAd> shown = AdsManager.getAds(forumStatus, "TOPIC_LIST", "top");
        assertEquals(1, shown.size());
        assertEquals("top", shown.get(0).getLocation());

        signIn(1);
        assertTrue(AdsManager.getAds(forumStatus, "topic_list", "top").isEmpty());

        signIn(0);
        forumStatus.setAdShow(false);
        assertTrue(AdsManager.getAds(forumStatus, "topic_list", "top").isEmpty());
    }
}
