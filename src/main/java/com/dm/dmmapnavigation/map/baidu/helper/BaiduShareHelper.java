/*
 * Exposes one lazily created instance that implements the app's ShareHelper interface on top of
 * Baidu's ShareUrlSearch. Each share method checks network availability first and returns quietly
 * when offline. Otherwise it stores the text and sends one request. The result comes back through
 * one of the three onGet...ShareUrlResult methods on this same object, because the constructor
 * registers it as the listener. Each callback runs shareFailed first. On success it builds a
 * plain-text ACTION_SEND intent and starts a chooser with the stored context.
 */
package com.dm.dmmapnavigation.map.baidu.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.dm.dmmapnavigation.application.DMMapApplication;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.infer.ShareHelper;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

/**
 * Turns a location, POI or route into a short share URL through ShareUrlSearch, then opens the
 * system share chooser with a text and that URL; a failed request shows a toast with its error
 * code instead. Each request stores its text in shareContent, and
 * the matching callback reads it when the result arrives. shareContent therefore holds only the
 * text of the latest request.
 */
public class BaiduShareHelper implements ShareHelper, OnGetShareUrlResultListener {

    /**
     * Holds the single instance, and with it the Context passed on the first getInstance call, for
     * as long as this field references it.
     */
    @SuppressLint("StaticFieldLeak")
    private static BaiduShareHelper helper;

    /**
     * Used both to show failure toasts and to start the chooser activity, so it must be able to
     * start activities.
     */
    private Context context;
    private ShareUrlSearch mShareUrlSearch;
    private String shareContent;

    /**
     * Registering this object as listener is what routes every result of mShareUrlSearch to the
     * callbacks below.
     */
    private BaiduShareHelper(Context context) {
        this.context = context;
        this.mShareUrlSearch = ShareUrlSearch.newInstance();
        this.mShareUrlSearch.setOnGetShareUrlResultListener(this);
    }

    /**
     * The first call creates the instance with its context; later calls return that same instance
     * and ignore their argument.
     */
    public static BaiduShareHelper getInstance(Context context) {
        if (helper == null) {
            helper = new BaiduShareHelper(context);
        }
        return helper;
    }

    @Override
    public void shareLocation(DMLatLng location, String title) {
        // When offline, no request is made, shareContent keeps its previous value and the user
        // gets no feedback.
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) return;
        this.shareContent = title;
        // The title serves as both name and snippet of the shared location.
        this.mShareUrlSearch.requestLocationShareUrl(new LocationShareURLOption()
                .name(title).snippet(title).location(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    @Override
    public void sharePoi(DMPoi poi) {
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) return;
        // The request sends only the uid, so the name and address exist only in the text: for
        // example, name A and address B give "A:B" with an ASCII colon.
        this.shareContent = poi.getName() + ":" + poi.getAddr();
        this.mShareUrlSearch.requestPoiDetailShareUrl(new PoiDetailShareURLOption()
                .poiUid(poi.getUid()));
    }

    @Override
    public void shareRouteLine(DMRouteLine line) {
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) return;
        // A line counts as bus only if its dataType equals the LINE_BUS ordinal; any other type,
        // walking included, gets the walking prefix and walking share mode below.
        this.shareContent = line.getDataType() == RouteType.LINE_BUS.ordinal() ? "公交路线：" : "步行路线：";
        // Removes every scheme-number marker made of 方案, digits and 、, so "方案2、" disappears and
        // only the route description remains.
        this.shareContent += line.getContent().replaceAll("方案[0-9]+、", "");
        DMLatLng enter = line.getEnter();
        DMLatLng exit = line.getExit();
        // Only the line's entry and exit points are sent, with the mode that matches the prefix
        // chosen above.
        PlanNode node1 = PlanNode.withLocation(new LatLng(enter.getLatitude(), enter.getLongitude()));
        PlanNode node2 = PlanNode.withLocation(new LatLng(exit.getLatitude(), exit.getLongitude()));
        mShareUrlSearch.requestRouteShareUrl(new RouteShareURLOption()
                .from(node1).to(node2).routMode(line.getDataType() == RouteType.LINE_BUS.ordinal()
                        ? RouteShareURLOption.RouteShareMode.BUS_ROUTE_SHARE_MODE
                        : RouteShareURLOption.RouteShareMode.FOOT_ROUTE_SHARE_MODE));
    }

    @Override
    public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
        if (shareFailed(result)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Text is the stored content, a fixed signature suffix starting with 。, a newline and then
        // the short URL.
        intent.putExtra(Intent.EXTRA_TEXT, shareContent + "。 ---分享自点明出行。" +
                "\n查看详情：" + result.getUrl());
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "将短串分享到"));
    }

    @Override
    public void onGetLocationShareUrlResult(ShareUrlResult result) {
        if (shareFailed(result)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        String str = shareContent + "。 ---分享自点明出行。" + "\n查看详情：" + result.getUrl();
        // A title that already ends with 。 would give a doubled stop before the suffix, e.g. "家。。
        // ---" becomes "家。 ---".
        str = str.replaceAll("。。", "。");
        intent.putExtra(Intent.EXTRA_TEXT, str);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "将短串分享到"));
    }

    @Override
    public void onGetRouteShareUrlResult(ShareUrlResult result) {
        if (shareFailed(result)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent + "。 ---分享自点明出行。" +
                "\n查看详情：" + result.getUrl());
        intent.setType("text/plain");
        Intent it = Intent.createChooser(intent, "将短串分享到");
        if (it == null) {
            ToastUtil.showToast(context, "抱歉，分享目标选择失败");
        }
        context.startActivity(it);
    }

    /**
     * A failed request shows a toast with its error code instead of the chooser.
     */
    private boolean shareFailed(ShareUrlResult result) {
        // Any error value other than NO_ERROR counts as failure, and the toast shows the enum's
        // ordinal rather than its name.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            return false;
        }
        ToastUtil.showToast(context, "分享失败!错误码：" + result.error.ordinal());
        return true;
    }
}
