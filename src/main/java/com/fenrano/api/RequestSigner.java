/*
 * Signs outgoing requests by rebuilding them with extra headers and a native signature.
 * signRequest appends the auth string to the query unless the query already contains
 * "&encryptinfo". It then collects the query pairs and signed headers into an
 * AuthNative.HttpRequester, reads the body, and asks AuthNative.authorize for the signature
 * header. On any failure (no auth info, a destroyed auth handle, an empty signature) the rebuilt
 * request is kept, but its URL points at the loopback address.
 */
package com.fenrano.api;

import android.text.TextUtils;

import com.fenrano.api.auth.AuthNative;
import com.fenrano.api.auth.DiDiAuth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Random;

/**
 * Builds a copy of an Request2 that carries authinfo in the query, the OpenMap headers and a
 * native signature. The signature covers the method, host, port, path, query list, signed header
 * list and body.
 */
public class RequestSigner{

    private static final String VERSION_KEY = "version";
    /**
     * The constructor values stay fixed for the signer's lifetime, and each is sent as a signed
     * header.
     */
    private String userId;
    private String versionName;
    private String ddfp;
    private String sha1;
    private String packageName;

    private static final String API_VERSION = "v1";//用于标识openmap接口版本号

    /**
     * Chooses whether sha1 is sent under the developer header name or the release header name.
     */
    private boolean isDebug;

    public RequestSigner(String userId, String versionName, String ddfp, String sha1, String packageName, boolean isDebug) {
        this.userId = userId;
        this.versionName = versionName;
        this.ddfp = ddfp;
        this.sha1 = sha1;
        this.packageName = packageName;
        this.isDebug = isDebug;
    }

    private void addHeader(ArrayList<AuthNative.HttpHeader> headers, Request2.RequestBuilder builder, String key,String value){//参与签名并添加到请求的headers
        addHeaderIf(headers, builder,key,value,true);
    }

    /**
     * Adds the pair to the signed list only; the built request does not carry it.
     */
    private void addUnsignedHeader(ArrayList<AuthNative.HttpHeader> headers, Request2.RequestBuilder builder, String key,String value){//只参与签名、不添加到请求的headers
        addHeaderIf(headers, builder,key,value,false);
    }

    private static final String HEADER_SIGNATURE = "OpenMap-Signature";//加密后的签名
    private static final String HEADER_DEV_SHA1 = "x-openmap-dev-sha1";//app配置的开发者SHA1
    private static final String HEADER_RELEASE_SHA1 = "x-openmap-release-sha1";//app配置的releaseSHA1
    private static final String HEADER_PACKAGE_NAME = "x-openmap-package-name";//ApplicationId
    private static final String HEADER_DDFP = "x-openmap-ddfp";
    private static final String HEADER_TRACE_ID = "x-openmap-trace-id";//用来标识单次请求
    private static final String HEADER_USER_ID = "x-openmap-user-id";//用户id
    private static final String HEADER_VERSION = "x-openmap-version";//SDK的版本号
    private static final String HEADER_PROXY_PARAMS = "x-openmap-proxy-params";

