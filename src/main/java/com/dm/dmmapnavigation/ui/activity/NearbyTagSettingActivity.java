/*
 * Lists every SearchTag except NEARBY as a row and flips that tag's visibility flag on a short
 * click, then redraws the row and shows a toast. The rows wrap the enum constants themselves, so a
 * toggle changes state that anything in the process reading SearchTag.isShow() sees, such as the
 * category list in PoiRoundActivity.
 */
package com.dm.dmmapnavigation.ui.activity;

import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearbyTagSettingActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<NearbyTagSettingActivity.MyTagItem>> {

    @Override
    protected void setActivityTitle() {
        setTitle("周边类型设置界面");
    }

    @Override
    protected void initRecyclerView() {
        recyclerView = new KeyValueQuickRecyclerView<>(context, uiHandler);
        recyclerView.setDataList(getAllTagList());
        recyclerView.closeLoad();
    }

    @Override
    protected void onItemClick(Serializable item, int viewId, int position, int type) {
        // long clicks are ignored
        if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) return;

        if (item instanceof MyTagItem) {
            SearchTag tag = ((MyTagItem) item).tag;
            // Sets the flag to the inverse of its current value, so each short click toggles
            // between shown and hidden.
            tag.setVisible(!tag.isShow());
            // Re-binds only this row so getTips is read again and shows the new state.
            recyclerView.getAdapter().notifyItemChanged(position);
            String tips = tag.isShow() ? "已设为显示" : "已设为不显示";
            ToastUtil.showToast(context, tips);
        }
    }

    private List<MyTagItem> getAllTagList() {
        List<MyTagItem> list = new ArrayList<>();
        SearchTag[] tags = SearchTag.values();
        for (SearchTag st : tags) {
            // NEARBY is left out, so the user can never hide it from this screen.
            if (st == SearchTag.NEARBY) continue;
            list.add(new MyTagItem(st));
        }
        return list;
    }

    /**
     * The row's content is the tag's label, and its tips text is recomputed from isShow() each
     * time the row is bound.
     */
    class MyTagItem extends KeyValueItem {

        private SearchTag tag;

        MyTagItem(SearchTag tag) {
            this.tag = tag;
            setHideDescription(true);
        }

        @Override
        public String getContent() {
            return tag.getItem();
        }

        @Override
        public String getTips() {
            return tag.isShow() ? "显示" : "不显示";
        }
    }
}
