/*
 * Runs HTTP requests on OkHttp's background threads and reports the results elsewhere. Form POSTs
 * deliver the body text or the error to a ResultCallback, always posted to the main thread.
 * Downloads stream the body to a file and send percent progress to a caller-supplied Handler. Both
 * build their URL through serverUrl, which can redirect requests for the app's server to another
 * base set by a system property.
 */
package com.solrolio.caixiangji.util;

import android.os.Handler;
import android.os.Looper;

import com.solrolio.caixiangji.common.Server;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 网络请求（OkHttp），回调在主线程执行
 */
public class OkHttpClientManager {

    /**
     * 设置了此系统属性时，以 Server.URL_SERVER 开头的地址改发到属性给出的地址
     */
    private static final String SERVER_PROPERTY = "caixiangji.server";

    /**
     * One client shared by every postAsyn call, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 异步POST表单，成功时回调返回的文本
     */
    public static void postAsyn(String url, Map<String, String> params, final ResultCallback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null parameter value is sent as an empty string, because the form builder cannot
            // encode null.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The request is final so both callbacks can report it to onError, instead of the
        // failedRequest OkHttp passes in.
        final Request request = new Request.Builder()
                .url(serverUrl(url))
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                sendFailure(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx answer is closed here and turned into an IOException, so it
                    // reaches onError through the same catch as a network failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body and closes it, and it can itself throw an
                    // IOException, which the catch handles.
                    sendSuccess(response.body().string(), callback);
                } catch (IOException e) {
                    sendFailure(request, e, callback);
                }
            }
        });
    }

    /**
     * 异步下载文件到destDir/fileName，向handler发送 what=1, arg1=进度(0~100)，写完后发送100
     */
    public static void downloadAsyn(OkHttpClient okHttpClient, String url, final String destDir,
                                    final String fileName, final Handler handler) {
        Request request = new Request.Builder().url(serverUrl(url)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and then only the final
                    // 100 is sent.
                    long total = response.body().contentLength();
                    in = response.body().byteStream();
                    File dir = new File(destDir);
                    dir.mkdirs();
                    out = new FileOutputStream(new File(dir, fileName));
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Example: with a 20000-byte body and 8192-byte reads, the percents
                            // are 40, then 81, then 100. The 100 is held back here and sent only
                            // after the file is closed.
                            int percent = (int) (done * 100 / total);
                            // 100 只在文件写完后发送
                            if (percent < 100 && percent != lastPercent) {
                                lastPercent = percent;
                                handler.obtainMessage(1, percent, 0).sendToTarget();
                            }
                        }
                    }
                    // The file is closed before 100 is reported, and out is set to null so the
                    // finally block does not close it again.
                    out.close();
                    out = null;
                    // A failed download only prints the stack trace and sends no message, so the
                    // handler just sees progress stop.
                    handler.obtainMessage(1, 100, 0).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    // The body is closed on every path, including the early IOException for a
                    // non-2xx status.
                    closeQuietly(response.body());
                }
            }
        });
    }

    /**
     * With the property set to a base P without a trailing slash, Server.URL_SERVER +
     * "user/login.do" becomes P + "/user/login.do". URLs with any other prefix, and any URL when
     * the property is unset or empty, are returned unchanged.
     */
    private static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0 && url.startsWith(Server.URL_SERVER)) {
            if (!server.endsWith("/")) {
                server += "/";
            }
            return server + url.substring(Server.URL_SERVER.length());
        }
        return url;
    }

    private static void sendSuccess(final String body, final ResultCallback<String> callback) {
        // OkHttp calls back on a background thread, so the result is posted to the main looper for
        // callbacks that touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(body);
            }
        });
    }

    private static void sendFailure(final Request request, final Exception e, final ResultCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 请求结果回调
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
