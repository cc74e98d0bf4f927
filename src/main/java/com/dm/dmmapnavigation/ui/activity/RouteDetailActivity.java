/*
 * Shows the steps of a route line handed over in the intent and offers collecting, sharing and
 * navigating it. compressData builds that intent. initialize reads the route and start location,
 * closes the screen when the route has no steps, and otherwise lists the steps numbered from 1.
 * The navigation button appears only for walking routes. Each step's own navigation button
 * navigates from that step's entry point to its exit.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectRouteDBHelper;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.DMRouteStep;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseUiHandlerActivity;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.RouteItemQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteDetailActivity extends BaseUiHandlerActivity {
  private static final String ACTIVITY_NAME = "线路详情";

  private static final String DATA_KEY_ROUTE_LINE = "BUNDLE_KEY_ROUTE_LINE";
  private static final String DATA_KEY_LOCATION = "DATA_KEY_LOCATION";
  @BindView(R.id.layout_frame) FrameLayout frameLayout;
  @BindView(R.id.btn_collect) TextView btnCollect;
  @BindView(R.id.btn_share) TextView btnShare;
  @BindView(R.id.btn_navigation) TextView btnNavigation;

  /**
   * Both stay null when their extras are missing or of another type.
   */
  private DMRouteLine routeLine;
  private DMLocation location;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_route_detail);
    ButterKnife.bind(this);
    setTitle(ACTIVITY_NAME);

    initialize();
  }

  protected void initialize() {
    Intent intent = getIntent();
    Serializable serializable = intent.getSerializableExtra(DATA_KEY_ROUTE_LINE);
    //noinspection ConstantConditions
    if (serializable instanceof DMRouteLine) {
      routeLine = (DMRouteLine) serializable;
    }
    serializable = intent.getSerializableExtra(DATA_KEY_LOCATION);
    //noinspection ConstantConditions
    if (serializable instanceof DMLocation) {
      location = (DMLocation) serializable;
    }
    // checkRouteLine also finishes the activity, so on failure nothing else is set up.
    if (!checkRouteLine(routeLine)) {
      return;
    }
    RouteItemQuickRecyclerView routeItemRecyclerView = new RouteItemQuickRecyclerView(context, uiHandler);
    List multiItems = new ArrayList<>();
    List<DMRouteStep> steps = routeLine.getSteps();
    for (int i=0, len=steps.size(); i<len; i++) {
      DMRouteStep step = steps.get(i);
      // Writes the step number into the step object itself, so a second step "Turn left" becomes
      // "2、Turn left". Locale.CHINA fixes how the number is formatted.
      step.setContent(String.format(Locale.CHINA, "%d、%s", i+1, step.getContent()));
      multiItems.add(step);
    }
    routeItemRecyclerView.setDataList(multiItems);
    routeItemRecyclerView.closeLoad();
    frameLayout.addView(routeItemRecyclerView.getContentView());
    // Only walking routes show the navigation button; all other route types hide it.
    btnNavigation.setVisibility(routeLine.getDataType() == RouteType.LINE_WALK.ordinal() ? View.VISIBLE : View.GONE);
  }

  @OnClick({R.id.btn_collect, R.id.btn_share, R.id.btn_navigation})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_collect:
        // Converts the route to its stored form and saves it, then confirms with a toast.
        DMCollectRoute dmCollectRoute = DBEntityConvert.routeLine2CollectRoute(routeLine);
        DMCollectRouteDBHelper.getInstance().insertItem(dmCollectRoute);
        ToastUtil.showToast(context,"收藏成功！");
        break;
      case R.id.btn_share:
        MapHelperBuilder.createShareHelper(context).shareRouteLine(routeLine);
        break;
      case R.id.btn_navigation:
        // Navigates the whole route, starting from the location passed in the intent.
        MapCommonUtil.startNavigationByRouteLine(this, routeLine, location);
        break;
      default:
        break;
    }
  }

  @Override protected void onItemClick(Serializable obj, int viewId, int position, int typeCode) {
    // short click: navigation request on a route step
    if (typeCode == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_SHORT
        && obj instanceof DMRouteStep) {
      DMRouteStep step = (DMRouteStep)obj;
      // The step's exit becomes the destination and its entry becomes the start. Both are tagged
      // with the current map engine type.
      if (viewId == R.id.btn_route_navigation) {
        DMPoi dmPoi = new DMPoi();
        dmPoi.setMapType(MapHelperBuilder.getMapEngineType());
        dmPoi.setLat(step.getExit().getLatitude());
        dmPoi.setLon(step.getExit().getLongitude());

        DMLocation loc = new DMLocation();
        loc.setMapType(MapHelperBuilder.getMapEngineType());
        loc.setLocation(step.getEnter());

        MapCommonUtil.startNavigationByDMPoi(this, dmPoi, loc);
      }
    }
  }

  /**
   * A null route, null steps and an empty step list all close the screen. Returns true only when
   * there is at least one step.
   */
  private boolean checkRouteLine(DMRouteLine routeLine) {
    if (routeLine == null || routeLine.getSteps() == null || routeLine.getSteps().isEmpty()) {
      finish();
      return false;
    }
    return true;
  }

  /**
   * Stores both values unchecked and always returns an intent; initialize does the checking.
   */
  public static Intent compressData(Context context, DMRouteLine routeLine, DMLocation location) {
    Intent intent = new Intent(context, RouteDetailActivity.class);
    intent.putExtra(DATA_KEY_ROUTE_LINE, routeLine);
    intent.putExtra(DATA_KEY_LOCATION, location);
    return intent;
  }
}
