/* Replacement for OkGo's file download callback (see com.lzy.okgo.OkGo); its methods run on the main thread. */
package com.lzy.okgo.callback;

import android.os.Handler;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback{

    private final String destFileDir;

    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName){
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onStart(Request<File, ? extends Request> request){
    }

    public void downloadProgress(Progress progress){
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response){
    }

    public void onFinish(){
    }

    /** Writes the body into the folder under the name, posting the progress to main; runs off the main thread. */
    public File convertResponse(okhttp3.Response response, Handler main) throws IOException{
        if(!response.isSuccessful()){
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // A null folder or name throws here, unlike OkGo, which falls back to a default download
        // folder and to a file name taken from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long done = 0;
        int percent = -1;
        try(InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)){
            byte[] buffer = new byte[8192];
            int length;
            while((length = in.read(buffer)) != -1){
                out.write(buffer, 0, length);
                done += length;
                final Progress progress = new Progress(destFileName, total > 0 ? (float)done / total : 0);
                if((int)(progress.fraction * 100) != percent){ // once a percent, not once a buffer
                    percent = (int)(progress.fraction * 100);
                    main.post(() -> downloadProgress(progress));
                }
            }
        }
        return file;
    }
}
