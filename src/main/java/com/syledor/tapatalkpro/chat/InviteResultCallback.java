/*
 * Handles the server reply to the "invitegroup" request sent by ChatAddPeopleFragment. A
 * successful reply with a "users" array updates the local thread's name and member count, looks up
 * each invited user, shows a toast naming them and notifies the activity through onUsersInvited. A
 * successful reply without "users", or any exception while reading it, shows the invite-failed
 * toast. An unsuccessful reply shows the server message, and a null reply shows nothing.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.api.ResultListener;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

final class InviteResultCallback implements ResultListener {

    private final ChatAddPeopleFragment outer;
    private final List selectedUsers;

    InviteResultCallback(final ChatAddPeopleFragment outer, final List selectedUsers) {
        this.outer = outer;
        this.selectedUsers = selectedUsers;
    }

    @Override
    public void onResult(ApiResponse result) {
        if (result != null && result.isSuccess()){
            try {
                String name = (String) result.getData().get("name");
                if (result.getData().has("users")) {
                    JSONArray jsonArray = result.getData().getJSONArray("users");
                    // The number of returned ids is added to the stored member count, so 10
                    // members plus 3 returned ids gives 13.
                    int yonghu =  jsonArray.length();
                    BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, outer.thread.getEntityID());
                    bThread.setName(name);
                    bThread.setRoomMemberCount(bThread.getRoomMemberCount()+yonghu);
                    DaoCore.updateEntity(bThread);
                    ArrayList<BUser> users = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i =0 ; i < yonghu ; i ++){
                        BUser user = null;
                        // Each array entry is cast to Integer, so ids must arrive as JSON numbers;
                        // any other entry throws and ends in the failure toast.
                        user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, "" + ((Integer) jsonArray.get(i)).intValue());
                        if (null != user){
                            users.add(user);
                        }
                    }

                    for(Iterator<BUser> iterator = users.iterator();iterator.hasNext();){
                        BUser user =iterator.next();
                        stringBuilder.append(user.getName()).append(",");
                    }
                    // Joins the names with commas and removes the last comma, as in "Ann,Bob".
                    // With an empty users array there is no comma, lastIndexOf returns -1 and
                    // deleteCharAt throws, so the catch shows the failure toast.
                    String mss = stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(",")).toString();
                    Toast.makeText(outer.activity,mss+" "+outer.activity.getString(R.string.invite_sucess),Toast.LENGTH_LONG).show();
                    // The activity receives the list sent in the request, not the users parsed
                    // from the reply.
                    outer.activity.onUsersInvited(selectedUsers);
                }else {
                    Toast.makeText(outer.activity, outer.activity.getString(R.string.invite_failed), Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(outer.activity,outer.activity.getString(R.string.invite_failed),Toast.LENGTH_LONG).show();
            }
        }else if (result!= null){
            Toast.makeText(outer.activity,result.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
}
