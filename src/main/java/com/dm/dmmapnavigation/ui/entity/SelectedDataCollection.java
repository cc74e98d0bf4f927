/*
 * Wraps a list of serializable elements in one Serializable object; the list is kept as the
 * reference given and is null until set.
 */
package com.dm.dmmapnavigation.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      选择列表数据载体，通过 Intent 传递，数据列表需可序列化
 */
public class SelectedDataCollection<T extends Serializable> implements Serializable {
    //数据列表
    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
