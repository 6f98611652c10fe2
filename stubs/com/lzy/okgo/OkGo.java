/*
 * Stand-in for OkGo 2.x's entry class (com.lzy.okgo.OkGo), written from the app's calls:
 * OkGo.init(Application), OkGo.get/post(url), OkGo.getInstance().cancelTag(tag) and the settings
 * chain debug/setConnectTimeout/setReadTimeOut/setWriteTimeOut/setCacheMode/setCacheTime/
 * setRetryCount/addCommonParams. Requests run on OkHttp 3 (one shared client); enqueue is the
 * part that BaseRequest.execute uses to run a call and deliver its results to the main thread.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    /** Default connect/read/write timeout, in milliseconds. */
    private static final long DEFAULT_MILLISECONDS = 60000;

    private static OkGo instance;

    private final OkHttpClient.Builder clientBuilder;
    private OkHttpClient client;
    private final HttpParams commonParams = new HttpParams();
    private int retryCount = 0;

    private boolean debugInstalled;
    private volatile String debugTag;
    private volatile Level debugLevel;
    private volatile boolean debugLogException;

    /** Calls sent and not yet delivered to their callback; cancelTag cancels from here. */
    private final List<Call> liveCalls = new ArrayList<>();

    private OkGo() {
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets up the shared instance; nothing here needs the application itself. An app start has no
     * calls of its own in flight, so calls left from an earlier start (a test's) are cancelled.
     */
    public static void init(Application app) {
        OkGo okGo = getInstance();
        synchronized (okGo.liveCalls) {
            for (Call call : okGo.liveCalls) {
                call.cancel();
            }
        }
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request (method and URL without its query) and its outcome under tag at level. */
    public synchronized OkGo debug(String tag, Level level, boolean isLogException) {
        debugTag = tag;
        debugLevel = level;
        debugLogException = isLogException;
        if (!debugInstalled) {
            debugInstalled = true;
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Logger logger = Logger.getLogger(debugTag);
                    String where = request.url().scheme() + "://" + request.url().host() + ":"
                            + request.url().port() + request.url().encodedPath();
                    logger.log(debugLevel, "--> " + request.method() + " " + where);
                    long start = System.nanoTime();
                    try {
                        Response response = chain.proceed(request);
                        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                        logger.log(debugLevel, "<-- " + response.code() + " " + where + " (" + ms + "ms)");
                        return response;
                    } catch (IOException e) {
                        if (debugLogException) {
                            logger.log(debugLevel, "<-- HTTP FAILED " + where, e);
                        }
                        throw e;
                    }
                }
            });
            client = null;
        }
        return this;
    }

    public synchronized OkGo setConnectTimeout(long connectTimeout) {
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long readTimeOut) {
        clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long writeTimeout) {
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /** Only NO_CACHE exists here: nothing is cached. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    /** Kept for the settings chain; without a cache it has no effect. */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** How many times a call that failed with an I/O error is sent again before onError. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    /** Parameters sent with every request; a request's own parameter of the same name wins. */
    public synchronized OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    /** A copy of the common parameters. */
    public synchronized HttpParams getCommonParams() {
        HttpParams copy = new HttpParams();
        copy.put(commonParams);
        return copy;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = clientBuilder.build();
        }
        return client;
    }

    /** Cancels every call with this tag that is queued, running or waiting for delivery; none of them gets a callback. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        synchronized (liveCalls) {
            for (Call call : liveCalls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Sends request asynchronously on OkHttp's dispatcher. On its thread: HTTP 404 and 5xx become
     * errors, other responses go through callback.convertSuccess. Then onSuccess or onError, and
     * onAfter, are posted to the main thread, unless the call was cancelled meanwhile.
     */
    public <T> void enqueue(Request request, AbsCallback<T> callback) {
        Call call = getOkHttpClient().newCall(request);
        synchronized (liveCalls) {
            liveCalls.add(call);
        }
        call.enqueue(new Delivery<>(callback, retryCount));
    }

    /** Drops the call from the live list; true if it may still be delivered (not cancelled). */
    private boolean release(Call call) {
        synchronized (liveCalls) {
            liveCalls.remove(call);
        }
        return !call.isCanceled();
    }

    private class Delivery<T> implements Callback {
        private final AbsCallback<T> callback;
        private int retriesLeft;

        Delivery(AbsCallback<T> callback, int retries) {
            this.callback = callback;
            this.retriesLeft = retries;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (call.isCanceled()) {
                release(call);
                return;
            }
            if (retriesLeft > 0) {
                retriesLeft--;
                Call next = getOkHttpClient().newCall(call.request());
                synchronized (liveCalls) {
                    liveCalls.remove(call);
                    if (call.isCanceled()) {
                        return;
                    }
                    liveCalls.add(next);
                }
                next.enqueue(this);
                return;
            }
            postError(call, null, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (call.isCanceled()) {
                response.close();
                release(call);
                return;
            }
            int code = response.code();
            if (code == 404 || code >= 500) {
                response.close();
                postError(call, response, new IOException("HTTP " + code + " " + call.request().url().encodedPath()));
                return;
            }
            T data;
            try {
                data = callback.convertSuccess(response);
            } catch (Exception e) {
                response.close();
                postError(call, response, e);
                return;
            }
            response.close();
            postSuccess(call, response, data);
        }

        private void postSuccess(final Call call, final Response response, final T data) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!release(call)) {
                        return;
                    }
                    callback.onSuccess(data, call, response);
                    callback.onAfter(data, null);
                }
            });
        }

        private void postError(final Call call, final Response response, final Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!release(call)) {
                        return;
                    }
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                }
            });
        }
    }
}
