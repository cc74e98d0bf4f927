/*
 * Binds search-result places into item_poi rows, with a description that depends on the place
 * kind. Route lines list their stops, bus and subway stations get a label before the address, and
 * other places show distance then address. Callers can turn the more button off for all rows and
 * append a fixed suffix to each row's spoken text.
 */
package com.dm.dmmapnavigation.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;

/**
 * poi列表适配器
 *
 */

public class DMPoiQuickAdapter extends BaseQuickAdapter<DMPoi, BaseViewHolder> {

	/**
	 * Global switch set by resetShowMoreBtn; isShowMoreBtn combines it with the per-row id and
	 * route checks.
	 */
	private boolean showMoreBtn = true;
	/**
	 * Appended after name and description in each row's accessibility text; empty by default.
	 */
	private String contentDesc = "";

	public DMPoiQuickAdapter() {
		super(R.layout.item_poi);
	}

	@Override
	protected void convert(BaseViewHolder helper, DMPoi item) {
		String desc = getPoiDescription(item);
		helper.setText(R.id.item_name_poi, item.getName())
				.setText(R.id.item_addr_poi, desc)
				.addOnClickListener(R.id.btn_more, R.id.item_poi);
		boolean showDesc = !TextUtils.isEmpty(desc);
		helper.setVisible(R.id.item_addr_poi, showDesc);
		helper.setGone(R.id.item_addr_poi, showDesc);
		boolean showMore = isShowMoreBtn(item);
		helper.setVisible(R.id.btn_more, showMore);
		helper.setGone(R.id.btn_more, showMore);
		helper.getView(R.id.item_poi).setContentDescription(item.getName() + desc + contentDesc);
	}

	public void resetShowMoreBtn(boolean showMoreBtn){
		this.showMoreBtn = showMoreBtn;
	}

	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}

	private boolean isLine(DMPoi poi){
		return poi.getTag() != null && poi.getTag().contains("线路");
	}

	private boolean isShowMoreBtn(DMPoi poi) {
		// Rows with a negative id or a route-line tag never get the more button, whatever the
		// global switch says.
		return showMoreBtn && poi.getId() >= 0 && !isLine(poi);
	}

	private String getPoiDescription(DMPoi poi) {
		// An empty address gives no description at all, even when a distance is known, and the
		// description view is then gone.
		if (TextUtils.isEmpty(poi.getAddr())) {
			return "";
		}
		StringBuilder desc = new StringBuilder();
		if(poiIsLine(poi)){
			desc.append("途径站点：");
			desc.append(poi.getAddr());
		}else {
			desc.append(DMPoiUtil.formatDistance(poi.getDistance()));
			// Bus is checked before subway, so a place whose name or tag matches both gets the bus
			// label.
			if (poiIsBusStation(poi)) {
				desc.append("，");
				desc.append("途径公交：");
			} else if (poiIsSubwayStation(poi)) {
				desc.append("，");
				desc.append("可乘坐地铁：");
			} else {
				desc.append("，");
			}
			desc.append(poi.getAddr());
		}
		return desc.toString();
	}

	private boolean poiIsLine(DMPoi poi){
		return poi.getTag() != null && poi.getTag().contains("线路");
	}

	private boolean poiIsBusStation(DMPoi poi) {
		return poi.getName().contains("公交站")
				|| (poi.getTag() != null && (poi.getTag().contains("公交站") || poi.getTag().contains("公交车站")));
	}

	private boolean poiIsSubwayStation(DMPoi poi) {
		return poi.getName().contains("地铁站") || (poi.getTag() != null && poi.getTag().contains("地铁站"));
	}


}
