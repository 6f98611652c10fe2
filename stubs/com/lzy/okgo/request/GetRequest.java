/*
 * Stand-in for OkGo 2.x's GetRequest (com.lzy.okgo.request), written from the app's calls
 * (OkGo.get(url).tag(..).params(..).execute(..)): a GET whose parameters go in the query string.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(HttpParams allParams) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> e : allParams.getUrlParams().entrySet()) {
            for (String value : e.getValue()) {
                urlBuilder.addQueryParameter(e.getKey(), value);
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }
}
