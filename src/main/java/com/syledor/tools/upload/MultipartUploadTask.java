/*
 * Sends one multipart/form-data POST: a part for each form field, one file part with the buffered
 * bytes, then the closing boundary. A 200 response is parsed as XML-RPC. execute does blocking
 * network I/O on the calling thread in a fixed order: open the connection with the cookie and
 * boundary headers, write the fields, write the file bytes, close the body, then read the
 * response. The callback gets code 1 with the parsed value, or code 4 with the status number or
 * error message, so setCallback must be called before execute.
 */
package com.syledor.tools.upload;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ConnectionHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.xmlrpc.XmlRpcParser;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.kxml2.io.KXmlParser;

public final class MultipartUploadTask {
    static String lineBreak = "\r\n";
    static String twoHyphens = "--";
    /**
     * The boundary must match the one in the Content-Type header; parts open with "--" plus
     * boundary plus CRLF, and the body ends with "--" plus boundary plus "--".
     */
    static String boundary = "*****mgd*****";
    private String uploadUrl;
    private UploadParams uploadParams;
    private ForumStatus forumStatus;
    private XmlRpcParser xmlRpcParser;
    private Activity activity;
    private KXmlParser xmlParser;
    private ResultCallback callback;
    private DataOutputStream outputStream = null;
    private Map<String, String> formFields = new HashMap<>();
    private ByteArrayOutputStream fileData;
    /**
     * Holds the raw response text first, then the parsed XML-RPC value.
     */
    private Object response;

    public MultipartUploadTask(Activity act, ForumStatus status, UploadParams params, ByteArrayOutputStream data) {
        activity = act;
        forumStatus = status;
        uploadParams = params;
        fileData = data;
        uploadUrl = params.getUploadUrl();
    }

    /**
     * Returns null when the URL is null. On an exception the error is printed and the connection,
     * possibly unconnected or null, is still returned.
     */
    private HttpURLConnection openConnection(String s) {
        HttpURLConnection httpURLConnection = null;
        if (s != null) {
            try {
                httpURLConnection = StringUtil.openConnection(new URL(s));
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Cookie", forumStatus.getCookie());
                ConnectionHelper.addForumHeaders(activity, httpURLConnection, forumStatus);
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                // For example: multipart/form-data;boundary=*****mgd*****.
                httpURLConnection.setRequestProperty("Content-Type", (new StringBuilder("multipart/form-data;boundary=")).append(boundary).toString());
                httpURLConnection.connect();
            } catch (java.lang.Exception exception) {
                exception.printStackTrace();
            }
        }
        return httpURLConnection;
    }

    private void writeFormFields() {
        if (uploadParams == null) return;
        formFields = uploadParams.getFormFields();
        String key;
        String values;
        // Each field is written as a boundary line, a Content-Disposition line, a blank line, the
        // value and CRLF. HashMap order is unspecified, so the order of the parts can vary.
        for (Iterator iterator = formFields.keySet().iterator(); iterator.hasNext(); ) {
            key = (String) iterator.next();
            values = formFields.get(key);

            try {
                outputStream.writeBytes((new StringBuilder(twoHyphens)).append(boundary).append(lineBreak).toString());
                outputStream.writeBytes((new StringBuilder("Content-Disposition: form-data; name=\"")).append(key).append("\"").append(lineBreak).toString());
                outputStream.writeBytes(lineBreak);
                // writeBytes keeps only the low byte of each char, so only single-byte characters
                // arrive intact.
                outputStream.writeBytes(values);
                outputStream.writeBytes(lineBreak);
            } catch (java.lang.Exception exception) {
                exception.printStackTrace();
            }
        }

        // Writes only the file part's headers; writeFileData must follow directly with the bytes.
        String fileName = uploadParams.getFileName();
        String fieldName = uploadParams.getFieldName();
        String contentType = uploadParams.getContentType();
        try {
            outputStream.writeBytes((new StringBuilder(twoHyphens)).append(boundary).append(lineBreak).toString());
            outputStream.writeBytes((new StringBuilder("Content-Disposition: form-data; name=\"")).append(fieldName).append("\"; filename=\"").append(fileName).append("\"").append(lineBreak).toString());
            outputStream.writeBytes((new StringBuilder("Content-Type: ")).append(contentType).append(lineBreak).toString());
            outputStream.writeBytes(lineBreak);
        } catch (java.lang.Exception exception1) {
            exception1.printStackTrace();
        }
    }

    private void writeFileData() {
        // Writes in 4096-byte chunks. For 10000 bytes, writes at 0 and 4096 go through the loop,
        // then the last 1808 bytes at 8192. A null buffer throws past the IOException catch and
        // reaches execute's general catch.
        byte[] bytes = fileData.toByteArray();
        int max = 4096;
        int min = 0;
        try {
            while (min + max < bytes.length) {
                outputStream.write(bytes, min, max);
                min += max;
            }
            // For an exact multiple such as 8192, the loop stops at 4096 and this writes the final
            // full chunk. An empty buffer results in one zero-length write.
            outputStream.write(bytes, min, bytes.length - min);
            outputStream.writeBytes(lineBreak);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        HttpURLConnection httpURLConnection = openConnection(uploadUrl);
        try {
            // A null connection ends execute without any callback.
            if (httpURLConnection != null) {
                outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                writeFormFields();
                writeFileData();
                if (fileData != null) {
                    try {
                        fileData.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Writes the closing boundary, for example --*****mgd*****-- followed by CRLF.
                outputStream.writeBytes((new StringBuilder(twoHyphens)).append(boundary).append(twoHyphens).append(lineBreak).toString());
                outputStream.flush();
                outputStream.close();
                outputStream = null;
                // Blocks until the server replies with a status line.
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == 200) {
                    InputStream is = httpURLConnection.getInputStream();
                    // Read the response
                    StringBuffer stringBuffer = new StringBuffer();
                    int j;
                    // Each byte becomes one char, as in ISO-8859-1, before the text is handed to
                    // the XML parser.
                    while ((j = is.read()) != -1) {
                        stringBuffer.append((char) j);
                    }

                    String response = stringBuffer.toString();
                    this.response = response;

                    xmlParser = new KXmlParser();
                    xmlParser.setInput(new CharArrayReader(response.toCharArray()));
                    xmlRpcParser = new XmlRpcParser(xmlParser);
                    // A parse failure throws into the general catch and is reported as code 4 with
                    // its message.
                    this.response = xmlRpcParser.parseResponse();
                    this.callback.onResult(1, this.response);
                } else {
                    // A non-200 status reports code 4 with the status number; an I/O or parse
                    // failure reports code 4 with the error message.
                    this.callback.onResult(4, String.valueOf(responseCode));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A null exception message is reported as the string "null".
            if (this.callback != null) this.callback.onResult(4, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) this.callback.onResult(4, String.valueOf(e.getMessage()));
        }
    }


    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
