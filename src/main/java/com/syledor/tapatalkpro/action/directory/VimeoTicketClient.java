package com.syledor.tapatalkpro.action.directory;

import android.app.Activity;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.VimeoTicket;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the Vimeo video upload ticket API.
 * <p>
 * Handles three operations:
 * 1. Request a new upload ticket from the directory
 * 2. Mark an upload as complete with metadata
 * 3. Remove a video
 * <p>
 * All requests are sent to the directory's {@code vimeolib/} endpoints.
 */
public final class VimeoTicketClient {

    private Activity activity;
    TicketListener listener;

    public VimeoTicketClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Parses a Vimeo ticket JSON response into a VimeoTicket object.
     * <p>
     * Extracts the result status, upload URL endpoints, ticket ID,
     * max file size, video ID, and inner ticket ID from the response.
     *
     * @param data the API response JSON (may be null)
     * @return parsed VimeoTicket, or null if data is null
     */
    public static VimeoTicket parseTicket(JSONObject data) {
        // Every caller casts the result straight to JSONObject, so a null result reaches here and
        // yields a null ticket.
        if (data == null) {
            return null;
        }

        VimeoTicket ticket = new VimeoTicket();
        JsonConfig dataConfig = new JsonConfig(data);
        ticket.setSuccess(dataConfig.getBoolean("result"));
        // On failure only result_code is read; all other fields keep their defaults.
        if (!ticket.isSuccess()) {
            ticket.setResultCode(dataConfig.getString("result_code", ""));
        } else {
            if (data.has("ticket")) {
                JSONObject mObject;
                try {
                    // A "ticket" value that is not an object causes a ClassCastException, which
                    // this catch does not handle.
                    mObject = (JSONObject) data.get("ticket");
                    JsonConfig config = new JsonConfig(mObject);
                    ticket.setEndpoint(config.getString("endpoint", ""));
                    ticket.setEndpointSecure(config.getString("endpoint_secure", ""));
                    ticket.setHost(config.getString("host", ""));
                    ticket.setTicketId(config.getString("id", ""));
                    // If this throws, the fields set above stay and the rest are left unset.
                    ticket.setMaxFileSize(config.getInteger("max_file_size"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // These are read from the top level, outside the nested "ticket" object.
            ticket.setVideoId(dataConfig.getString("video_id", ""));
            ticket.setId(dataConfig.getString("id", ""));
        }

        return ticket;
    }

    /**
     * Requests a new Vimeo upload ticket from the directory API.
     * <p>
     * The returned ticket contains the upload URL endpoints. If the
     * response is null, passes null to the listener.
     *
     * @param listener callback for ticket result
     */
    public final void requestTicket(final TicketListener listener) {
        this.listener = listener;
        String url = "https://directory.forumapp.example/vimeolib/ticket.php";
        url = CommonUrlParams.buildUrl(activity, url);

        HttpRequester requester = new HttpRequester(activity);
        requester.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // A response that is not a JSONObject causes a ClassCastException here.
                final JSONObject data = (JSONObject) result;
                VimeoTicket ticket = parseTicket(data);
                // The listener is read from the field, so a later call on this client changes who
                // receives this result.
                VimeoTicketClient.this.listener.onTicket(ticket);
            }
        });
    }

    /**
     * Notifies the directory that a Vimeo upload is complete.
     * <p>
     * Sends the upload metadata (user, forum, ticket ID, filename,
     * username) to the directory.
     *
     * @param listener     callback for ticket result
     * @param uid          uploader's user ID
     * @param fid          forum ID where the video was uploaded
     * @param ticketId     ticket ID of the upload
     * @param fileName     uploaded filename
     * @param username     forum username
     */
    public final void completeUpload(TicketListener listener, String uid,
                                     String fid, String ticketId, String fileName,
                                     String username) {
        this.listener = listener;
        String url;
        // With no activity or ticket id the URL stays empty, but the request is still sent and the
        // listener still runs.
        if (activity != null && ticketId != null) {
            url = "https://directory.forumapp.example/vimeolib/complete.php";
            // The filename and username are encoded so that "&" or spaces keep the query intact.
            url = CommonUrlParams.buildUrl(activity, url)
                    + "&fid=" + fid + "&uid=" + uid
                    + "&ticketID=" + ticketId + "&filename=" + Uri.encode(fileName)
                    + "&username=" + Uri.encode(username);
        } else {
            url = "";
        }

        HttpRequester requester = new HttpRequester(activity);
        requester.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                VimeoTicket ticket = parseTicket((JSONObject) result);
                VimeoTicketClient.this.listener.onTicket(ticket);
            }
        });
    }

    /**
     * Asks the directory to remove a video; with no activity or an empty vid the URL is empty, yet
     * the request is still sent.
     */
    public final void removeVideo(TicketListener listener, String vid, String id) {
        this.listener = listener;
        String url;
        if (activity != null && !StringUtil.isEmpty(vid)) {
            url = "https://directory.forumapp.example/vimeolib/remove.php";
            // id is appended even when it is null, which gives the text "null".
            url = CommonUrlParams.buildUrl(activity, url) + "&vimeo_id=" + vid
                    + "&id=" + id;
        } else {
            url = "";
        }

        HttpRequester requester = new HttpRequester(activity);
        requester.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                VimeoTicket ticket = parseTicket((JSONObject) result);
                VimeoTicketClient.this.listener.onTicket(ticket);
            }
        });
    }
}
