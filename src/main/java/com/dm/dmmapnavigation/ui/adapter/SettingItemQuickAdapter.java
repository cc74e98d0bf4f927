/*
 * Shows each SettingItem as a key, an optional value and an optional description. It also builds
 * one content description for the row from whichever of those texts are shown.
 */
package com.dm.dmmapnavigation.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.entity.SettingItem;

import java.util.ArrayList;

/**
 * 设置列表：键为设置名，值为当前设置值，描述为设置说明
 */
public class SettingItemQuickAdapter extends BaseQuickAdapter<SettingItem, BaseViewHolder> {

    public SettingItemQuickAdapter() {
        super(R.layout.item_setting_text_kv);
        // Starts with an empty list instead of null, so the adapter is ready before any data is
        // set.
        setNewData(new ArrayList<SettingItem>());
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingItem item) {
        // getTips() reads the stored setting each time, so read it once per bind.
        String tips = item.getTips();
        helper.setText(R.id.item_text_key, item.getContent())
                .setText(R.id.item_text_value, tips)
                .setText(R.id.item_text_desc, item.getDescription());
        String content = item.getContent();
        // The value is shown only when the tip text is non-empty.
        boolean showTips = !TextUtils.isEmpty(tips);
        helper.setVisible(R.id.item_text_value, showTips);
        // setGone with the same flag overrides the invisible state from setVisible, so a hidden
        // value takes up no space.
        helper.setGone(R.id.item_text_value, showTips);
        if (showTips) {
            // Texts are joined without a separator. For example, key "Speed" with value "Fast"
            // gives "SpeedFast".
            content = content + tips;
        }
        // The description shows only when it is non-empty and the item does not ask for it to be
        // hidden.
        boolean showDesc = !TextUtils.isEmpty(item.getDescription()) && !item.isHideDescription();
        helper.setVisible(R.id.item_text_desc, showDesc);
        helper.setGone(R.id.item_text_desc, showDesc);
        if (showDesc) {
            content = content + item.getDescription();
        }
        // The content description goes on the item_kv view. It holds the key plus only the texts
        // that are visible.
        helper.getView(R.id.item_kv).setContentDescription(content);
    }
}
