/*
 * Holds one update offer: the URL of the new APK, the MD5 the downloaded file must match, and the
 * update's description text.
 */
package com.box.imtv.bean;

/**
 * 升级信息
 */
public class Update{

    public String app_url;

    public String app_md5;

    public String app_content;

    public Update(String app_url, String app_md5, String app_content){
        this.app_url = app_url;
        this.app_md5 = app_md5;
        this.app_content = app_content;
    }

    public String getApp_url(){
        return app_url;
    }

    public String getApp_md5(){
        return app_md5;
    }

    public String getApp_content(){
        return app_content;
    }
}
