/*
 * Checks that chat rooms listed by the API are written to the chat's message index and can be read
 * back after a restart. A one-room response is parsed and passed to ChatRoomFetcher.buildRoomMap.
 * The database file is then reopened through a new connection and DAO session, and the room's card
 * is looked up and compared field by field.
 */
package com.syledor.tapatalkpro.chat.api;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoMaster;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomFetcherTest {

    @Test
    public void listedChatRoomsAreKeptInTheMessageIndexAcrossARestart() throws Exception {
        JSONObject room = new JSONObject().put("room_id", "r1").put("room_type", "1to1")
                .put("room_name", "Ann").put("msg_id", "m1").put("msg_text", "hello").put("msg_time", 1500000000L);
        // Opens the chat's own store, as the app does when chat starts.
        ChatManager.getInstance().getChatNetwork();
        // Must come after getChatNetwork, so the store the rooms are written to already exists.
        new ChatRoomFetcher(RuntimeEnvironment.getApplication())
                .buildRoomMap(ApiResponse.parse(new JSONObject().put("data", new JSONArray().put(room))));

        // A restart: a new connection and session on the same database file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(SubforumCache.getDaoSession().getDatabase().getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Reaching the file by its path, not through the cached session, means the asserts see
        // only what was actually written to disk.
        MessageDao index = new DaoMaster(db).newSession().getMessageDao();
        // The card is keyed by the room_id "r1", not by the message id "m1"; unique() gives null
        // when no row matches, which would fail on the next line.
        ChatMessage card = index.queryBuilder().where(MessageDao.Properties.MsgId.eq("r1")).unique();
        assertEquals("hello", card.getContent());
        assertEquals("Ann", card.getChatRoomName());
    }
}
