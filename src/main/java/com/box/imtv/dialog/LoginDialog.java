/*
 * Modal loading dialog that spins an image while it is shown. show starts a linear rotation on the
 * image bound by ButterKnife, dismiss clears it, and the back key is ignored, so only code can
 * close the dialog.
 */
package com.box.imtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.box.imtv.tv.R;

/**
 * 加载对话框
 */
public class LoginDialog extends Dialog{

    public Context context;

    @BindView(R.id.logging_loading_image)
    public ImageView logging_loading_image;

    public LoginDialog(@NonNull Context context){
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    public void dismiss(){
        super.dismiss();

        logging_loading_image.clearAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_layout);
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed(){
        // 屏蔽返回键
    }

    /**
     * The animation starts after super.show because the first show runs onCreate, which inflates
     * the layout and binds the image.
     */
    @Override
    public void show(){
        super.show();

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate_anim);
        anim.setInterpolator(new LinearInterpolator());
        logging_loading_image.startAnimation(anim);
    }

}
