// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer. No local caching proxy is
// run: the player is handed the source url itself and streams it directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    /** A url the player can open for the source url. */
    public String getProxyUrl(String url) {
        return url;
    }
}
