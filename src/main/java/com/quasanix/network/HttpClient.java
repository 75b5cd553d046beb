/*
 * Sends asynchronous HTTP requests through one OkHttp client set up in the static block with
 * 20-second timeouts, redirect following and persistent cookies. Each public send method builds a
 * request (a form, JSON or multipart POST, or a GET) and enqueues it; post, postBody and
 * uploadImage prepend PREFIX_URL to a relative path, while postDirect and getDirect take a full
 * URL. Every response passes through bodyOf, which turns a non-2xx status or a failed body read
 * into onResponseFailure, so onResponseSuccess only receives the text of a 2xx reply. Network
 * errors reach onFailure and are reported with CODE_NOT_NETWORK.
 */
package com.quasanix.network;

import android.util.Log;

import com.quasanix.app.Configuration;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Http请求
 */
public class HttpClient {
    private static final String TAG = HttpClient.class.getSimpleName();
	/**
	 * Read once when the class loads; changing the property later has no effect on PREFIX_URL.
	 */
	public static final String PREFIX_URL = Configuration.getProperty("server_url");
    private static final String IMAGE_NAME = "image.jpg";
    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    /**
     * One client shared by all requests; the static block configures it before any method can use
     * it, since class initialisation runs first.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    /**
     * Reported as responseCode when there is no HTTP status, on transport failure or a broken body
     * read; real HTTP statuses are three-digit, so 0 cannot clash.
     */
    public static final int CODE_NOT_NETWORK = 0;

