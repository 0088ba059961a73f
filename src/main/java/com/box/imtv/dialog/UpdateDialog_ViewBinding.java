/*
 * ButterKnife binding for UpdateDialog. The constructor finds the cancel, update and
 * background-update views, failing if any id is missing, and gives each a listener that forwards
 * the clicked view to target.onClick, which branches on its id. unbind detaches the listeners and
 * drops every reference.
 */
package com.box.imtv.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.box.imtv.tv.R;

public class UpdateDialog_ViewBinding implements Unbinder{

    public UpdateDialog target;

    public View cancelView;

    public View updateView;

    public View backgroundView;

    /**
     * target is final so the anonymous listeners can capture it. DebouncingOnClickListener ignores
     * further clicks until a reset posted to the main thread runs, so a quick double press reaches
     * onClick once.
     */
    @UiThread
    public UpdateDialog_ViewBinding(final UpdateDialog target, View source){
        this.target = target;

        cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        cancelView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View clickView){
                target.onClick(clickView);
            }
        });

        updateView = Utils.findRequiredView(source, R.id.update, "method 'onClick'");
        updateView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View clickView){
                target.onClick(clickView);
            }
        });

        backgroundView = Utils.findRequiredView(source, R.id.background_update, "method 'onClick'");
        backgroundView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View clickView){
                target.onClick(clickView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind(){
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        updateView.setOnClickListener(null);
        updateView = null;
        backgroundView.setOnClickListener(null);
        backgroundView = null;
    }
}
