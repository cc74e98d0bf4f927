/*
 * Adds a position index, 0 by default, to a list row and leaves the checked state to each subclass
 * through isChecked.
 */
package com.dm.dmmapnavigation.ui.entity;

import com.dm.dmmapnavigation.ui.base.BaseListItem;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      对话框单选条目：index 为条目下标，是否选中由使用方决定
 */
public abstract class DialogRadioItem extends BaseListItem implements Serializable {
    //条目下标
    private int index;

    public DialogRadioItem() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 是否选中
     */
    public abstract boolean isChecked();
}