    static {
        // 设置超时时间
        HTTP_CLIENT.setConnectTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        // 20 * 1000 ms gives 20-second limits for connecting and for each read.
        HTTP_CLIENT.setReadTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        HTTP_CLIENT.setFollowRedirects(true);
        // CookieManager stores cookies the server sets in a PersistentCookieStore built from the
        // application instance and sends them back on later matching requests; ACCEPT_ALL takes
        // cookies from any host.
        HTTP_CLIENT.setCookieHandler(new CookieManager(new PersistentCookieStore(QuasanixBaseApplication.getInstance())
                ,CookiePolicy.ACCEPT_ALL));
        HTTP_CLIENT.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        });
    }

    /**
     * 发送POST请求
     *
     * @param relativeUrl    相对路径
     * @param params         请求的参数
     * @param tag            响应的标记
     * @param responseHandler 响应处理器
     */
    public static void post(String relativeUrl, Map<String, Object> params, final int tag, final HttpResponseHandler responseHandler) {
        // 构造
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Log copy of the body that shows keys only, with values masked and no separator: {a=1,
        // b=2} logs as "a=*b=*" in the map's iteration order.
        StringBuilder preBody = new StringBuilder();
        // Null or empty params still send a POST, with an empty form body.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String concatenation turns a null value into "null" and a number such as 5 into
                // "5".
                builder.add(entry.getKey(), entry.getValue() + "");
                preBody.append(entry.getKey() + "=*");
            }
        }
        Request request = new Request.Builder()
                .url(getAbsoluteUrl(relativeUrl))
                .post(builder.build())
                .build();
        // Logged before sending; the header part is empty here, since the builder sets no headers.
        printRequestLog(request.urlString(), request.headers(), preBody.toString());
        // enqueue runs the call asynchronously and invokes these callbacks on a background thread,
        // so handlers must switch threads before touching views.
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // Null means bodyOf already reported a failure, so nothing more is sent to the
                // handler.
                String responseStr = bodyOf(response, tag, responseHandler);
                if (responseStr != null) {
                    Log.i(TAG, "RESPONSE -> " + responseStr);
                    responseHandler.onResponseSuccess(tag, responseStr);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // getMessage may be null, which then reaches the handler as the failure text.
                responseHandler.onResponseFailure(tag, CODE_NOT_NETWORK, e.getMessage());
            }
        });
    }

    /**
     * 发送POST请求
     *
     * @param relativeUrl    相对路径
     * @param body           JSON字符串
     * @param tag            响应的标记
     * @param responseHandler 响应处理器
     */
    public static void postBody(String relativeUrl, String body, final int tag, final HttpResponseHandler responseHandler) {
        // 构造
        Request request = new Request.Builder()
                .url(getAbsoluteUrl(relativeUrl))
                .post(RequestBody.create(MEDIA_TYPE_JSON, body))
                .build();
        // Logs the whole JSON body, values included, unlike post, which masks them.
        printRequestLog(request.urlString(), request.headers(), body);
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String responseStr = bodyOf(response, tag, responseHandler);
                if (responseStr != null) {
                    Log.i(TAG, "RESPONSE -> " + responseStr);
                    responseHandler.onResponseSuccess(tag, responseStr);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                responseHandler.onResponseFailure(tag, CODE_NOT_NETWORK, e.getMessage());
            }
        });
    }

    /**
     * 发送POST请求，直接使用url
     *
     * @param url            完整的URL
     * @param params         请求的参数
     * @param tag            响应的标记
     * @param responseHandler 响应处理器
     */
    public static void postDirect(String url, Map<String, String> params, final int tag, final HttpResponseHandler responseHandler) {
        // 构造
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // The URL is used as given, without PREFIX_URL, and this method writes no request or
        // response log.
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String responseStr = bodyOf(response, tag, responseHandler);
                if (responseStr != null) {
                    responseHandler.onResponseSuccess(tag, responseStr);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                responseHandler.onResponseFailure(tag, CODE_NOT_NETWORK, e.getMessage());
            }
        });
    }

    /**
     * 发送GET请求，直接使用url
     *
     * @param url            完整的URL
     * @param tag            响应的标记
     * @param responseHandler 响应处理器
     */
    public static void getDirect(String url, final int tag, final HttpResponseHandler responseHandler) {
        // GET to a full URL; like postDirect, it skips the prefix and logging.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String responseStr = bodyOf(response, tag, responseHandler);
                if (responseStr != null) {
                    responseHandler.onResponseSuccess(tag, responseStr);
                }
            }
            @Override
            public void onFailure(Request request, IOException e) {
                responseHandler.onResponseFailure(tag, CODE_NOT_NETWORK, e.getMessage());
            }
        });
    }

    /**
     * 上传图片
     *
     * @param relativeUrl    相对的URL
     * @param key            文件Key
     * @param files          文件内容的字节码
     * @param tag            响应的标记
     * @param responseHandler 响应处理器
     */
    public static void uploadImage(String relativeUrl, String key, List<byte[]> files, final int tag, final HttpResponseHandler responseHandler) {
        // 构造
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        if (files != null && !files.isEmpty()) {
            for (byte[] file : files) {
                // Each byte array becomes its own JPEG part under the same key: three images give
                // three parts, all named key and image.jpg.
                builder.addFormDataPart(key, IMAGE_NAME, RequestBody.create(MEDIA_TYPE_JPEG, file));
            }
        }
        Request request = new Request.Builder()
                .url(getAbsoluteUrl(relativeUrl))
                .post(builder.build())
                .build();
        // No request log here; only the response body is logged on success.
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String responseStr = bodyOf(response, tag, responseHandler);
                if (responseStr != null) {
                    Log.i(TAG, "RESPONSE -> " + responseStr);
                    responseHandler.onResponseSuccess(tag, responseStr);
                }
            }
            @Override
            public void onFailure(Request request, IOException e) {
                responseHandler.onResponseFailure(tag, CODE_NOT_NETWORK, e.getMessage());
            }
        });
    }

    /**
     * The body of a successful reply, or null once the failure has been reported: an error reply
     * is closed, and a body that breaks off while read counts as no network.
     */
    private static String bodyOf(Response response, int tag, HttpResponseHandler responseHandler) throws IOException {
        // isSuccessful covers statuses 200 to 299; any other status is reported with its code and
        // reason phrase, and the body is closed to release the connection.
        if (!response.isSuccessful()) {
            responseHandler.onResponseFailure(tag, response.code(), response.message());
            response.body().close();
            return null;
        }
        try {
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        } catch (IOException e) {
            responseHandler.onResponseFailure(tag, CODE_NOT_NETWORK, e.getMessage());
            return null;
        }
    }

    public static void printRequestLog(String url, Headers headers, String body) {
        StringBuilder sb = new StringBuilder();
        sb.append("URL=[" + url + "] ");
        sb.append("HEADER=[");
        // Name=value pairs are joined with no separator, e.g. A=1B=2.
        for (int i = 0; i < headers.size(); i++) {
            sb.append(headers.name(i) + "=" + headers.value(i));
        }
        sb.append("] ");
        sb.append("BODY=[" + body + "]");
        Log.i(TAG, "REQUEST -> " + sb.toString());
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        // No separator is added, so relative paths carry their own leading slash.
        return PREFIX_URL + relativeUrl;
    }

    /**
     * Changes made through this client apply to every request this class sends.
     */
    public static OkHttpClient getHttpClient() {
        return HTTP_CLIENT;
    }

    /**
     * The tag is echoed back unchanged, so one handler can tell several requests apart; on
     * failure, responseCode is an HTTP status or CODE_NOT_NETWORK, and responseBody holds a
     * message, not the reply body.
     */
    public interface HttpResponseHandler {
        void onResponseSuccess(int tag, String responseBody);

        void onResponseFailure(int tag, int responseCode, String responseBody);
    }
}
