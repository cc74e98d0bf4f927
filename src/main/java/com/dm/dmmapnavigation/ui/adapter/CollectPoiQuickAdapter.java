/*
 * Binds saved places into item_poi rows, each showing name, a composed description and a more
 * button, with spoken text for accessibility. The location passed in is compared with each place's
 * city, so places in other cities also show their city.
 */
package com.dm.dmmapnavigation.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;

/**
 * poi列表适配器
 *
 */
public class CollectPoiQuickAdapter extends BaseQuickAdapter<DMCollectPoi, BaseViewHolder>{
	/**
	 * Current location used only for the city comparison; when null, no city is added.
	 */
	private DMLocation location;

	public CollectPoiQuickAdapter(DMLocation location) {
		super(R.layout.item_poi);
		this.location = location;
	}

	@Override
	protected void convert(BaseViewHolder helper, DMCollectPoi item) {
		String desc = getDesc(item);
		helper.setText(R.id.item_name_poi, item.getName())
				.setText(R.id.item_addr_poi, desc)
				.addOnClickListener(R.id.btn_more, R.id.item_poi);
		boolean showDesc = !TextUtils.isEmpty(desc);
		helper.setVisible(R.id.item_addr_poi, showDesc);
		// setGone runs last, so a false flag leaves the view gone rather than just invisible.
		helper.setGone(R.id.item_addr_poi, showDesc);
		// Places whose tag marks them as a route line get no more button.
		boolean showMore = !isLine(item);
		helper.setVisible(R.id.btn_more, showMore);
		helper.setGone(R.id.btn_more, showMore);
		// Spoken text ends with a hint that double-tap and hold deletes the item.
		helper.getView(R.id.item_poi).setContentDescription(item.getName() + desc + ", 双击长按删除");
	}

	private boolean isLine(DMCollectPoi item){
		return item.getTag() != null && item.getTag().contains("线路");
	}

	/**
	 * For a place in another city, gives the formatted distance, "，", the city and then the
	 * address. Route entries skip distance and use shop hours in place of the address.
	 */
	private String getDesc(DMCollectPoi item) {
		StringBuilder builder = new StringBuilder();
		boolean isLinePoi = isLine(item);
		if (!isLinePoi && item.getDistance() > 0) {
			builder.append(DMPoiUtil.formatDistance(item.getDistance()));
			builder.append("，");
		}
		if (item.getCity() != null && location != null && !location.getCity().equals(item.getCity()) && !item.isTips()) {
			builder.append(item.getCity());
		}
		if(!isLinePoi) {
			builder.append(item.getAddr() == null ? "" : item.getAddr());
		}else{
			builder.append(item.getShopHour() == null ? "" : item.getShopHour());
		}
		return builder.toString();
	}
}
