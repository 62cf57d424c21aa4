/*
 * Receives FirebaseRoomAdder's add-room reply, or null when it carried no data.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface RoomAddCallback
{
    void onRoomAdded(final ApiResponse response);
}
