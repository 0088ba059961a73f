/*
 * Writes debug-level log lines under a given tag.
 */
package com.box.core.util;

import android.util.Log;

public class LogUtils{

    /**
     * 以 tag 写调试日志
     */
    public static void log(String tag, String message, boolean flag){
        Log.d(tag, message);
    }
}
