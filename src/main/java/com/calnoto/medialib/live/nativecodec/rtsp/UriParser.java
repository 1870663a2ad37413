/*
 * Uses android.net.Uri, which gives a null host when the URL has no authority part.
 */
package com.calnoto.medialib.live.nativecodec.rtsp;

import android.net.Uri;

public class UriParser {

    /**
     * Returns the host of a URL such as rtmp://host:port/app/stream, or null.
     */
    public static String parseHost(String url) {
        return Uri.parse(url).getHost();
    }
}
