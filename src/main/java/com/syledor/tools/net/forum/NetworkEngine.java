/*
 * Sends one XML-RPC call to a forum's mobiquo endpoint over OkHttp and hands the outcome to a
 * ResponseCallback. The constructor derives the endpoint URL from the ForumStatus. buildRequest
 * must then run to record the method name and parameters, serialize the body and attach headers,
 * and only after that can execute send it, asynchronously or synchronously per CallMethod. execute
 * uses a SAX-based callback for get_forum on non-PBS forums and an XmlRpcCallback otherwise; after
 * a TLS handshake failure those callbacks run the call once more through
 * executeWithDefaultTimeouts, whose callbacks do not retry. Each reply updates the shared
 * forumStatus, result and active flag before the caller is notified.
 */
package com.syledor.tools.net.forum;

import android.content.Context;

import com.syledor.tapatalkpro.action.EngineResponseHandler;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.SettingsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;
import com.syledor.tools.net.okhttp.ForumHttpUtilsCache;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;
import com.syledor.tools.net.okhttp.ResultConverter;
import com.syledor.tools.net.okhttp.SaxXmlRpcCallback;
import com.syledor.tools.net.okhttp.XmlBodyPostRequest;
import com.syledor.tools.net.okhttp.XmlRpcCallback;
import com.syledor.xmlrpc.XmlRpcResult;
import com.syledor.xmlrpc.XmlRpcWriter;
import com.syledor.xmlrpc.XmlWriter;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;

public final class NetworkEngine
{
    /**
     * Passed as the tag of every XmlBodyPostRequest built here; it is static, so one value serves
     * all engines.
     */
    public static String TAG = "XMLRPCClient";
    /**
     * Computed once in the constructor; it stays null when no forumStatus or forum URL is given.
     */
    private String url;
    /**
     * Replaced on every reply by the ForumStatus the callback returns, so later headers and checks
     * read that instance.
     */
    ForumStatus forumStatus;
    Context context;
    /**
     * Holds the last parsed reply; each response overwrites it.
     */
    XmlRpcResult result = new XmlRpcResult();
    /**
     * The callback for the call in flight; onResponse casts this field back to its own type to
     * read login state, so it is reassigned before every send.
     */
    Callback callback;
    /**
     * Sent as the X-TT header, and only on login calls.
     */
    private String ttHeader;
    /**
     * Stored by buildRequest together with methodName so resend and the retry can rebuild the same
     * call.
     */
    private Object[] params;
    String methodName;
    ResponseCallback responseCallback;
    /**
     * Login state reported by the last reply; read and written under the engine's lock.
     */
    private boolean active;
    private RequestCall call;
    /**
     * Handed to EngineResponseHandler together with this engine and the CallMethod.
     */
    ResendableEngineCallback engineCallback;
    private ResultConverter converter;
    private XmlBodyPostRequest request;
    /**
     * Both timeouts are in seconds and set via setPaging; 0, the default, means 60 s connect and
     * 90 s read and write.
     */
    private int connectTimeout;
    private int readWriteTimeout;
    /**
     * Remembered so the handshake retry uses the same asynchronous or synchronous mode.
     */
    CallMethod callMethod;

