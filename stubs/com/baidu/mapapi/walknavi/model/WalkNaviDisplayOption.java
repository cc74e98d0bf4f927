package com.baidu.mapapi.walknavi.model;

/**
 * Stand-in for the Baidu walk navigation SDK's display options. The stand-in shows no dialogs.
 */
public class WalkNaviDisplayOption {

    public WalkNaviDisplayOption showDialogWithExitNavi(boolean show) {
        return this;
    }
}