    /**
     * 构建请求的签名
     */
    public Request2 signRequest(Request2 request) throws IOException {
        // Starts from the original URL, method and body; headers are added selectively below.
        Request2.RequestBuilder builder = new Request2.RequestBuilder().url(request.getUrl()).setMethod(request.getMethod(), request.getBody());

        String method = request.getMethod().name().toUpperCase();
        URL url = new URL(request.getUrl());
        String host = url.getHost();
        // URL.getPort returns -1 when the URL has no explicit port, and that -1 is what gets
        // signed.
        int port = url.getPort();
        String path = url.getPath();
        String query = url.getQuery();

        String protocol = url.getProtocol();
        LogUtil.logInfo("protocol = "+protocol);
        LogUtil.logInfo("method = "+method);
        LogUtil.logInfo("host = "+host);
        LogUtil.logInfo("port = "+port);
        LogUtil.logInfo("path = "+path);
        LogUtil.logInfo("query = "+query);

        String Authorization = null;
        boolean error = false;
        // Without auth info nothing is signed, and the request is redirected to loopback below.
        if (TextUtils.isEmpty(DiDiAuth.getAuthInfo())) {//判断authInfo是否为空
            LogUtil.logError("未设置AuthInfo");
            error = true;
        } else {
            //判断query是否为空，没有加密的query派接authInfo
            boolean needAppendAuth = TextUtils.isEmpty(query) || !query.contains("&encryptinfo");
            // Normalizing to "" lets the concatenation below work when the URL had no query.
            if (TextUtils.isEmpty(query)) {
                query = "";
            }

            if (needAppendAuth) {
                String authInfo = "authinfo=" + URLEncoder.encode(DiDiAuth.getAuthInfo());
                String urlSeparator = "";//连接原有query的分割符
                String querySeparator = "";//拼接authinfo与query的分割符
                if (!TextUtils.isEmpty(url.getQuery())) {
                    urlSeparator = "&";
                    querySeparator = "&";
                } else {
                    urlSeparator = "?";
                }
                builder.url(request.getUrl() + urlSeparator + authInfo);
                query = query + querySeparator + authInfo;
            }

            LogUtil.logInfo("query1 = " + query);

            // Built after authinfo is appended, so the signed query matches the URL actually sent.
            ArrayList<AuthNative.HttpHeader> queryList = parseQuery(query);//拼接好的query
            ArrayList<AuthNative.HttpHeader> headerList = new ArrayList<>();

            //参与签名的header
            addHeader(headerList, builder, HEADER_DDFP, ddfp);
            // sha1 goes under the dev header in debug builds and under the release header
            // otherwise; both are signed.
            if (isDebug) {
                addHeader(headerList, builder, HEADER_DEV_SHA1, sha1);
            } else {
                addHeader(headerList, builder, HEADER_RELEASE_SHA1, sha1);
            }

            addHeader(headerList, builder, HEADER_PACKAGE_NAME, packageName);
            addHeader(headerList, builder, HEADER_USER_ID, userId);
            addHeader(headerList, builder, HEADER_VERSION, versionName);
            // A fixed API version header named "version" is signed along with the others.
            addHeader(headerList, builder, VERSION_KEY, API_VERSION);

            // A trace id is generated only when the request has none; an existing one is copied
            // unsigned by the loop below.
            if (TextUtils.isEmpty(request.getHeader(HEADER_TRACE_ID))) {
                //请求未带traceId时生成新的traceId
                addHeader(headerList, builder, HEADER_TRACE_ID, generateTraceId());
            }

            //proxyParams
            String proxyParams = request.getHeader(HEADER_PROXY_PARAMS);

            //复制原请求的header，proxyParams加密后参与签名
            for (Header header : request.getHeaders()) {
                // The proxy params header is never copied as is: a non-empty value is replaced by
                // its encrypted form and signed, and an empty one is dropped.
                if (header.getName().equals(HEADER_PROXY_PARAMS)) {
                    if (!TextUtils.isEmpty(proxyParams)) {
                        //对proxyParams进行加密
                        String encryptOpenInfoStr = AuthNative.encryptOpenInfo(proxyParams);
                        addHeader(headerList, builder, HEADER_PROXY_PARAMS, encryptOpenInfoStr);
                    }
                } else {
                    // Every other original header is carried over without being signed.
                    builder.addHeader2(header.getName(), header.getValue());
                }
            }

            // An absent body is signed as zero bytes.
            byte[] body = new byte[0];
            if (request.getBody() != null) {
                body = readStream(request.getBody().getContent());
            }

            // 申请nativeHttpRequester对象
            AuthNative.HttpRequester httpRequester = new AuthNative.HttpRequester();
            httpRequester.method = method;
            httpRequester.path = path;
            httpRequester.host = host;
            httpRequester.port = port;
            httpRequester.query = queryList;
            httpRequester.headers = headerList;

            // The id is read again here, so a handle torn down after the auth info check is caught
            // before signing.
            long authID = DiDiAuth.getId();
            if (authID != 0) {//id为0表示DiDiAuth已销毁
                Authorization = AuthNative.authorize(authID, httpRequester, body, body.length);
                LogUtil.logInfo("Authorization = " + Authorization);
                builder.addHeader2(HEADER_SIGNATURE, Authorization);
            } else {
                LogUtil.logError("DiDiAuth has been destroyed");
                error = true;
            }
        }

        //如果请求不合法，使用无效请求
        if (TextUtils.isEmpty(Authorization)) {
                        // Covers an empty signature from authorize as well as the earlier
                        // failures, where Authorization is still null.
                        LogUtil.logError("非法的AuthInfo信息");
            error = true;
        }

        if(error){
            builder.url(protocol + "://127.0.0.1");
        }
        return builder.build();
    }