    public NetworkEngine(Context context, ForumStatus forumStatus, String ttHeader, ResendableEngineCallback engineCallback, ResultConverter converter) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.ttHeader = ttHeader;
        this.engineCallback = engineCallback;
        this.converter = converter;
        if (this.forumStatus != null && this.forumStatus.getUrl() != null) {
            if (this.forumStatus.getUrl() != null) {
                if (this.forumStatus.tapatalkForum.getExt().equals("none")) {
                    this.url = this.forumStatus.getUrl() + "/" + this.forumStatus.tapatalkForum.getFolder() + "/mobiquo";
                } else if (this.forumStatus.getUrl().endsWith("/")) {
                    this.url = this.forumStatus.getUrl() + this.forumStatus.tapatalkForum.getFolder() + "/mobiquo." + this.forumStatus.tapatalkForum.getExt();
                } else {
                    this.url = this.forumStatus.getUrl() + "/" + this.forumStatus.tapatalkForum.getFolder() + "/mobiquo." + this.forumStatus.tapatalkForum.getExt();
                }
            }
            // rebuild the endpoint as scheme://host[:port]/path
            URI uri;
            // Spaces are encoded first because URI.create throws IllegalArgumentException on a raw
            // space.
            uri = URI.create(this.url.replace(" ", "%20"));
            if(!uri.isAbsolute()) {
                uri = URI.create("http://"+uri.toString());
            }
            // getPort returns -1 when no port is given, so only an explicit port is kept.
            // Rebuilding from host, port and path drops any query, fragment and user info, and any
            // scheme other than one starting with "https" becomes http.
            if(uri.getPort()>0) {
                if(uri.toString().startsWith("https")) {
                    url = "https://"+uri.getHost()+":"+uri.getPort()+uri.getPath();
                    url = url.toLowerCase();
                }else{
                    url = "http://"+uri.getHost()+":"+uri.getPort()+uri.getPath();
                }
            }else {
                if(uri.toString().startsWith("https")) {
                    url = "https://"+uri.getHost()+uri.getPath();
                } else {
                    url = "http://"+uri.getHost()+uri.getPath();
                }
            }
            // getPath returns the decoded path, so spaces encoded earlier are back; for example
            // /a%20b/mobiquo.php comes out as /a b/mobiquo.php and is encoded again here.
            url = url.replace(" ", "%20");
        }
    }

    /**
     * Built afresh for each request, so the Cookie header reflects forumStatus at the time
     * buildRequest runs.
     */
    private HashMap<String, String> getHeaders() {
        HashMap<String,String> headers = new HashMap<>();
        // Declares a gzip body only when the forum is flagged for zipped requests.
        if (this.forumStatus!=null && forumStatus.isRequestZip()) {
            headers.put("Content-Encoding", "gzip");
        }
        headers.put("Mobiquo_id", "4");
        headers.put("mobiquoid", "4");
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", StringUtil.getAcceptLanguage(this.context));
        // Any exception in this block is swallowed; headers added before it stay, and the
        // User-Agent below is still set.
        try {
            // Login and authorize_user calls, and calls without a forumStatus, send the fixed
            // cookie instead of the stored one; a null stored cookie sends no Cookie header at
            // all.
            if (forumStatus == null || this.methodName.equals("login") || this.methodName.equals("authorize_user")) {
                headers.put("Cookie", "tapatalk = 1");
            } else {
                String cookie = forumStatus.getCookie();
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
            }

            if (methodName.equals("login") && !StringUtil.isEmpty(this.ttHeader)) {
                headers.put("X-TT", this.ttHeader);
            }
        } catch (Exception ignored) {
        }
        Context context = this.context;
        ForumStatus forumStatus = this.forumStatus;
        String versionName = StringUtil.getVersionName(context);
        // A user-agent mode other than "0" selects one fixed string; mode "0" picks one of three
        // by forumStatus being null, isAgent, or neither. Each string ends with the app's version
        // name.
        boolean loge = !SettingsUtil.getUserAgentMode(context).equals("0");
        if (loge) {
            headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Tapatalk/"+versionName);
        } else {
            StringUtil.isDebugMode();
            if (forumStatus == null) {
                headers.put("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16" + versionName);
            } else if (forumStatus.isAgent()) {
                headers.put("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/" + versionName);
            } else {
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/" + versionName);
            }
        }

        return headers;
    }

    /**
     * Records methodName and params, writes them as an XML-RPC call into memory, and wraps the
     * body, URL and fresh headers in the request that execute sends. Each call replaces the stored
     * request.
     */
    public final XmlBodyPostRequest buildRequest(String methodName,Object[] params) throws Exception{
        this.methodName = methodName;
        this.params = params;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlWriter xmlWriter = new XmlWriter(new OutputStreamWriter(bos));
        XmlRpcWriter xmlRpcWriter = new XmlRpcWriter(xmlWriter);
        xmlRpcWriter.writeCall(methodName, params);
        // Flushing pushes characters buffered in the writer chain into bos; without it toString
        // could return a cut-off body. Both the writer and toString use the platform default
        // charset.
        xmlWriter.flush();
        String body = bos.toString();
        request = new XmlBodyPostRequest(url, TAG,null, getHeaders(), body,null);
        return request;
    }

    // in seconds; callers name this paging
    public final void setPaging(int connect, int readWrite){
        // Only stored; they take effect at the next execute, where applyTimeouts multiplies by
        // 1000, so (20, 45) gives 20000 ms connect and 45000 ms read and write.
        this.connectTimeout = connect;
        this.readWriteTimeout = readWrite;
    }

    /**
     * Requires buildRequest first, since it reads methodName, params and request; it also
     * dereferences forumStatus.tapatalkForum, so forumStatus must be non-null on both paths.
     */
    public final void execute(CallMethod callMethod){
        this.callMethod = callMethod;
        // Only get_forum with a forumStatus not marked PBS gets SaxXmlRpcCallback; every other
        // call, including get_forum without a forumStatus, gets XmlRpcCallback with the converter.
        if ("get_forum".equals(this.methodName) && forumStatus != null && !forumStatus.isPBS()) {
            callback = new SaxXmlRpcCallback(this.methodName, this.params, forumStatus) {
                @Override
                public void onError(Call call, Exception e) {
                    // instanceof is false for a null forumStatus, so without one the flag, the
                    // retry and the tracking event are all skipped.
                    if(NetworkEngine.this.forumStatus instanceof ForumStatus) {
                        if(e instanceof SSLException){
                            // The flag is set for any TLS failure, before the handshake case is
                            // singled out.
                            NetworkEngine.this.forumStatus.setNeedUseBack(true);
                            if(e instanceof SSLHandshakeException){
                                // retry the call after a failed TLS handshake
                                ForumHttpUtilsCache.getInstance().getForumUtils(NetworkEngine.this.context,NetworkEngine.this.forumStatus.tapatalkForum);
                                executeWithDefaultTimeouts(NetworkEngine.this.callMethod);
                            }
                        }
                        // Tracking failures are swallowed so they cannot keep the error from
                        // reaching responseCallback.
                        try {
                            HashMap event = new HashMap<>();
                            event.put("aaddress", NetworkEngine.this.forumStatus.getUrl());
                            event.put("method", NetworkEngine.this.methodName);
                            event.put("fail_reason", e.toString());
                            event.put("au_id", AccountManager.getInstance().getAuId());
                            event.put("user_name", AccountManager.getInstance().getUsername());
                            event.put("fid", NetworkEngine.this.forumStatus.getForumId());
                            TapatalkTracker.getInstance().logEventWithParams("dev_forum_rpc_error",event, TapatalkTracker.TrackerType.ALL);
                        } catch (Exception ignored) {
                        }
                    }

                    // A handshake failure is not passed on here because executeWithDefaultTimeouts
                    // already runs the call again and its callback reports that outcome; other
                    // errors go through when a callback is set.
                    if (NetworkEngine.this.responseCallback != null && !(e instanceof SSLHandshakeException)) {
                        NetworkEngine.this.responseCallback.onError(e);
                    }
                }
                @Override
                public void onResponse(Object response) {
                    // Login state and ForumStatus are read from the callback that parsed the
                    // reply, before the reply is wrapped.
                    NetworkEngine.this.setActive(((SaxXmlRpcCallback) NetworkEngine.this.callback).isLoggedIn());
                    NetworkEngine.this.forumStatus = ((SaxXmlRpcCallback) NetworkEngine.this.callback).getForumStatus();
                    NetworkEngine.this.result = (XmlRpcResult)response;
                    EngineResponse engineResponse = new EngineResponse();
                    engineResponse.setMethod(NetworkEngine.this.methodName);
                    engineResponse.setResponse((Object)NetworkEngine.this.result.resulObject);
                    engineResponse.setSuccess(NetworkEngine.this.result.isSuccess);
                    // isCloudFlare is reported to the caller as the parse-error flag.
                    engineResponse.setIsParseError(NetworkEngine.this.result.isCloudFlare);
                    // Login, config, sign-in and logout replies, HTML (CloudFlare) pages, and calls
                    // made without a forumStatus, skip EngineResponseChecker; any other reply reaches
                    // responseCallback only if the checker accepts it, and responseCallback must
                    // not be null here.
                    if (NetworkEngine.this.forumStatus == null || NetworkEngine.this.result.isCloudFlare || NetworkEngine.this.methodName.equals(NetworkEngine.this.forumStatus.getAuthroizeUserFunction()) || NetworkEngine.this.methodName.equals("get_config") || NetworkEngine.this.methodName.equals("sign_in") || NetworkEngine.this.methodName.equals("logout_user") || NetworkEngine.this.methodName.equalsIgnoreCase(NetworkEngine.this.forumStatus.getUrl()) || EngineResponseHandler.handleResponse(engineResponse, NetworkEngine.this.context, NetworkEngine.this.forumStatus, (NetworkEngine)NetworkEngine.this, false, NetworkEngine.this.engineCallback,callMethod)) {
                        NetworkEngine.this.responseCallback.onResponse(engineResponse);
                    }
                }
            };
            // applyTimeouts works on this.call, so it must run after build.
            this.call = request.build();
            applyTimeouts(connectTimeout,readWriteTimeout);
            // The per-forum HTTP utilities come from a shared cache keyed by the forum.
            OkForumHttpUtils okForumHttpUtils = ForumHttpUtilsCache.getInstance().getForumUtils(this.context,this.forumStatus.tapatalkForum);
            // ASNC uses execute; any other CallMethod value uses syncExecute.
            if (CallMethod.ASNC == callMethod) {
                this.call.execute(okForumHttpUtils,this.callback);
            }else {
                this.call.syncExecute(okForumHttpUtils,this.callback);
            }
        }else {
            callback = new XmlRpcCallback(this.methodName,this.params,this.forumStatus, converter) {
                @Override
                public void onError(Call call, Exception e) {
                    // Same TLS flag, retry and tracking as in the get_forum branch above.
                    if(NetworkEngine.this.forumStatus instanceof ForumStatus) {
                        if(e instanceof SSLException){
                            NetworkEngine.this.forumStatus.setNeedUseBack(true);
                            if(e instanceof SSLHandshakeException){
                                // retry the call after a failed TLS handshake
                                ForumHttpUtilsCache.getInstance().getForumUtils(NetworkEngine.this.context,NetworkEngine.this.forumStatus.tapatalkForum);
                                executeWithDefaultTimeouts(NetworkEngine.this.callMethod);
                            }
                        }
                        try {
                            HashMap event = new HashMap<>();
                            event.put("address", NetworkEngine.this.forumStatus.getUrl());
                            event.put("method", NetworkEngine.this.methodName);
                            event.put("fail_reason", e.toString());
                            event.put("au_id", AccountManager.getInstance().getAuId());
                            event.put("user_name", AccountManager.getInstance().getUsername());
                            event.put("fid", NetworkEngine.this.forumStatus.getForumId());
                            TapatalkTracker.getInstance().logEventWithParams("dev_forum_rpc_error",event, TapatalkTracker.TrackerType.ALL);
                        } catch (Exception ignored) {
                        }
                    }
                    if (NetworkEngine.this.responseCallback != null && !(e instanceof SSLHandshakeException)) {
                        NetworkEngine.this.responseCallback.onError(e);
                    }
                }
                @Override
                public void onResponse(Object response) {
                    NetworkEngine.this.setActive(((XmlRpcCallback) NetworkEngine.this.callback).isLoggedIn());
                    NetworkEngine.this.forumStatus = ((XmlRpcCallback) NetworkEngine.this.callback).getForumStatus();
                    NetworkEngine.this.result = (XmlRpcResult) response;
                    EngineResponse engineResponse = new EngineResponse();
                    engineResponse.setMethod(NetworkEngine.this.methodName);
                    engineResponse.setResponse((Object)NetworkEngine.this.result.resulObject);
                    engineResponse.setSuccess(NetworkEngine.this.result.isSuccess);
                    engineResponse.setIsParseError(NetworkEngine.this.result.isCloudFlare);
                    // Unlike the get_forum branch, isCloudFlare is not among the bypass
                    // conditions, so such replies go through EngineResponseHandler;
                    // responseCallback must be set before a reply arrives.
                    if (NetworkEngine.this.forumStatus == null || NetworkEngine.this.methodName.equals(NetworkEngine.this.forumStatus.getAuthroizeUserFunction()) || NetworkEngine.this.methodName.equals("get_config") || NetworkEngine.this.methodName.equals("sign_in") || NetworkEngine.this.methodName.equals("logout_user") || NetworkEngine.this.methodName.equalsIgnoreCase(NetworkEngine.this.forumStatus.getUrl()) || EngineResponseHandler.handleResponse(engineResponse, NetworkEngine.this.context, NetworkEngine.this.forumStatus, (NetworkEngine)NetworkEngine.this, false, NetworkEngine.this.engineCallback,callMethod)) {
                        NetworkEngine.this.responseCallback.onResponse(engineResponse);
                    }
                }
            };
            this.call = request.build();
            applyTimeouts(connectTimeout,readWriteTimeout);
            OkForumHttpUtils okForumHttpUtils = ForumHttpUtilsCache.getInstance().getForumUtils(this.context,this.forumStatus.tapatalkForum);
            if (CallMethod.ASNC == callMethod) {
                this.call.execute(okForumHttpUtils,this.callback);
            }else {
                this.call.syncExecute(okForumHttpUtils,this.callback);
            }
        }
    }

    // timeouts are given in seconds; 0 selects the built-in defaults
    private void applyTimeouts(int connect,int read){
        // Seconds become milliseconds; 0 selects defaults. Example: (0, 0) gives 60000 ms connect
        // and 90000 ms read and write, and (10, 30) gives 10000 and 30000 ms. this.call must
        // already be built.
        if(connect == 0){
            this.call.connTimeOut(60*1000);
        }else {
            this.call.connTimeOut(connect*1000);
        }

        if(read == 0){
            this.call.writeTimeOut(90*1000);
            this.call.readTimeOut(90*1000);
        }else {
            this.call.writeTimeOut(read*1000);
            this.call.readTimeOut(read*1000);
        }
    }

    /**
     * Sends the last call again after a re-login; the request is rebuilt so it carries the new
     * session cookie.
     */
    public final void resend(CallMethod callMethod) {
        // Reuses methodName and params from the previous buildRequest; if rebuilding fails the
        // error goes to responseCallback and nothing is sent. execute then applies the stored
        // setPaging timeouts again.
        try {
            buildRequest(methodName, params);
        } catch (Exception e) {
            if (responseCallback != null) {
                responseCallback.onError(e);
            }
            return;
        }
        execute(callMethod);
    }

    /**
     * Must be set before execute; onResponse calls it without a null check.
     */
    public final void setCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * Locking on the engine makes a write from a callback thread visible to callers of isActive on
     * other threads.
     */
    public final void setActive(boolean active) {
        synchronized (this) {
            this.active = active;
        }
    }

    public final boolean isActive() {
        synchronized (this) {
            boolean active = this.active;
            return active;
        }
    }

    /**
     * Runs the stored call again with fixed timeouts and callbacks that pass every error on and
     * never retry; execute's callbacks use it after a TLS handshake failure.
     */
    public final void executeWithDefaultTimeouts(CallMethod callMethod){
        // Same callback choice as execute: SAX parsing for get_forum on non-PBS forums.
        if ("get_forum".equals(this.methodName) && forumStatus != null && !forumStatus.isPBS()) {
            callback = new SaxXmlRpcCallback(this.methodName, this.params, forumStatus) {
                @Override
                public void onError(Call call, Exception e) {
                    // TLS errors during the retry are passed on as well, and there is no further
                    // retry.
                    if(e instanceof SSLException){
                        if(NetworkEngine.this.forumStatus instanceof ForumStatus) {
                            NetworkEngine.this.forumStatus.setNeedUseBack(true);
                        }
                    }
                    if (NetworkEngine.this.responseCallback != null) {
                        NetworkEngine.this.responseCallback.onError(e);
                    }
                }
                @Override
                public void onResponse(Object response) {
                    // Login state and ForumStatus are updated exactly as in execute's callbacks.
                    setActive(((SaxXmlRpcCallback) NetworkEngine.this.callback).isLoggedIn());
                    NetworkEngine.this.forumStatus = ((SaxXmlRpcCallback) NetworkEngine.this.callback).getForumStatus();
                    NetworkEngine.this.result = (XmlRpcResult)response;
                    EngineResponse res = new EngineResponse();
                    res.setMethod(NetworkEngine.this.methodName);
                    res.setResponse(NetworkEngine.this.result.resulObject);
                    // The retry reports the result's success without running EngineResponseChecker.
                    res.setSuccess(NetworkEngine.this.result.isSuccess);
                    // The parse-error flag is never set on replies delivered through this path.
                    NetworkEngine.this.responseCallback.onResponse(res);
                }
            };
            try {
                // Rebuilding reads the current cookie and headers again before the retry is sent.
                request = this.buildRequest(methodName,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            call = request.build();
            // 60 and 60 are seconds, so 60000 ms for connect, read and write, whatever setPaging
            // stored.
            applyTimeouts(60,60);
            OkForumHttpUtils okForumHttpUtils = ForumHttpUtilsCache.getInstance().getForumUtils(context,forumStatus.tapatalkForum);
            if (CallMethod.ASNC == callMethod) {
                call.execute(okForumHttpUtils,callback);
            }else {
                call.syncExecute(okForumHttpUtils,callback);
            }
        }else {
            // Mirrors the get_forum branch above, with the converter and XmlRpcCallback.
            callback = new XmlRpcCallback(this.methodName,this.params,this.forumStatus, converter) {
                @Override
                public void onError(Call call, Exception e) {
                    if(e instanceof SSLException){
                        if(NetworkEngine.this.forumStatus instanceof ForumStatus) {
                            NetworkEngine.this.forumStatus.setNeedUseBack(true);
                        }
                    }
                    if (NetworkEngine.this.responseCallback != null) {
                        NetworkEngine.this.responseCallback.onError(e);
                    }
                }

                @Override
                public void onResponse(Object response) {
                    setActive(((XmlRpcCallback) NetworkEngine.this.callback).isLoggedIn());
                    NetworkEngine.this.forumStatus = ((XmlRpcCallback) NetworkEngine.this.callback).getForumStatus();
                    NetworkEngine.this.result = (XmlRpcResult)response;
                    EngineResponse res = new EngineResponse();
                    res.setMethod(NetworkEngine.this.methodName);
                    res.setResponse(NetworkEngine.this.result.resulObject);
                    res.setSuccess(NetworkEngine.this.result.isSuccess);
                    // As in the other branch, every reply reaches responseCallback with only
                    // method, result and success set.
                    NetworkEngine.this.responseCallback.onResponse(res);
                }
            };
            try {
                request = this.buildRequest(methodName,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            call = request.build();
            applyTimeouts(60,60);
            OkForumHttpUtils okForumHttpUtils = ForumHttpUtilsCache.getInstance().getForumUtils(context,forumStatus.tapatalkForum);
            if (CallMethod.ASNC == callMethod) {
                call.execute(okForumHttpUtils,callback);
            }else {
                call.syncExecute(okForumHttpUtils,callback);
            }
        }
    }
}
