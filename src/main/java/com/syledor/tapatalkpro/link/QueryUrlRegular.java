/*
 * Turns a link's query parameters into a LinkOpenMode that describes what to open. The constructor
 * parses the query once, and applyTo reads from that map. A ucp.php link becomes a private-message
 * action. Any other link gets its page, per-page count, channel and target URL, then an action
 * from the first id parameter present. If none is present, a hostless link with a location
 * parameter is mapped by location. LinkHandler.handleLink then picks a screen from the target URL
 * and the openInApp flag.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.LinkOpenMode;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.QueryParser;

import java.net.URI;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class QueryUrlRegular implements LinkHandler{

    private String url;
    private HashMap<String, String> params;

    QueryUrlRegular(String url) {
        this.url = url;
        params = QueryParser.parseQuery(this.url);
    }

    /**
     * A key mapped to an empty string counts as absent.
     */
    private boolean hasParam(String key) {
        return params.containsKey(key) && params.get(key) != null && params.get(key).length() > 0;
    }

    private static String getHost(String url) {
        try {
            return URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A missing key gives an empty string; a present value is returned as stored.
     */
    private String getParam(String key) {
        return params.containsKey(key) ? params.get(key) : "";
    }

    @Override
    public void applyTo(LinkOpenMode info) {

        String location = getParam("location");
        String pageStr = getParam("page");
        String perPageStr = getParam("perpage");
        String channelStr = getParam("channel");
        String subTab = getParam("subtab");
        String ttId = getParam("ttid");
        String roomId = getParam("room_id");
        String view = getParam("view");
        String type = getParam("type");

        // Checked before any other parameter: a ucp.php link takes its pm id from the p parameter
        // and clears openInApp, skipping page, channel and id handling.
        if (url.contains("ucp.php")) {
            // private message link of a ucp page
            String pmId = "";
            String pmDiscuz = "(.*p=)(\\d+)(\\W|$)";
            Pattern pattern = Pattern.compile(pmDiscuz, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()){
                pmId = matcher.group(2);
            }
            info.setPmId(getParam("p"));
            info.setAction(260);
            info.setOpenInApp(false);
            info.setTargetUrl(url);
            // A malformed URL gives a null host.
            info.setHost(getHost(url));
            return;
        } else {

            info.setLocation(location);

            // A page that parses to 0 or less becomes 1, so page=3 stays 3 and page=0 gives 1. A
            // per-page value of 10 or less takes the theme default, so perpage=20 stays 20 but
            // perpage=10 is replaced.
            int page = StringUtil.parseInt(pageStr) <= 0 ? 1 : StringUtil.parseInt(pageStr);
            int perPage = StringUtil.parseInt(perPageStr) <= 10 ?
                    ThemeSettings.getDefaultPerPage(TapatalkApp.getInstance().getApplicationContext()) : StringUtil.parseInt(perPageStr);

            info.setPage(page);
            info.setPerPage(perPage);

            // Channel defaults to banner; a non-empty target_url replaces the link itself as the
            // target URL.
            String channel = hasParam("channel") ? channelStr : "banner";
            if (hasParam("target_url")) {
                info.setTargetUrl(getParam("target_url"));
            } else {
                info.setTargetUrl(url);
            }
            info.setChannel(channel);

            // Only the first id present, in the order cid, blog_id, pm, pid, tid, fid, uid, sets
            // the action. A link with both tid and fid therefore opens the topic, with fid
            // attached.
            String id = "";
            if (hasParam("cid")) {
                id = getParam("cid");
                info.setConversationId(id);
                info.setAction(261);
            } else if (hasParam("blog_id")) {
                id = getParam("blog_id");
                info.setBlogId(id);
                info.setAction(262);
            } else if (hasParam("pm")) {
                id = getParam("pm");
                // The pm value is a conversation id only when type is conv; any other type treats
                // it as a private message.
                if ("pm".equals(type)) {
                    info.setPmId(id);
                    info.setAction(260);
                } else if ("conv".equals(type)) {
                    info.setConversationId(id);
                    info.setAction(261);
                }else {
                    info.setPmId(id);
                    info.setAction(260);
                }
            } else if (hasParam("pid")) {
                id = getParam("pid");
                info.setPostId(id);
                info.setAction(259);
                if (hasParam("tid")) {
                    info.setTopicId(getParam("tid"));
                }
                if (hasParam("fid")) {
                    info.setForumId(getParam("fid"));
                }
            } else if (hasParam("tid")) {
                id = getParam("tid");
                info.setTopicId(id);
                info.setAction(258);
                if (hasParam("fid")) {
                    info.setForumId(getParam("fid"));
                }
                // Matching ignores case, so view=showUnread sets unread-only.
                if (hasParam("view") && view.toLowerCase().contains("unread")) {
                    info.setUnreadOnly(true);
                }
            } else if (hasParam("fid")) {
                id = getParam("fid");
                info.setForumId(id);
                info.setAction(257);
            } else if (hasParam("uid")) {
                id = getParam("uid");
                info.setUid(id);
                info.setAction(263);
            }

            info.setOpenInApp(true);

            // if actionType == 0, means this url is unknown
            if (info.getAction() == 0) {
                String host = getHost(url);
                // Only a link with no host and a location is mapped by location, and openInApp is
                // cleared for it. An unmatched link with a host keeps action 0 and openInApp true.
                if (StringUtil.isEmpty(host) && hasParam("location")) {
                    info.setOpenInApp(false);
                    if (LinkConstants.feedLocation.equals(location)) {
                        info.setAction(1);
                    } else if (LinkConstants.auProfileLocation.equals(location)) {
                        if (!StringUtil.isEmpty(ttId)) {
                            info.setUserId(ttId);
                            info.setAction(16);
                        } else {
                            info.setAction(6);
                        }
                    } else if (LinkConstants.notificationLocation.equals(location)) {
                        if ("sub".equals(subTab)) {
                            info.setAction(3);
                        } else if ("msg".equals(subTab)) {
                            info.setAction(2);
                        } else {
                            info.setAction(4);
                        }
                    } else if (LinkConstants.homeLocation.equals(location)) {
                        info.setAction(7);
                    } else if (LinkConstants.followLocation.equals(location)) {
                        info.setAction(8);
                    } else if (LinkConstants.ttChatLocation.equals(location) && !StringUtil.isEmpty(roomId)) {
                        info.setRoomId(roomId);
                        info.setAction(4096);
                    }else if(LinkConstants.inboxLocation.equals(location)){
                        info.setAction(2);
                    }else {
                        info.setAction(7);
                    }
                }
            }
        }

    }
}
