/*
 * Searches places around a given location as the user types, switching one frame between three
 * lists: saved search history, search results and bus lines. The location comes from the intent
 * built by compressData, and without a usable one the screen closes at once. Text edits drive
 * afterTextChanged, which shows history for empty text and otherwise calls searchPoi. The submit
 * button, Enter and a start-up key all go through onViewClicked, which checks the network first.
 * curShowType records which list fills the frame; only showHistory, showSearch and getBusLineList
 * change it.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMPoiDBHelper;
import com.dm.dmmapnavigation.map.amap.AMapBusLineSearch;
import com.dm.dmmapnavigation.map.amap.AMapTipSearch;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.OnGetBusLineInfoListener;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.adapter.DMPoiQuickAdapter;
import com.dm.dmmapnavigation.ui.base.BaseMyQuickRecyclerView;
import com.dm.dmmapnavigation.ui.base.BaseUiHandlerActivity;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.PoiSearchQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class PoiSearchActivity extends BaseUiHandlerActivity
    implements AMapTipSearch.OnGetInputTipListListener, OnGetBusLineInfoListener, TextWatcher {
  private static final String ACTIVITY_NAME = "搜索界面";

  /**
   * Intent extra keys: the location, and an optional text to search as soon as the screen starts.
   */
  private static final String DATA_KEY_LOCATION = "DATA_KEY_LOCATION";
  private static final String DATA_KEY_KEY = "DATA_KEY_KEY";

  @BindView(R.id.autoCompleteView) AutoCompleteTextView autoCompleteView;
  @BindView(R.id.layout_frame) FrameLayout layoutFrame;
  @BindView(R.id.layout_search) ConstraintLayout layoutSearch;
  /**
   * Header and footer views for the history list; the footer is the clear-all row.
   */
  private ViewBuilderUtil historyRecyclerFooterBuilder;
  private ViewBuilderUtil historyRecyclerHeaderBuilder;

  private AMapBusLineSearch aMapBusLineSearch;
  private SimplePoiRecyclerView historyPoiRecyclerView;
  private AMapTipSearch aMapTipSearch;
  private DMLocation location;
  private PoiSearchQuickRecyclerView poiRecyclerView;
  private SimplePoiRecyclerView transportLineRecyclerView;
  /**
   * Null until initialize calls showHistory, so that first call is not cut short by its early
   * return.
   */
  private SHOW_TYPE curShowType;
  /**
   * Tip searches asked but not yet answered. searchPoi raises it and onGetTipList lowers it.
   */
  private int pendingTipSearches;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_poi_search);
    ButterKnife.bind(this);
    setTitle(ACTIVITY_NAME);
    initialize();
  }

  private void initialize() {
    Intent intent = getIntent();
    Serializable serializable = intent.getSerializableExtra(DATA_KEY_LOCATION);
    //noinspection ConstantConditions
    if (serializable instanceof DMLocation) {
      location = (DMLocation) serializable;
    }
    // Without a usable location no search can run, so the screen closes before any view is set up.
    if (!MapCommonUtil.checkLocation(location)) {
      finish();
      return;
    }

    historyRecyclerHeaderBuilder = new ViewBuilderUtil(context, R.layout.view_header_single_text, uiHandler);
    historyRecyclerFooterBuilder= new ViewBuilderUtil(context, R.layout.item_setting_text_kv, uiHandler);
    historyRecyclerFooterBuilder.setViewText(R.id.item_text_key, "删除所有历史记录");
    historyRecyclerFooterBuilder.setViewVisible(R.id.item_text_desc, false);
    historyRecyclerFooterBuilder.setViewVisible(R.id.item_text_value, false);
    // The footer row is clickable under R.id.item_kv, and onItemClick matches that id to recognise
    // a clear-all request.
    historyRecyclerFooterBuilder.setClickListener(R.id.item_kv);

    // The tip and bus-line searches exist only under the AMap engine. Other engines leave them
    // null, and searchPoi then searches POIs directly.
    if (MapHelperBuilder.getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal()) {
      aMapTipSearch = new AMapTipSearch(context, this);
      aMapBusLineSearch = new AMapBusLineSearch(context, this);
    }

    autoCompleteView.addTextChangedListener(this);
    autoCompleteView.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter acts like the submit button, once, on key up. Returning true consumes both the
        // key down and the key up.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          if (event.getAction() == KeyEvent.ACTION_UP) {
            onViewClicked();
          }
          return true;
        }
        return false;
      }
    });

    poiRecyclerView = new PoiSearchQuickRecyclerView(context, uiHandler);
    historyPoiRecyclerView = new SimplePoiRecyclerView(context, uiHandler);
    historyPoiRecyclerView.getAdapter().setContentDesc("，双击长按删除");

    transportLineRecyclerView = new SimplePoiRecyclerView(context, uiHandler);
    // History is the first list shown.
    showHistory();
  }

  /**
   * Which list currently fills layoutFrame.
   */
  private enum SHOW_TYPE {
    HISTORY, SEARCH, TRANSPORT_LINE
  }

  @Override protected void onStart() {
    super.onStart();

    Intent intent = getIntent();
    if (intent != null) {
      // onStart runs on every return to the foreground. The key is removed once used, so a return
      // keeps the user's text instead of searching the key again.
      final String key = intent.getStringExtra(DATA_KEY_KEY);
      if (!TextUtils.isEmpty(key)) {
        intent.removeExtra(DATA_KEY_KEY);
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            // The watcher is detached while the text is set, so onViewClicked runs the one search.
            autoCompleteView.removeTextChangedListener(PoiSearchActivity.this);
            autoCompleteView.setText(key);
            autoCompleteView.addTextChangedListener(PoiSearchActivity.this);
            onViewClicked();
          }
        }, 100);
      }
    }
  }

  @Override public void onBackPressed() {
    // From the bus-line list, Back returns to the search results instead of leaving the screen.
    if (curShowType == SHOW_TYPE.TRANSPORT_LINE) {
      showSearch();
      return;
    }
    super.onBackPressed();
  }

  @Override protected void onItemClick(Serializable obj, int viewId, final int position, int typeCode) {
    if (obj instanceof DMPoi) {
      final DMPoi poi = (DMPoi)obj;
      // long click: delete request on a history item
      if (typeCode == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) {
        // Items with id 0 get no delete dialog; only items with a nonzero id can be removed.
        if (poi.getId() != 0L) {
          DialogUtil.okCancelDialogBuilder(context, "", "确定删除该历史记录吗？", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              // The row is deleted from storage first, then removed from the list at the clicked
              // position.
              poi.delete();
              historyPoiRecyclerView.getAdapter().remove(position);
              dialogInterface.dismiss();
            }
          }, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          }).show();
        }
      } else {
        // A tip whose tag contains 线路 is looked up as a bus line by name in the location's city,
        // and the answer arrives in getBusLineList. Every other POI goes to onDMPoiClick along
        // with the clicked view id.
        if (poi.isTips() && poi.getTag().contains("线路")) {
          if (!UiCommonUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context,"网络请求失败！请检查网络后再试！");
            return;
          }
          aMapBusLineSearch.searchBusLineByName(location.getCity(), poi.getName());
          return;
        }
        UiHandlerDataCompressUtil.onDMPoiClick(context, location, poi, viewId);
      }
    } else {
      // Clear-all request: a click with no object whose viewId and position both equal
      // R.id.item_kv, the id the footer's listener was set for.
      if (viewId == position && viewId == R.id.item_kv && obj == null) {
        DialogUtil.okCancelDialogBuilder(context, "", "确定删除所有历史记录吗？", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            // After storage is cleared, both the list data and the footer are dropped, leaving
            // only the header until showHistory rebuilds it.
            DMPoiDBHelper.getInstance().deleteAllItem();
            historyPoiRecyclerView.clearData();
            historyPoiRecyclerView.clearFooter();
            dialogInterface.dismiss();
          }
        }, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        }).show();
      }
    }
  }

  /**
   * Puts the bus-line list in the frame and hides the search bar. Setting curShowType means a
   * later showSearch or showHistory is not skipped, and Back returns to the results.
   */
  @Override public void getBusLineList(List<DMPoi> busLineList) {
    layoutFrame.removeAllViews();
    layoutFrame.addView(transportLineRecyclerView.getContentView());
    // The search bar stays hidden until showSearch or showHistory makes it visible again.
    layoutSearch.setVisibility(View.GONE);
    transportLineRecyclerView.setDataList(busLineList);
    transportLineRecyclerView.closeLoad();
    curShowType = SHOW_TYPE.TRANSPORT_LINE;
  }

  @Override public void getTransportLineList(List<DMTransportLine> transportLineList) {

  }

  @Override public void onError() {
  }

  /**
   * Without network nothing is searched and only a toast is shown; otherwise the keyboard is
   * closed before the search starts.
   */
  @OnClick(R.id.btn_submit) public void onViewClicked() {
    if (!UiCommonUtil.isNetworkAvailable(context)) {
      ToastUtil.showToast(context,"网络请求失败！请检查网络后再试！");
      return;
    }
    UiCommonUtil.hideInput(context, autoCompleteView);
    searchPoi();
  }

  /**
   * Empty text is ignored. Each search clears the result list first. Under AMap, tips are fetched
   * first and onGetTipList then appends those of the latest tip search and runs the POI search;
   * other engines search POIs directly.
   */
  private void searchPoi() {
    String content = autoCompleteView.getText().toString();
    if (content.isEmpty()) {
      return;
    }
    // showSearch does nothing when results are already showing, so repeated typing keeps the same
    // list view and only its data is reset.
    showSearch();
    poiRecyclerView.setDataList(new ArrayList<DMPoi>());
    if (MapHelperBuilder.getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal()) {
      // Example: typing "a" then "ab" before any reply raises the count to 2. The first reply
      // lowers it to 1 and is dropped; the second lowers it to 0 and is shown.
      pendingTipSearches++;
      aMapTipSearch.searchCity(location, content);
    } else {
      poiRecyclerView.searchPoi(location, content, SearchType.POI_CITY);
    }
  }

  @Override public void onGetTipList(List<DMPoi> tipList) {
    // Replies come in the order asked, so while a newer tip search is pending these tips are for
    // an older text and are dropped.
    if (--pendingTipSearches > 0) {
      return;
    }
    // Tips go in first, and the POI search results follow them in the same list.
    poiRecyclerView.addDataList(tipList);
    // Uses the current text, the one the latest tip search was asked for unless the field was
    // cleared since.
    poiRecyclerView.searchPoi(location, autoCompleteView.getText().toString(), SearchType.POI_CITY);
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  /**
   * Runs on every edit, so each keystroke starts a new search; clearing the field returns to
   * history.
   */
  @Override public void afterTextChanged(Editable editable) {
    if (editable.toString().isEmpty()) {
      showHistory();
    } else {
      searchPoi();
    }
  }

  /**
   * Reloads history from storage each time it is shown, so deletions and new entries appear.
   */
  private void showHistory() {
    if (curShowType == SHOW_TYPE.HISTORY) {
      return;
    }
    curShowType = SHOW_TYPE.HISTORY;
    layoutFrame.removeAllViews();
    layoutFrame.addView(historyPoiRecyclerView.getContentView());
    // The old header and footer are removed first so that repeated calls don't stack them.
    historyPoiRecyclerView.getAdapter().removeAllHeaderView();
    historyPoiRecyclerView.getAdapter().removeAllFooterView();
    final List<DMPoi> historyList = DMPoiDBHelper.getInstance().getAllItems();
    // With no history, only the header with its empty message is shown; the clear-all footer is
    // added only when there are entries.
    if (UiCommonUtil.listIsEmpty(historyList)) {
      historyRecyclerHeaderBuilder.setViewText(R.id.text, "没有历史搜索记录");
      historyPoiRecyclerView.setDataList(new ArrayList<DMPoi>());
      historyPoiRecyclerView.setHeader(historyRecyclerHeaderBuilder.getContentView());
    } else {
      historyPoiRecyclerView.setDataList(historyList);
      historyRecyclerHeaderBuilder.setViewText(R.id.text, "历史搜索记录");
      historyPoiRecyclerView.setHeader(historyRecyclerHeaderBuilder.getContentView());
      historyPoiRecyclerView.setFooter(historyRecyclerFooterBuilder.getContentView());
    }
    historyPoiRecyclerView.closeLoad();
    layoutSearch.setVisibility(View.VISIBLE);
  }

  private void showSearch() {
    if (curShowType == SHOW_TYPE.SEARCH) {
      return;
    }
    curShowType = SHOW_TYPE.SEARCH;
    layoutFrame.removeAllViews();
    layoutFrame.addView(poiRecyclerView.getContentView());
    layoutSearch.setVisibility(View.VISIBLE);
  }

  /**
   * Builds the start intent without a search text.
   */
  public static Intent compressData(Context context, DMLocation location) {
    return compressData(context, location, null);
  }

  /**
   * Returns null when the location fails checkLocation, so callers must check the result before
   * starting the activity. The key is stored only when nonempty, matching the check in onStart.
   */
  public static Intent compressData(Context context, DMLocation location, String key) {
    if (MapCommonUtil.checkLocation(location)) {
      Intent intent = new Intent(context, PoiSearchActivity.class);
      intent.putExtra(DATA_KEY_LOCATION, location);
      if (!TextUtils.isEmpty(key)) {
        intent.putExtra(DATA_KEY_KEY, key);
      }
      return intent;
    }
    return null;
  }

  /**
   * A plain POI list backed by DMPoiQuickAdapter, used for both the history list and the bus-line
   * list.
   */
  private static class SimplePoiRecyclerView extends
      BaseMyQuickRecyclerView<DMPoi, DMPoiQuickAdapter> {
    SimplePoiRecyclerView(@NonNull Context context, @Nullable Handler handler) {
      super(context, handler);
    }

    @Override protected void initQuickAdapter() {
      baseQuickAdapter = new DMPoiQuickAdapter();
    }
  }
}
