/*
 * Stand-in for OkGo 2.x's BaseRequest (com.lzy.okgo.request), written from the app's calls:
 * tag(Object), params(String, String, boolean...), params(HttpParams) and execute(AbsCallback).
 * The chain methods return the concrete request type R, so OkGo.post(url).tag(this).params(..)
 * is a PostRequest and OkGo.get(url)... a GetRequest.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Request;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** Builds the OkHttp request from all parameters: the common ones, overridden by this request's own. */
    protected abstract Request generateRequest(HttpParams allParams);

    /**
     * Calls onBefore on this thread, then sends the request asynchronously; the results reach the
     * callback on the main thread (see OkGo.enqueue).
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        HttpParams all = new HttpParams();
        all.put(OkGo.getInstance().getCommonParams());
        all.put(params);
        final Request request;
        try {
            request = generateRequest(all).newBuilder().tag(tag).build();
        } catch (final RuntimeException e) {
            // A malformed URL: nothing was sent, the callback gets the error like a failed call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        OkGo.getInstance().enqueue(request, callback);
    }
}
