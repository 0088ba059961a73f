/* Replacement for OkGo's request (see com.lzy.okgo.OkGo): an okhttp3 call tagged with the request's tag. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Builds the okhttp3 call from the URL and tag alone, so this stub sends no headers, parameters,
 * cache mode or retry count, which OkGo's real request can add, and delivers each callback on the
 * main looper.
 */
public abstract class Request<T, R extends Request>{

    private final String url;

    private Object tag;

    public Request(String url){
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag){
        this.tag = tag;
        return (R)this;
    }

    /** Starts the download; the callback hears onStart, the progress, onSuccess or onError, then onFinish. */
    @SuppressWarnings("unchecked")
    public void execute(final FileCallback callback){
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart((Request<File, ? extends Request>)this));

        okhttp3.Request request = new okhttp3.Request.Builder().url(url).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e){
                deliver(main, callback, new Response<>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response){
                try(okhttp3.Response closing = response){
                    deliver(main, callback, new Response<>(callback.convertResponse(closing, main), null));
                }catch(IOException e){
                    deliver(main, callback, new Response<>(null, e));
                }
            }
        });
    }

    private static void deliver(Handler main, FileCallback callback, Response<File> response){
        main.post(() -> {
            if(response.getException() == null){
                callback.onSuccess(response);
            }else{
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
