/*
 * ButterKnife binding for LoginDialog. The constructor finds the loading image in the given view
 * and assigns it, failing if the id is missing or is not an ImageView; unbind clears the
 * reference.
 */
package com.box.imtv.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.box.imtv.tv.R;

public class LoginDialog_ViewBinding implements Unbinder{
    public LoginDialog target;

    @UiThread
    public LoginDialog_ViewBinding(LoginDialog target, View source){
        this.target = target;

        target.logging_loading_image = Utils.findRequiredViewAsType(source, R.id.logging_loading_image, "field 'logging_loading_image'",
                ImageView.class);
    }

    /**
     * A second unbind throws, since target is nulled on the first.
     */
    @CallSuper
    @Override
    public void unbind(){
        LoginDialog target = this.target;
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.logging_loading_image = null;
    }
}
