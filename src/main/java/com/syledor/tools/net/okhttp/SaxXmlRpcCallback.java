/*
 * Parses an XML-RPC reply with a SAX XmlRpcSaxHandler and wraps it in an XmlRpcResult.
 * parseNetworkResponse first reads the login flag from the response headers into loggedIn and
 * copies Set-Cookie pairs into the ForumStatus cookie map. It marks isCloudFlare for HTML replies
 * to get_config and get_forum, then parses the body as a stream. Subclasses supply the success
 * hook, and onError does nothing unless overridden. One XmlRpcResult field is filled per instance,
 * so every response parsed by the same callback writes into that same object.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.XmlRpcSaxHandler;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.xmlrpc.XmlRpcResult;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * for saxParser
 */
public abstract class SaxXmlRpcCallback extends Callback{
    private XmlRpcResult result = new XmlRpcResult();
    /**
     * Guarded by this instance's monitor through the two accessors below.
     */
    private boolean loggedIn;
    private ForumStatus forumStatus;
    private String methodName;
    private Object[] params;

    /**
     * use (methodName,param,forumstatus) as main part
     */
    public SaxXmlRpcCallback(String methodName, Object[] params, ForumStatus forumStatus) {
        this.methodName = methodName;
        this.params = params;
        this.forumStatus = forumStatus;
    }

    /**
     * for parsing the response
     */
    private XmlRpcResult parseSaxResponse(Response response) throws Exception {

        Headers headers = response.headers();
        // Three header spellings are checked in turn and the last non-empty one wins, so
        // Mobiquo_is_login: true followed by Mobiquo-is-login: yes gives false. Boolean.valueOf is
        // true only for true in any case, and with no such header the flag is false.
        boolean isLogin = !StringUtil.isEmpty(headers.get("Mobiquo_is_login")) ? Boolean.valueOf(headers.get("Mobiquo_is_login")) : false;
        isLogin = !StringUtil.isEmpty(headers.get("mobiquologin")) ? Boolean.valueOf(headers.get("mobiquologin")) : isLogin;
        isLogin = !StringUtil.isEmpty(headers.get("Mobiquo-is-login")) ? Boolean.valueOf(headers.get("Mobiquo-is-login")) : isLogin;
        setLoggedIn(isLogin);
        Headers headers1 = response.headers();
        int size = headers1.size();
        // Each Set-Cookie value is split on ; and each part on =, so attributes become entries too
        // and keep their leading space: a=1; path=/ adds a and " path". A part with no = or more
        // than one, such as HttpOnly or x=a=b, is skipped, and nothing is stored when forumStatus
        // is null.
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
        }


        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser = factory.newSAXParser();
        XMLReader xmlReader = saxParser.getXMLReader();
        // Every external entity resolves to empty input, so DOCTYPE references are not read from
        // the network or disk during parsing.
        xmlReader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The handler is given forumStatus and collects results and error, which are read after
        // parsing.
        XmlRpcSaxHandler handler = new XmlRpcSaxHandler(forumStatus);
        xmlReader.setContentHandler(handler);
        InputSource inputSource = new InputSource(response.body().byteStream());
        //检查cloudflare的内容
        try {
            // Checked before parsing and only for get_config and get_forum. isCloudFlare is set
            // here but never cleared, and a missing Content-Type is ignored.
            String[] split = headers.get("Content-Type").split(";");
            if (("get_config".equals(methodName) || "get_forum".equals(methodName))) {
                for (int i = 0; i < split.length; i++) {
                    if (split[i].toLowerCase().contains("html")) {
                        result.isCloudFlare = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {

        }
        try {
            // A parse error is rethrown unless the content type was flagged as HTML above. In that
            // case parsing stops and the result is built from what the handler gathered before the
            // error.
            xmlReader.parse(inputSource);
        } catch (Exception e) {
            if (!result.isCloudFlare) {
                throw e;
            }
        }

        // A non-empty results list means success; otherwise handler.error becomes the result
        // object, and this includes an HTML reply that yielded nothing.
        if (handler.results.size() > 0) {
            result.resulObject = handler.results;
            result.headers = headers;
            result.isSuccess = true;
        } else {
            result.resulObject = handler.error;
            result.headers = headers;
            result.isSuccess = false;
        }

        try {
            response.body().close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Synchronized so a value set while parsing is seen by another thread that calls isLoggedIn.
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
     * Does nothing by default; subclasses override it to learn of failures.
     */
    @Override
    public void onError(Call call, Exception e) {
    }

    public final ForumStatus getForumStatus() {//获得forumstatus
        return forumStatus;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseSaxResponse(response);
    }
}
