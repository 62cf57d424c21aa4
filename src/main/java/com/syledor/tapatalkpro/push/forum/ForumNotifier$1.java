package com.syledor.tapatalkpro.push.forum;

import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class ForumNotifier$1 implements OnForumsLoaded {
  final ForumNotifier notifier;

  ForumNotifier$1(ForumNotifier notifier) {
    this.notifier = notifier;
  }

  /**
   * An empty result list shows no notification; only the first forum is used.
   */
  @Override
  public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {
    if (forums.size() > 0) {
      this.notifier.forum = ((TapatalkForum) forums.get(0));
      this.notifier.loadIconThenNotify();
    }
  }
}
