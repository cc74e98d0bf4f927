package com.dm.dmmapnavigation.ui.infer;

import android.view.View;

import java.util.List;

/**
 * 列表控件接口
 *
 * @param <T> 条目数据类型
 */
public interface MyListViewCallback<T> {
    /**
     * 没有更多数据了
     */
    void loadComplete();

    /**
     * 加载失败
     */
    void loadError();

    /**
     * 清空数据
     */
    void clearData();

    /**
     * 禁止加载更多
     */
    void closeLoad();

    /**
     * 新增一个数据
     *
     * @param data 数据
     */
    void addData(T data);

    /**
     * 新增多条数据
     *
     * @param list 数据列表
     */
    void addDataList(List<T> list);

    /**
     * 设置多条数据
     *
     * @param list 数据列表
     */
    void setDataList(List<T> list);

    /**
     * 设置顶部布局
     *
     * @param view 顶部布局
     */
    void setHeader(View view);

    /**
     * 清除顶部布局
     */
    void clearHeader();

    /**
     * 设置底部布局
     *
     * @param view 底部布局
     */
    void setFooter(View view);

    /**
     * 清除底部布局
     */
    void clearFooter();

    /**
     * 设置空布局
     *
     * @param view 空布局
     */
    void setEmptyView(View view);

    /**
     * 加载下一页
     */
    void loadNext();

    /**
     * 条目点击
     *
     * @param view     被点击的View
     * @param item     条目数据
     * @param position 条目位置
     */
    void onClick(View view, T item, int position);

    /**
     * 条目长按
     *
     * @param view     被长按的View
     * @param item     条目数据
     * @param position 条目位置
     */
    void onLongClick(View view, T item, int position);
}
