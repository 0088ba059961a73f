/*
 * Names the content URI through which resolvers reach the live channel table.
 */
package com.box.core.db;

import android.net.Uri;

public final class LiveContract{

    public static final class Live{

        public static final Uri CONTENT_URI = Uri.parse("content://com.box.imtv.tv/live");
    }
}
