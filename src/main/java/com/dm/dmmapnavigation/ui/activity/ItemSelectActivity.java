/*
 * A generic pick-one list screen. Callers pack a list of KeyValueItem, with optional footer text,
 * into an intent through compressData and start it for a result. initRecyclerView unpacks the list
 * and shows it. A short click returns that row's item under RESULT_KEY_DATA with
 * RESULT_CODE_SUCCESS and closes the screen. A missing or empty list closes it at once with
 * RESULT_CODE_FAIL.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.entity.SelectedDataCollection;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.Serializable;
import java.util.List;

public class ItemSelectActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<KeyValueItem>> {
    /**
     * Backing out yields Activity.RESULT_CANCELED, which is also 0. Callers therefore cannot tell
     * a cancel apart from RESULT_CODE_FAIL.
     */
    public static final int RESULT_CODE_FAIL = 0;
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final String RESULT_KEY_DATA = "RESULT_KEY_DATA";
    private static final String INTENT_KEY_DATA_COLLECTION = "INTENT_KEY_DATA_COLLECTION";
    private static final String INTENT_KEY_DATA_FOOTER_CONTENT = "INTENT_KEY_DATA_FOOTER_CONTENT";
    private SelectedDataCollection dataCollection;

    @Override
    protected void initRecyclerView() {
        recyclerView = new KeyValueQuickRecyclerView<>(context, uiHandler);
        Serializable serializable = getIntent().getSerializableExtra(INTENT_KEY_DATA_COLLECTION);
        if (serializable instanceof SelectedDataCollection)
            dataCollection = (SelectedDataCollection) serializable;

        // Either a null collection or an empty list fails the screen. The return stops any data or
        // footer from being set.
        if (dataCollection == null || UiCommonUtil.listIsEmpty(dataCollection.getDataList())) {
            setResult(RESULT_CODE_FAIL);
            finish();
            return;
        }

        recyclerView.setDataList(dataCollection.getDataList());
        recyclerView.closeLoad();

        String footerContent = getIntent().getStringExtra(INTENT_KEY_DATA_FOOTER_CONTENT);
        if (!TextUtils.isEmpty(footerContent)) {
            // The footer is a single-text layout. A null or empty footer string shows no footer.
            ViewBuilderUtil builderUtil = new ViewBuilderUtil(context, R.layout.view_header_single_text, null);
            builderUtil.setViewText(R.id.text, footerContent);
            recyclerView.setFooter(builderUtil.getContentView());
        }
    }

    @Override
    protected void setActivityTitle() {
    }

    @Override
    protected void onItemClick(Serializable result, int viewId, int position, int actionType) {
        // Only a non-null item with a short click produces a result. Other actions are ignored
        // and the screen stays open.
        if (result == null || actionType != UiHandlerDataCompressUtil.KEY_TYPE_CLICK_SHORT) return;
        Intent intent = new Intent();
        // The clicked item is returned as it was sent. The caller's instanceof checks decide how
        // it is used; for example, CommonSettingActivity expects a SimplePoiItem.
        intent.putExtra(RESULT_KEY_DATA, result);
        setResult(RESULT_CODE_SUCCESS, intent);
        finish();
    }

    public static <E extends KeyValueItem> Intent compressData(Context context, List<E> dataList) {
        SelectedDataCollection collection = new SelectedDataCollection<>();
        collection.setDataList(dataList);

        Intent intent = new Intent(context, ItemSelectActivity.class);
        intent.putExtra(INTENT_KEY_DATA_COLLECTION, collection);
        return intent;
    }

    /**
     * Same as the two-argument overload, plus the footer text. initRecyclerView skips the footer
     * when this is null or empty.
     */
    public static <E extends KeyValueItem> Intent compressData(Context context, List<E> dataList, String footerContent) {
        SelectedDataCollection collection = new SelectedDataCollection<>();
        collection.setDataList(dataList);

        Intent intent = new Intent(context, ItemSelectActivity.class);
        intent.putExtra(INTENT_KEY_DATA_COLLECTION, collection);
        intent.putExtra(INTENT_KEY_DATA_FOOTER_CONTENT, footerContent);
        return intent;
    }

}
