/*
 * Holds the texts of one list row: a main content line, a second description line, a tips text on
 * the right, and a flag that hides the description. All four are plain mutable fields with getters
 * and setters. The class is Serializable, which SelectedDataCollection requires of its elements.
 */
package com.dm.dmmapnavigation.ui.base;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      列表条目基类：内容（主文本）、描述（第二行）、提示（右侧文本）
 */
public class BaseListItem implements Serializable {
    //内容
    private String content;
    //描述
    private String description;
    //提示
    private String tips;
    //是否隐藏描述
    private boolean hideDescription;

    /**
     * Every field starts unset: the three texts are null and hideDescription is false, so the
     * description shows until the flag is set.
     */
    public BaseListItem() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isHideDescription() {
        return hideDescription;
    }

    public void setHideDescription(boolean hideDescription) {
        this.hideDescription = hideDescription;
    }

    @Override
    public String toString() {
        // Null texts print as the word null inside the quotes, e.g. content='null'.
        return "BaseListItem{" +
                "content='" + content + '\'' +
                ", description='" + description + '\'' +
                ", tips='" + tips + '\'' +
                ", hideDescription=" + hideDescription +
                '}';
    }
}
