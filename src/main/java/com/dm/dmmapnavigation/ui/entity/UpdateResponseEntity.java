/*
 * Pairs the success flag of a version check with the package it reports; apk stays null and
 * success false until they are set.
 */
package com.dm.dmmapnavigation.ui.entity;

/**
 * <b>Description:</b><br>
 *      版本检查服务器返回数据
 */
public class UpdateResponseEntity {
    //请求是否成功
    private boolean success;
    //最新安装包信息
    private ApkEntity apk;

    public UpdateResponseEntity() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ApkEntity getApk() {
        return apk;
    }

    public void setApk(ApkEntity apk) {
        this.apk = apk;
    }
}
