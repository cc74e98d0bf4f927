/*
 * Lists POI search results and acts as the listener for a map POI search helper. searchPoi and
 * searchPoiNearby record the search kind, build the query and fetch the first page, and loadNext
 * repeats that kind for paging. getPoiList appends each page and posts LOAD_DATA or LOAD_NONE.
 * searchComplete and searchError end loading, clear the kind and post LOAD_COMPLETE or LOAD_ERROR.
 * Each status is sent through parseMessage(status), so it arrives under CALLBACK_STATUS in the
 * type key.
 */
package com.dm.dmmapnavigation.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.base.BasePoiSearchHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.ui.adapter.DMPoiQuickAdapter;
import com.dm.dmmapnavigation.ui.base.BaseMyQuickRecyclerView;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;

import java.util.List;

public class PoiSearchQuickRecyclerView extends BaseMyQuickRecyclerView<DMPoi, DMPoiQuickAdapter> implements OnGetPoiListener {

  /**
   * Status codes posted to the handler and read back from BUNDLE_KEY_TYPE.
   */
  public static final int LOAD_DATA = 1;
  public static final int LOAD_COMPLETE = 2;
  public static final int LOAD_NONE = 3;
  public static final int LOAD_ERROR = 4;

  private BasePoiSearchHelper poiSearchHelper;
  /**
   * The kind that loadNext repeats. NONE_TYPE means no search is in progress.
   */
  private SearchType curSearchType = SearchType.NONE_TYPE;

  public PoiSearchQuickRecyclerView(@NonNull Context context, @NonNull Handler handler) {
    super(context, handler);
    onResume();
  }

  /**
   * Builds a new helper bound to this listener and replaces any earlier one. The constructor calls
   * it, so a helper exists before the first search.
   */
  public void onResume() {
    poiSearchHelper = MapHelperBuilder.createPoiSearchHelper(context, this);
  }

  @Override protected void initQuickAdapter() {
    baseQuickAdapter = new DMPoiQuickAdapter();
    initChildClickListener();
  }

  @Override public void loadNext() {
    // Paging repeats the last search kind. After searchComplete or searchError, or before any
    // search, the type is NONE_TYPE: nothing is left to load, so loading ends without an error.
    switch (curSearchType) {
      default:
        loadComplete();
        break;
      case POI_CITY:
        poiSearchHelper.searchCity();
        break;
      case POI_NEARBY:
        poiSearchHelper.searchNearBy();
        break;
    }
  }

  /**
   * Any type other than POI_CITY or POI_NEARBY goes through searchError. That shows the toast,
   * resets the kind and posts LOAD_ERROR (4).
   */
  public void searchPoi(DMLocation location, String keyword, SearchType searchType) {
    curSearchType = searchType;
    switch (curSearchType) {
      default:
        searchError("no default type");
        break;
      case POI_CITY:
        poiSearchHelper.buildCitySearch(location, keyword);
        poiSearchHelper.searchCity();
        break;
      case POI_NEARBY:
        poiSearchHelper.buildNearbySearch(location, keyword);
        poiSearchHelper.searchNearBy();
        break;
    }
  }

  /**
   * Sets the kind to POI_NEARBY, so the following loadNext pages use searchNearBy.
   */
  public void searchPoiNearby(DMLocation location, DMPoi poi, String keyword) {
    curSearchType = SearchType.POI_NEARBY;
    poiSearchHelper.searchPoiNearby(location, poi, keyword);
    poiSearchHelper.searchNearBy();
  }

  public void hideMoreButton() {
    baseQuickAdapter.resetShowMoreBtn(false);
  }

  @Override public void getPoi(@Nullable DMPoi poi) {

  }

  /**
   * Appends rather than replaces, so each page extends the list. An empty page posts LOAD_NONE
   * (3); a page of, say, 20 pois posts LOAD_DATA (1).
   */
  @Override public void getPoiList(@NonNull List<DMPoi> poiList) {
    addDataList(poiList);
    if (uiHandler != null) {
      int status = poiList.size() == 0 ? LOAD_NONE : LOAD_DATA;
      uiHandler.sendMessage(UiHandlerDataCompressUtil.parseMessage(status));
    }
  }

  @Override public void getPoi(List<DMPoi> poiList) {

  }

  @Override public void searchComplete() {
    loadComplete();
    // Reset after loadComplete, so further loadNext calls end at once until a new search starts.
    curSearchType = SearchType.NONE_TYPE;
    if (uiHandler != null)
      uiHandler.sendMessage(UiHandlerDataCompressUtil.parseMessage(LOAD_COMPLETE));
  }

  @Override public void searchError(String msg) {
    // The same message is shown whatever msg holds, including for an unknown search type.
    ToastUtil.showToast(context, "加载失败！请检查网络后再试");
    loadError();
    curSearchType = SearchType.NONE_TYPE;
    if (uiHandler != null)
      uiHandler.sendMessage(UiHandlerDataCompressUtil.parseMessage(LOAD_ERROR));
  }
}
