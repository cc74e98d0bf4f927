/*
 * Extends a list row with an itemId chosen at construction and a flag that hides the tips text.
 * The constructors fill content, description and tips through the inherited setters.
 */
package com.dm.dmmapnavigation.ui.entity;

import com.dm.dmmapnavigation.ui.base.BaseListItem;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      键值条目：键为内容，值为提示，可附加描述；itemId 由调用方指定，选择后原样返回
 */
public class KeyValueItem extends BaseListItem implements Serializable {
    //条目ID
    private int itemId;
    //是否隐藏提示
    private boolean hideTips;

    public KeyValueItem() {
    }

    public KeyValueItem(int itemId, String content, String description) {
        this.itemId = itemId;
        setContent(content);
        setDescription(description);
    }

    public KeyValueItem(int itemId, String content, String description, String tips) {
        // Chains to the three-argument constructor, so itemId, content and description are set
        // before tips.
        this(itemId, content, description);
        setTips(tips);
    }

    /**
     * itemId has no setter, so it is fixed at construction, and it is 0 after the no-argument
     * constructor.
     */
    public int getItemId() {
        return itemId;
    }

    public boolean isHideTips() {
        return hideTips;
    }

    public void setHideTips(boolean hideTips) {
        this.hideTips = hideTips;
    }
}
