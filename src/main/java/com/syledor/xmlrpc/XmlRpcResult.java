/*
 * Carries one call's response headers, decoded result object and outcome flags.
 */
package com.syledor.xmlrpc;

import okhttp3.Headers;

public class XmlRpcResult<K> {
    public Headers headers;
    public K resulObject;
    public boolean isSuccess;
    public boolean isCloudFlare;
}
