/*
 * Binds KeyValueItem rows into item_setting_text_kv as key, value (tips) and description texts,
 * hiding value and description when empty or marked hidden. Each row's spoken text joins the key,
 * the visible parts and a suffix set through setContentDesc.
 */
package com.dm.dmmapnavigation.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;

import java.util.ArrayList;

public class KeyValueQuickAdapter<T extends KeyValueItem> extends BaseQuickAdapter<T, BaseViewHolder> {

	private String contentDesc;

    public KeyValueQuickAdapter() {
        super(R.layout.item_setting_text_kv);
		// Starts with an empty list rather than none.
		setNewData(new ArrayList<T>());
	    contentDesc = "";
    }

	@Override
	protected void convert(BaseViewHolder helper, T item) {
		helper.setText(R.id.item_text_key, item.getContent())
				.setText(R.id.item_text_value, item.getTips())
				.setText(R.id.item_text_desc, item.getDescription());
		// For example, key "Speed", tips "5", hidden description and empty suffix give spoken text
		// "Speed5".
		String content = item.getContent();
		boolean showTips = showTips(item);
		helper.setVisible(R.id.item_text_value, showTips);
		helper.setGone(R.id.item_text_value, showTips);
		if(showTips){
			content = content + item.getTips();
		}
		boolean showDesc = showDescription(item);
		helper.setVisible(R.id.item_text_desc, showDesc);
		helper.setGone(R.id.item_text_desc, showDesc);
		if(showDesc){
			content = content + item.getDescription();
		}
		content = content + contentDesc;
		helper.getView(R.id.item_kv).setContentDescription(content);
	}

	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}

	/**
	 * Shown only when there is text and the item has not asked to hide it.
	 */
	private boolean showDescription(T item){
		return !TextUtils.isEmpty(item.getDescription()) && !item.isHideDescription();
	}

	private boolean showTips(T item){
		return !TextUtils.isEmpty(item.getTips()) && !item.isHideTips();
	}
}
