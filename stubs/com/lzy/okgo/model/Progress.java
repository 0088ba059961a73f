/* Replacement for OkGo's download progress (see com.lzy.okgo.OkGo). */
package com.lzy.okgo.model;

public class Progress{

    public String fileName;

    /** Part done, 0 to 1. */
    public float fraction;

    public Progress(String fileName, float fraction){
        this.fileName = fileName;
        this.fraction = fraction;
    }
}
