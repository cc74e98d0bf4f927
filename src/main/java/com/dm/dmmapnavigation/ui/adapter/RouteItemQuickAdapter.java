/*
 * Binds DMRouteItem rows into item_routeline with route text, an optional description and a
 * navigation button. Taps on that button go to the adapter's child-click listener. The detail
 * button is always hidden, and each row's spoken text ends with a suffix set by setContentDesc.
 */
package com.dm.dmmapnavigation.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.map.entity.DMRouteItem;
import com.dm.dmmapnavigation.map.entity.DMRouteStep;
import com.dm.dmmapnavigation.map.entity.RouteType;

public class RouteItemQuickAdapter<T extends DMRouteItem> extends BaseQuickAdapter<T, BaseViewHolder> {
	/**
	 * Suffix added to every row's spoken text. The local builder in convert shadows this name, so
	 * convert reads the field as this.contentDesc.
	 */
	private String contentDesc;

    public RouteItemQuickAdapter() {
        super(R.layout.item_routeline);
		contentDesc = "";
    }

	@Override
	protected void convert(BaseViewHolder helper, T item) {
		// Screen-reader text: route content, plus the description only when it is shown, then the
		// caller's suffix.
		StringBuilder contentDesc = new StringBuilder();
		helper.setText(R.id.text_route_info, item.getContent()).setText(R.id.text_route_desc, item.getDescription());
		helper.addOnClickListener(R.id.btn_route_navigation);
		contentDesc.append(item.getContent());
		boolean hasDesc = showDescription(item);
		helper.setVisible(R.id.text_route_desc, hasDesc).setGone(R.id.text_route_desc, hasDesc);
		if(hasDesc){
			contentDesc.append(item.getDescription());
		}
		boolean showBtnNav = showNavigationButton(item);
		// Navigation is offered only for walking routes, either a whole line or a single step.
		helper.setVisible(R.id.btn_route_navigation, showBtnNav).setGone(R.id.btn_route_navigation, showBtnNav);
		// The detail button is hidden for every row, whatever the item holds.
		helper.setVisible(R.id.btn_route_detail, false).setGone(R.id.btn_route_detail, false);
		helper.getView(R.id.item_route).setContentDescription(contentDesc.append(this.contentDesc).toString());
	}

	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}

	private boolean showNavigationButton(T item) {
		// Compares the stored data type with RouteType ordinals, so reordering RouteType would
		// change which rows match.
		return item.getDataType() == RouteType.LINE_WALK.ordinal() || item.getDataType() == RouteType.STEP_WALK.ordinal();
	}

	/**
	 * True only for a DMRouteStep whose detail is non-null and non-empty.
	 */
	private boolean showRouteDetailButton(T item) {
		return item instanceof DMRouteStep
				&& ((DMRouteStep) item).getDetail() != null
				&& !((DMRouteStep) item).getDetail().isEmpty();
	}

	private boolean showDescription(T item){
		return !TextUtils.isEmpty(item.getDescription()) && !item.isHideDescription();
	}
}
