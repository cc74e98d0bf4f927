/*
 * Carries the newest installable package that a version check reports: version code and name,
 * size, release notes, file MD5, a forced-update flag, the update date, and the server and path
 * that together form the download address. It is a plain bean with a no-argument constructor and a
 * getter and setter for every field. UpdateResponseEntity holds one of these as its apk.
 */
package com.dm.dmmapnavigation.ui.entity;

import java.util.Date;

/**
 * <b>Description:</b><br>
 *      版本检查返回的最新安装包信息，下载地址为 mirror + filePath
 */
public class ApkEntity {
    //版本号
    private int versioncode;
    //版本名
    private String versionname;
    //文件大小，单位字节
    private long size;
    //更新说明
    private String introduction;
    //文件MD5
    private String fileMD5;
    //是否强制更新
    private boolean forceUpdate;
    //更新日期
    private Date updatedate;
    //下载服务器地址
    private String mirror;
    //文件路径
    private String filePath;

    /**
     * All fields start empty: versioncode and size are 0, forceUpdate is false, and the object
     * fields are null.
     */
    public ApkEntity() {
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    /**
     * Size is a long, so byte counts above the int range still fit.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    /**
     * Stays false unless set, so an update counts as optional by default.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public Date getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(Date updatedate) {
        this.updatedate = updatedate;
    }

    public String getMirror() {
        return mirror;
    }

    public void setMirror(String mirror) {
        this.mirror = mirror;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
