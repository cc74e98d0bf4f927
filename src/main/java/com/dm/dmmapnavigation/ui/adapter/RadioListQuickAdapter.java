/*
 * Binds DialogRadioItem rows that use only the radio button, which carries the item text and
 * checked state; the separate content text is hidden.
 */
package com.dm.dmmapnavigation.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.entity.DialogRadioItem;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;

/**
 * 单选框
 *
 */

public class RadioListQuickAdapter<T extends DialogRadioItem> extends BaseQuickAdapter<T, BaseViewHolder> {

	public RadioListQuickAdapter() {
		super(R.layout.view_dialog_radio_item);
	}

	@Override
	protected void convert(BaseViewHolder helper, T item) {
		// Any exception during binding is logged through DebugUtil and not rethrown, so the row
		// may be left partly bound.
		try {
			helper.setText(R.id.radio_item_button, item.getContent())
					.setVisible(R.id.radio_item_button, true)
					.setGone(R.id.radio_item_button, true)
					.setChecked(R.id.radio_item_button, item.isChecked())
					.setVisible(R.id.radio_item_content, false)
					.setGone(R.id.radio_item_content, false);
		} catch (Exception e){
			DebugUtil.d(e.toString(), e);
		}
	}
}
