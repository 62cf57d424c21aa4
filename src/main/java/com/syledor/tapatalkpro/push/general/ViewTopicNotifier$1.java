package com.syledor.tapatalkpro.push.general;

import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

 final class ViewTopicNotifier$1
  implements OnForumsLoaded
{
  final ViewTopicNotifier notifier;

  ViewTopicNotifier$1(ViewTopicNotifier notifier)
  {
    this.notifier = notifier;
  }

  @Override
  public final void onForumsLoaded(ArrayList<TapatalkForum> forums)
  {
    // Only the first loaded forum is used, and an empty list drops the notification.
    if (forums.size() > 0)
    {
      this.notifier.forum = ((TapatalkForum)forums.get(0));
      this.notifier.loadIconThenNotify();
    }
  }


}
