/*
 * Shows an app update prompt, then downloads, checks and installs the new APK. Clicks reach
 * onClick through UpdateDialog_ViewBinding. downloadApk either installs a cached file whose MD5
 * matches updateInfo or fetches the APK with OkGo into the cache directory. The download callbacks
 * swap the divider line for a progress bar and install the file when its MD5 matches. The
 * downloading flag, set by the callbacks and checked by onClick, keeps a second download from
 * starting while one runs. The views are found in onCreate, which the first show runs, and must
 * exist before any download starts because the callbacks use them.
 */
package com.box.imtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.box.common.util.Md5Utils;
import com.box.core.util.ApkUtils;
import com.box.core.util.LogUtils;
import com.box.imtv.bean.Update;
import com.box.imtv.tv.R;
import com.box.imtv.widgets.NumberProgressBar;
import com.box.imtv.widgets.ScaleConstraintLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class UpdateDialog extends Dialog{

    public Context context;

    public Update updateInfo;

    public boolean downloading = false;

    public NumberProgressBar progressBar;

    public TextView contentText;

    public ScaleConstraintLayout updateLayout;

    public View lineView;

    public UpdateDialog(Context context, Update updateInfo){
        super(context, R.style.custom_dialog);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    /**
     * The cached file and the download share the fixed name com.box.imtv.tv.apk in the cache
     * directory, so an earlier complete download is reused without network access when its MD5
     * matches. Otherwise the stale file is deleted, and any earlier request with the same tag is
     * cancelled before the new one starts.
     */
    public final void downloadApk(){
        final String cacheDirPath = getContext().getCacheDir().getPath();
        File file = new File(cacheDirPath + "/" + "com.box.imtv.tv.apk");
        if(file.exists() && Md5Utils.getFileMd5(file).equals(updateInfo.getApp_md5())){
            ApkUtils.installApk(context, file.getPath());

            dismiss();
        }else{
            if(file.exists()){
                file.delete();
            }

            OkGo.getInstance().cancelTag("com.box.imtv.tv");
            String url = updateInfo.getApp_url();
            new GetRequest<File>(url).tag("com.box.imtv.tv").execute(new FileCallback(cacheDirPath, "com.box.imtv.tv.apk"){
                @Override
                public void downloadProgress(Progress progressData){
                    super.downloadProgress(progressData);

                    if(progressData != null){
                        downloading = true;

                        // fraction runs from 0 to 1 and the cast truncates, so 0.437 becomes 43.
                        int progress = (int)(progressData.fraction * 100);
                        lineView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);

                        Log.d(UpdateDialog.class.getSimpleName(),
                                "[Sam_Debug] downloadProgress: " + progressData.fileName + ", progress: "
                                        + progressData.fraction * 100 + "%");
                    }else{
                        Toast.makeText(context, "Progress empty", Toast.LENGTH_SHORT).show();
                    }
                }

                // Restores the idle layout and re-enables the update button that onClick disabled,
                // so the user can retry; the failure toast is skipped once the dialog is closed.
                @Override
                public void onError(Response<File> response){
                    super.onError(response);

                    downloading = false;
                    updateLayout.setClickable(true);
                    lineView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);

                    if(response != null){
                        Log.d(UpdateDialog.class.getSimpleName(), "[Sam_Debug] onError: " + response.getException());
                        if(isShowing()){
                            Toast.makeText(context, "com.box.imtv.tv.apk download failed", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context, "Response empty.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish(){
                    super.onFinish();

                    downloading = false;
                }

                @Override
                public void onStart(Request<File, ? extends Request> request){
                    super.onStart(request);

                    Log.d(UpdateDialog.class.getSimpleName(), "[Sam_Debug] onStart: com.box.imtv.tv.apk");

                    downloading = true;
                    lineView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(0);
                }

                // TextUtils.equals accepts a null MD5 on either side. A mismatching file is
                // deleted so the next attempt downloads afresh, and the dialog closes whether or
                // not installation started.
                @Override
                public void onSuccess(Response<File> response){
                    downloading = false;

                    File file = response.body();
                    if(file != null){
                        Log.d(UpdateDialog.class.getSimpleName(), "[Sam_Debug] onSuccess: " + file.getName());

                        if(TextUtils.equals(Md5Utils.getFileMd5(file), updateInfo.getApp_md5())){
                            lineView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            ApkUtils.installApk(context, file.getPath());
                        }else{
                            file.delete();
                            Toast.makeText(context, "com.box.imtv.tv.apk MD5 incorrect", Toast.LENGTH_SHORT).show();
                        }

                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Before closing, cancels every queued or running OkHttp call whose request tag equals the
     * dialog's context.
     */
    @Override
    public void dismiss(){
        OkHttpClient httpClient = OkGo.getInstance().getOkHttpClient();
        Object tag = context;

        if(httpClient != null && tag != null){
            for(Call call : httpClient.dispatcher().queuedCalls()){
                if(tag.equals(call.request().tag())){
                    call.cancel();
                }
            }

            for(Call call : httpClient.dispatcher().runningCalls()){
                if(tag.equals(call.request().tag())){
                    call.cancel();
                }
            }
        }

        super.dismiss();
    }

    /**
     * "Background update" starts a download if none is running and closes the dialog at once.
     * "Update" starts one and locks the update button until onError re-enables it. "Cancel" resets
     * the progress UI, cancels the tagged request and closes the dialog.
     */
    @OnClick({ R.id.update, R.id.background_update, R.id.cancel })
    public void onClick(View view){
        switch(view.getId()){
            case R.id.background_update:
                if(!downloading){
                    downloadApk();
                }
                dismiss();
                break;

            case R.id.update:
                LogUtils.log(UpdateDialog.class.getSimpleName(), "[Sam_Debug] onClick: update", false);
                if(!downloading){
                    downloadApk();

                    updateLayout.setClickable(false);
                }
                break;

            case R.id.cancel:
                lineView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);

                OkGo.getInstance().cancelTag("com.box.imtv.tv");

                dismiss();
                break;
        }
    }

    /**
     * ButterKnife.bind only wires the click handlers, so the views used by the callbacks are
     * looked up here by id; the update button takes the initial focus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        ButterKnife.bind(this);

        contentText = findViewById(R.id.update_content);
        progressBar = findViewById(R.id.progress);

        updateLayout = findViewById(R.id.update);
        lineView = findViewById(R.id.line1);

        contentText.setText(updateInfo.getApp_content());
        updateLayout.requestFocus();
    }

    /**
     * Resets the layout on every show, so a reopened dialog starts with the divider visible,
     * progress at 0 and the update button clickable.
     */
    @Override
    public void show(){
        super.show();

        updateLayout.setClickable(true);
        lineView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
    }
}
