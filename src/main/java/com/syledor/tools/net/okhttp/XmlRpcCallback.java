/*
 * Reads an XML-RPC reply into an XmlRpcResult, whose resulObject the optional ResultConverter may
 * then replace. parseNetworkResponse takes the login flag from the response headers, copies
 * Set-Cookie pairs into the ForumStatus cookie map and notes the Server header. It then reads the
 * whole body into a string and closes it. For get_config and get_forum an HTML content type skips
 * XML parsing and keeps the raw text with isSuccess false; every other reply goes through
 * KXmlParser and XmlRpcParser. Subclasses supply the success hook, and onError does nothing unless
 * overridden.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.xmlrpc.XmlRpcParser;
import com.syledor.xmlrpc.XmlRpcResult;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.kxml2.io.KXmlParser;

/**
 *
 *   response callback
 */

public abstract class XmlRpcCallback extends Callback {

    private XmlRpcResult result = new XmlRpcResult();
    private boolean loggedIn;
    private XmlRpcParser xmlRpcParser;
    private KXmlParser kxmlParser;
    private ForumStatus forumStatus;
    private String methodName;
    private Object[] params;
    /**
     * convert receives the parsed value on success or the raw HTML text otherwise, and its return
     * becomes resulObject.
     */
    private ResultConverter converter;

    /**
     * use (methodName,param,forumstatus,converter) as main part
     */
    public XmlRpcCallback(String methodName, Object[] params, ForumStatus forumStatus, ResultConverter converter) {
        this.methodName = methodName;
        this.params = params;
        this.forumStatus = forumStatus;
        this.converter = converter;
    }

    /**
     * for parsing the response
     */
    private XmlRpcResult parseXmlRpcResponse(Response response) throws Exception {

        Headers headers = response.headers();

        // Only two header names are checked here, the second overriding the first when non-empty;
        // Boolean.valueOf gives true only for the text true in any case.
        boolean isLogin = !StringUtil.isEmpty(headers.get("Mobiquo_is_login")) ? Boolean.valueOf(headers.get("Mobiquo_is_login")) : false;
        isLogin = !StringUtil.isEmpty(headers.get("mobiquologin")) ? Boolean.valueOf(headers.get("mobiquologin")) : isLogin;
        setLoggedIn(isLogin);
        Headers headers1 = response.headers();
        int size = headers1.size();
        String server = null;
        // Cookies are split as in the SAX callback: each Set-Cookie value on ; and each part on =,
        // and only parts with exactly one = are kept.
        for (int i = 0; i < size; i++) {
            if ("Set-Cookie".equalsIgnoreCase(headers1.name(i))) {
                String cookies = headers1.value(i);
                if (cookies != null) {
                    String[] cookiesArray = cookies.split(";");
                    for (String cookie : cookiesArray) {
                        String[] everyOne = cookie.split("=");
                        if (forumStatus != null) {
                            HashMap<String, String> cookiesMap = forumStatus.getCookies();
                            if (everyOne.length == 2) {
                                cookiesMap.put(everyOne[0], everyOne[1]);
                            }
                        }
                    }
                }
            }
            //检查cloudflare的header
            if ("Server".equalsIgnoreCase(headers1.name(i))) {
                // With several Server headers the last one is kept.
                server = headers1.value(i);
            }
        }
        boolean isHtml = false;
        // The body is buffered whole so it can be parsed as XML or kept as text, and it is closed
        // before parsing.
        String string = response.body().string();
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
        //检查cloudflare的内容
        try {
            // A missing Content-Type makes get return null and the split throw; the catch leaves
            // isHtml false, so the body is parsed as XML. Replies to other method names are never
            // treated as HTML.
            String[] split = headers.get("Content-Type").split(";");
            if (("get_config".equals(methodName) || "get_forum".equals(methodName))) {
                for (int i = 0; i < split.length; i++) {
                    if (split[i].toLowerCase().contains("html")) {
                        isHtml = true;
                        result.isCloudFlare = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // isCloudFlare is reset in this branch because result is an instance field that an earlier
        // parse may have set to true.
        if (!isHtml) {
            kxmlParser = new KXmlParser();
            kxmlParser.setInput(new StringReader(string));
            xmlRpcParser = new XmlRpcParser(kxmlParser);
            result.resulObject = xmlRpcParser.parseResponse();
            result.headers = headers;
            result.isSuccess = true;
            xmlRpcParser = null;
            result.isCloudFlare = false;
            result.isSuccess = true;
            result.headers = headers;
        } else {
            //cloudflare
            result.isCloudFlare = (string != null && string.toLowerCase().contains("cloudflare"))
                    || (!StringUtil.isEmpty(server) && server.contains("cloudflare"));
            // isCloudFlare ends true only when the lowercased body contains the lowercase marker,
            // or when the Server header contains it with the same case. A plain HTML page without
            // the marker leaves it false, but isSuccess is still false and resulObject holds the
            // raw HTML.
            result.isSuccess = false;
            result.resulObject = string;
            result.headers = headers;
        }
        // Runs for both branches, so a converter must handle the raw HTML string as well as the
        // parsed XML-RPC value.
        if (converter != null) {
            result.resulObject = converter.convert(result.resulObject);
        }
        return result;
    }

    /**
     * Synchronized so a flag set during parsing is seen by another thread that calls isLoggedIn.
     */
    public final void setLoggedIn(boolean loggedIn) {
        synchronized (this) {
            this.loggedIn = loggedIn;
        }
    }

    public final boolean isLoggedIn() {
        synchronized (this) {
            return loggedIn;
        }
    }

    /**
     * Empty by default; subclasses override it to handle failures.
     */
    @Override
    public void onError(Call call, Exception e) {
    }

    public final ForumStatus getForumStatus() {//获得forumstatus
        return forumStatus;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseXmlRpcResponse(response);
    }
}
