/*
 * Performs one HTTP request with HttpURLConnection on the client's executor and posts the outcome
 * to the client's main handler. enqueue schedules requestAndCallback. That method copies the
 * request's headers, content type, method and the client's timeouts onto the connection, and
 * writes the body when the method permits one. It then reads a 2xx response as text. Any other
 * status, or any exception, becomes onError. Callbacks never run on the worker thread, and the
 * connection is disconnected once the outcome has been posted.
 */
package com.wellevia.chat.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 真实的请求
 */

public class RealCall implements Call {

    private HttpClient mHttpClient;
    private Request mRequest;

    /**
     * The constructor is package-private; code outside the package goes through newCall.
     */
    RealCall(HttpClient httpClient, Request request) {
        this.mHttpClient = httpClient;
        this.mRequest = request;
    }

    public static Call newCall(HttpClient client, Request request) {
        return new RealCall(client, request);
    }

    private void requestAndCallback(final Callback callback){
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(mRequest.url);
            connection = (HttpURLConnection) realUrl.openConnection();
            //输入流
            connection.setDoInput(true);
            //请求方式
            if (HttpMethod.isPost(mRequest.method)){
                //发送POST请求必须设置允许 输出
                connection.setDoOutput(true);
            }

            //设置请求头
            for (int i = 0; i < mRequest.headers.names().size(); i++) {
                connection.addRequestProperty(mRequest.headers.name(i),mRequest.headers.value(i));
            }
            if (mRequest.body!= null && mRequest.body.contentType()!=null){
                connection.setRequestProperty("Content-Type", mRequest.body.contentType().toString());
            }
            // Keep-Alive and no caching are set on every request, overriding any same-named header
            // copied above.
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 设置是否使用缓存
            connection.setUseCaches(false);
            //设置连接超时
            connection.setConnectTimeout(mHttpClient.connectTimeout());
            //设置读取超时
            connection.setReadTimeout(mHttpClient.readTimeout());


            // The method must be set before connect. After connect, request properties can no
            // longer be changed.
            connection.setRequestMethod(mRequest.method);
            connection.connect();
            //POST请求
            OutputStream outputStream = null;
            if (HttpMethod.permitsRequestBody(mRequest.method) && mRequest.body!=null){
                try {
                    outputStream = connection.getOutputStream();
                    mRequest.body.writeTo(outputStream);
                    outputStream.flush();
                } finally {
                    // The stream is closed even if writeTo throws. That exception then reaches the
                    // outer catch and is reported through onError.
                    Util.closeQuietly(outputStream);
                }
            }

            //读取响应
            final int responseCode = connection.getResponseCode();
            final String responseMsg = connection.getResponseMessage();
            // Only 2xx counts as success. A 204 with an empty body reads no lines and delivers
            // onSuccess with an empty string.
            if (responseCode >= 200 && responseCode < 300) {
                InputStream inputStream = null;
                try {
                    inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Util.UTF_8));
                    final StringBuilder response = new StringBuilder();
                    String line;
                    // readLine strips line terminators, so a body of "a\nb" is delivered as "ab".
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response.toString());
                        }
                    });

                } finally {
                    Util.closeQuietly(inputStream);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a 404 with message Not Found reaches the callback as
                        // IOException "code:404 message:Not Found".
                        callback.onError(new IOException(String.format("code:%s message:%s", responseCode, responseMsg)));
                    }
                });
            }

        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        } finally {
            if (connection!= null){
                // Disconnect happens after the callbacks are posted, which is fine because they
                // receive only a String or an exception, not the stream.
                connection.disconnect();
            }
        }
    }

    private void runOnUiThread(Runnable runnable) {
        // Every callback goes through the client's main handler, so callers can update the UI
        // directly.
        mHttpClient.getMainHandler().post(runnable);
    }

    @Override
    public void enqueue(final Callback callback) {
        // enqueue returns at once. The blocking network work runs on the client's executor thread.
        mHttpClient.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                requestAndCallback(callback);
            }
        });
    }


}
