/*
 * Once a SubforumRequest finishes, stores the subforums it gathered, through ForumUtil, for that
 * request's forum. Other request types and the result flag are not consulted.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.net.MessageTaskRunner;
import com.syledor.tapatalkpro.net.NetResult;
import com.syledor.tapatalkpro.util.ForumUtil;

public final class ForumRequestCallback extends MessageTaskRunner {
    final SubforumHelper host;


    public ForumRequestCallback(SubforumHelper host) {
        this.host = host;
    }

    @Override
    public final void onResult(NetResult request, boolean result) {
        if (request instanceof SubforumRequest) {
            SubforumRequest _r = (SubforumRequest) request;

            ForumUtil.saveSubforums(_r.getForum(), _r.getSubforums());
        }
    }


}