    /**
     * Every call records the pair for signing; isAdd decides whether the request also gets the
     * header.
     */
    private void addHeaderIf(ArrayList<AuthNative.HttpHeader> headerList, Request2.RequestBuilder builder, String key, String value, boolean isAdd) {
        if (isAdd) {
            builder.addHeader2(key, value);
        }
        AuthNative.HttpHeader httpHeader = new AuthNative.HttpHeader();
        httpHeader.key = key;
        httpHeader.value = value;
        headerList.add(httpHeader);
    }

    private ArrayList<AuthNative.HttpHeader> parseQuery(String q) {//解析query参数
        ArrayList<AuthNative.HttpHeader> queryList = new ArrayList<>();
        //解析q查询参数
        for (String s : q.split("&")) {
            // The limit of 2 keeps any '=' inside the value: "k=a=b" splits into k and "a=b".
            String[] split = s.split("=", 2);
            AuthNative.HttpHeader query = new AuthNative.HttpHeader();
            query.key = split[0];
            // Empty keys, such as those from "&&" or a leading '&', are skipped entirely.
            if (!TextUtils.isEmpty(query.key)) {
                // A key with no '=' is kept with an empty value.
                if (split.length != 2) {
                    query.value = "";
                    LogUtil.logInfo("error key = " + split[0]);
                } else {
                    // Values are URL-decoded except for encryptinfo, which is signed exactly as it
                    // appears.
                    if (query.key.equals("encryptinfo")) {
                        query.value = split[1];
                    } else {
                        query.value = URLDecoder.decode(split[1]);//如果是加密信息，不能解码value
                    }
                    LogUtil.logInfo("key = " + query.key + ", value = " + query.value);
                }
                queryList.add(query);
            }
        }
        return queryList;
    }

    private byte[] readStream(final InputStream in) {//读入流数据
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        byte[] content = new byte[0];
        // On a read error the result is empty, since content is assigned only after the loop
        // finishes.
        try {
            for (int len; (len = in.read(buffer)) != -1; out.write(buffer, 0, len)) {
            }
            content = out.toByteArray();
            out.close();
        } catch (IOException e) {
        }
        return content;
    }

    //生成traceId
    private String generateTraceId() {//traceId = md5(ddfp + timestamp + 随机数)
        // The result is 32 uppercase hex characters; a null ddfp contributes the text "null".
        String originId = "" + ddfp + System.currentTimeMillis();
        final int rand = Math.abs(new Random().nextInt());
        // Math.abs leaves Integer.MIN_VALUE negative, so that one case is replaced by 1.
        originId += rand < 0 ? 1 : rand;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] md5digest = digest.digest(originId.getBytes("UTF-8"));//utf-8编码
            final StringBuilder sb = new StringBuilder();
            for (byte b : md5digest) {
                int v = b;
                // Adding 256 turns a signed byte into 0–255, e.g. -1 becomes 255 (ff); values
                // under 16 get a leading 0 so each byte yields two digits.
                if(v < 0){
                    v += 256;
                }
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        // Reached only if MD5 or UTF-8 is unavailable; the empty id is then still sent and signed.
        return "";
    }
}
