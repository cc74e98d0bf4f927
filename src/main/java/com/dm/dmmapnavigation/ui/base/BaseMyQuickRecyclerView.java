/*
 * Wraps a vertical RecyclerView with divider lines and a BaseQuickAdapter into one inflated view
 * that a screen can add to its layout. The constructor inflates that view and wires the adapter,
 * and the subclass has to create the adapter first. Item taps, long presses and child-view taps
 * become Messages posted to the optional UI Handler, and load-more requests call loadNext. The
 * final list methods pass adds, replacements, headers, footers, empty views and load-more states
 * straight to the adapter, so callers only deal with this object.
 */
package com.dm.dmmapnavigation.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.infer.MyListViewCallback;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMyQuickRecyclerView<T extends Serializable, E extends BaseQuickAdapter<T, BaseViewHolder>> implements MyListViewCallback<T> {

    protected Context context;
    protected Handler uiHandler;

    // 内容View
    private View contentView;

    // 适配器
    protected E baseQuickAdapter;

    /**
     * Must assign baseQuickAdapter. It runs from the base constructor, before the subclass's own
     * field initializers and constructor body, so it cannot rely on subclass fields.
     */
    protected abstract void initQuickAdapter();

    /**
     * The Handler may be null, and then clicks are dropped instead of forwarded.
     */
    public BaseMyQuickRecyclerView(@NonNull Context context, @Nullable Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
        initView();
    }

    /**
     * 初始化View
     */
    @SuppressLint("InflateParams")
    private void initView() {
        // The adapter has to exist before anything else, because every later step registers
        // something on it.
        initQuickAdapter();
        // The view is inflated without a parent, so the root's layout_ attributes are ignored
        // until a parent assigns layout parameters.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_simple_recyclerview, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL));
        // Binding the load-more listener to this RecyclerView lets the adapter call loadNext when
        // the list scrolls to its end.
        baseQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNext();
            }
        }, recyclerView);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used as an index into the adapter's data list to fetch the
                // tapped item.
                BaseMyQuickRecyclerView.this.onClick(view, (T) adapter.getData().get(position), position);
            }
        });
        baseQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMyQuickRecyclerView.this.onLongClick(view, (T) adapter.getData().get(position), position);
                // Returning true reports the long press as handled.
                return true;
            }
        });
        initChildClickListener();
        recyclerView.setAdapter(this.baseQuickAdapter);
    }

    /**
     * 监听子条目的点击事件
     */
    @SuppressWarnings("unchecked")
    protected final void initChildClickListener() {
        // Child taps and item taps share onClick; the view id carried in the message is what
        // separates them.
        baseQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMyQuickRecyclerView.this.onClick(view, (T) adapter.getData().get(position), position);
            }
        });
        baseQuickAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMyQuickRecyclerView.this.onLongClick(view, (T) adapter.getData().get(position), position);
                return true;
            }
        });
    }

    /**
     * 获取内容View
     */
    public final View getContentView() {
        return this.contentView;
    }

    /**
     * 获取适配器
     */
    public final E getAdapter() {
        return baseQuickAdapter;
    }

    /**
     * 没有更多数据了
     */
    @Override
    public final void loadComplete() {
        baseQuickAdapter.loadMoreEnd();
    }

    /**
     * 加载失败
     */
    @Override
    public final void loadError() {
        baseQuickAdapter.loadMoreFail();
    }

    /**
     * 清空数据
     */
    @Override
    public final void clearData() {
        // Empties the adapter's current list in place and then replaces it with a new empty list.
        baseQuickAdapter.getData().clear();
        setDataList(new ArrayList<T>());
    }

    /**
     * 禁止加载更多
     */
    @Override
    public final void closeLoad() {
        baseQuickAdapter.setEnableLoadMore(false);
        // Turns off both the bottom load-more and the top up-fetch, so neither end of the list
        // asks for more data.
        baseQuickAdapter.setUpFetchEnable(false);
    }

    /**
     * 新增一个数据
     */
    @Override
    public final void addData(T data) {
        baseQuickAdapter.addData(data);
        // Returns the load-more footer to idle after new data arrives, which allows the next load
        // request. loadComplete and loadError instead mark the end or a failure.
        baseQuickAdapter.loadMoreComplete();
    }

    /**
     * 新增多条数据
     */
    @Override
    public final void addDataList(List<T> list) {
        baseQuickAdapter.addData(list);
        baseQuickAdapter.loadMoreComplete();
    }

    /**
     * 设置多条数据
     */
    @Override
    public final void setDataList(List<T> list) {
        baseQuickAdapter.setNewData(list);
    }

    /**
     * 设置顶部布局
     */
    @Override
    public final void setHeader(View view) {
        baseQuickAdapter.setHeaderView(view);
    }

    /**
     * 清除顶部布局
     */
    @Override
    public final void clearHeader() {
        baseQuickAdapter.removeAllHeaderView();
    }

    /**
     * 设置底部布局
     */
    @Override
    public final void setFooter(View view) {
        baseQuickAdapter.setFooterView(view);
    }

    /**
     * 清除底部布局
     */
    @Override
    public final void clearFooter() {
        baseQuickAdapter.removeAllFooterView();
    }

    /**
     * 设置空布局
     */
    @Override
    public final void setEmptyView(View view) {
        baseQuickAdapter.setEmptyView(view);
    }

    @Override
    public void loadNext() {
        // Does nothing by default. A subclass that fetches more data should end each request with
        // addDataList, loadComplete or loadError, which set the adapter's load-more state.
        ; // nothing
    }

    // 消息 240：条目点击事件，类型 225：短按
    @Override
    public void onClick(View view, T item, int position) {
        // Packs the message type, the short-click type, the tapped view's id, the item and its
        // position into one Message. BaseUiHandlerActivity and BaseBlackAlertDialog read these
        // back from its Bundle.
        if (uiHandler != null)
            uiHandler.sendMessage(UiHandlerDataCompressUtil.parseMessage(
                    UiHandlerDataCompressUtil.CALLBACK_DATA,
                    UiHandlerDataCompressUtil.KEY_TYPE_CLICK_SHORT,
                    view.getId(),
                    item, position));
    }

    // 消息 240：条目点击事件，类型 224：长按
    @Override
    public void onLongClick(View view, T item, int position) {
        // Sends the same message as onClick but with the long-press type, which
        // BaseBlackAlertDialog ignores.
        if (uiHandler != null)
            uiHandler.sendMessage(UiHandlerDataCompressUtil.parseMessage(
                    UiHandlerDataCompressUtil.CALLBACK_DATA,
                    UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG,
                    view.getId(),
                    item, position));
    }

}
