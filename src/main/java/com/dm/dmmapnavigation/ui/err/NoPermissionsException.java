/*
 * Checked exception whose message is always the fixed text "no permissions".
 */
package com.dm.dmmapnavigation.ui.err;

/**
 * <b>Description:</b><br>
 *      缺少所需权限
 */
public class NoPermissionsException extends Exception {

    public NoPermissionsException() {
        super("no permissions");
    }
}
