/*
 * Replacement for the OkGo HTTP library, which no registry here serves: only the members this project
 * calls, doing the work through okhttp3. Written from this project's callers.
 */
package com.lzy.okgo;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo{

    private static final OkGo instance = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static OkGo getInstance(){
        return instance;
    }

    public OkHttpClient getOkHttpClient(){
        return okHttpClient;
    }

    /** Cancels every queued or running call whose request carries this tag. */
    public void cancelTag(Object tag){
        for(Call call : okHttpClient.dispatcher().queuedCalls()){
            if(tag.equals(call.request().tag())){
                call.cancel();
            }
        }
        for(Call call : okHttpClient.dispatcher().runningCalls()){
            if(tag.equals(call.request().tag())){
                call.cancel();
            }
        }
    }
}
