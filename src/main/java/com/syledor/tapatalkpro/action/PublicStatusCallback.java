package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface PublicStatusCallback {

    /**
     * @param forumIds ids of the forums found deleted, or null
     */
    void onPublicStatus(ArrayList<Integer> forumIds);

}
