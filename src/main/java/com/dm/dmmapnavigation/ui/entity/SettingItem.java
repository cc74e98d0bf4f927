/*
 * Turns one AppLocalData.SETTING constant into a list row: the constructor copies the setting's
 * NAME and DESCRIPTION into the row, and getTips shows the setting's currently stored value as the
 * row's tip text.
 */
package com.dm.dmmapnavigation.ui.entity;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.ui.base.BaseListItem;

import java.io.Serializable;

public class SettingItem extends BaseListItem implements Serializable {

    private AppLocalData.SETTING settingItem;

    /**
     * Passing a null setting throws NullPointerException when NAME is read, so a new item always
     * starts with a non-null setting.
     */
    public SettingItem(AppLocalData.SETTING settingItem) {
        this.settingItem = settingItem;
        setContent(settingItem.NAME);
        setDescription(settingItem.DESCRIPTION);
    }

    /**
     * Integer settings hold stored indexes that are looked up in their value tables; for example,
     * a stored ROUTE_DISTANCE_VALUE index n returns the value string of DISTANCE_VALUE item n.
     * DIRECTION_AB true gives front/back/left/right wording and false gives east/west/south/north,
     * TTS_ENGINE shows nothing, and any other setting falls through to the base tips.
     */
    @Override
    public String getTips() {
        if (settingItem != null) {
            switch (settingItem) {
                case MAP_ENGINE:
                    return AppLocalData.MAP_ENGINE_VALUE.getItemStrByIndex(
                            AppLocalData.getIntegerSetting(settingItem));
                case ROUTE_DISTANCE_VALUE:
                    return AppLocalData.DISTANCE_VALUE.findItemByIndex(
                            AppLocalData.getIntegerSetting(settingItem)).getValueStr();
                case ROUTE_DEFLECTION_VALUE:
                    return AppLocalData.DEFLECTION_VALUE.findItemByIndex(
                            AppLocalData.getIntegerSetting(settingItem)).getValueStr();
                case DIRECTION_AB:
                    return AppLocalData.getBooleanSetting(settingItem) ? "前后左右" : "东西南北";
                case TTS_ENGINE:
                    return "";
            }
        }

        return super.getTips();
    }

    public AppLocalData.SETTING getSettingItem() {
        return settingItem;
    }

    public void setSettingItem(AppLocalData.SETTING settingItem) {
        this.settingItem = settingItem;
    }

    @Override
    public String toString() {
        return super.toString() +
                "SettingItem{" +
                "settingItem=" + settingItem +
                "}";
    }
}
