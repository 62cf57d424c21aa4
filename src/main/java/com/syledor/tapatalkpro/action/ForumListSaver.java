/*
 * Sends the user's order of followed forums and chat rooms to the account API. save drops interest
 * tags from the list and builds one order string for forums and one for chat rooms through
 * ForumOrderStore. It joins the two with a pipe and posts them together with the common and user
 * request parameters.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.db.ForumOrderStore;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ForumListSaver {

  private Context context;

  public ForumListSaver(Context context) {
    this.context = context;
  }

  public final void save(ArrayList<? extends Followable> forums) {
    // Nothing is sent when no account is logged in, or when StringUtil.isEmpty reports the list
    // empty.
    if (!AccountManager.getInstance().isLoggedIn() || StringUtil.isEmpty((List) forums)) {
      return;
    }

    ArrayList<Followable> followables = new ArrayList<>();
    for (Followable followable : forums) {
      if (followable instanceof InterestTag) {
        continue;
      }
      followables.add(followable);
    }

    String orderForumStr = ForumOrderStore.buildForumOrderString(followables);
    String orderChatStr = ForumOrderStore.buildChatRoomOrderString(followables);

    HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
    // Both orders travel in one field: a forum string A and a chat string B are sent as "A|B".
    params.put("order", orderForumStr + "|" + orderChatStr);

    PostRequestHelper.postRequest(context, "https://apis.vendor.example/api/user/account/update_order",
        params);
  }
}
