/*
 * Stand-in for OkGo 2.x's CacheMode (com.lzy.okgo.cache), written from the app's calls: the app
 * only sets NO_CACHE globally, so no caching is done and no other mode exists.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network; nothing is cached. */
    NO_CACHE
}
