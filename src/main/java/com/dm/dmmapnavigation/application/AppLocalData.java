/*
 * Stores and reads the app's user settings in the default SharedPreferences, keyed by the SETTING
 * enum. Each SETTING constant carries its preference key, value type, default, display text and a
 * bit mask saying whether it is persisted and whether the settings screen shows it. Choice-type
 * settings hold the ordinal of a constant from the value enums below, and each of those enums maps
 * an ordinal back to a constant with its own fallback. initialize must run before any getter or
 * setter, because every one of them uses the static SharedPreferences without a null check.
 */
package com.dm.dmmapnavigation.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppLocalData {
    /**
     * Besides being a zero default, this value is also the handle type of settings that are
     * neither saved nor shown.
     */
    private final static int DEFAULT = 0;
    private final static int DEFAULT_NEGATIVE = -1;
    private final static boolean DEFAULT_TRUE = true;
    /**
     * Stays null until initialize is called; every read and write below goes through it.
     */
    private static SharedPreferences sp;

    //设置项处理类型：保存 / 显示
    private final static int SAVE_IN = 1;
    private final static int SHOW_IN = 2;

    /***
     * init
     */
    static void initialize(Context context) {
        // Only the first call binds the preferences; later calls keep the existing instance.
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * 设置数据
     *
     * @param setting
     */
    public static void setAppLocationData(SETTING setting, Object value) {
        // Only VALUE_TYPE is checked here, not the SAVE_IN flag. A value whose runtime type does
        // not match is dropped without error, for example an Integer passed for a Boolean setting.
        if (setting == null || setting.VALUE_TYPE == null) {
            return;
        }
        if (setting.VALUE_TYPE == Integer.class) {
            if (value instanceof Integer) {
                sp.edit().putInt(setting.KEY, (Integer) value).apply();
            }
        } else if (setting.VALUE_TYPE == Boolean.class) {
            if (value instanceof Boolean) {
                sp.edit().putBoolean(setting.KEY, (Boolean) value).apply();
            }
        }
    }

    private static boolean checkLocationSetting(SETTING setting) {
        return setting != null && setting.isSave();
    }

    /**
     * 获取布尔数据
     * @param setting
     * @return
     */
    public static boolean getBooleanSetting(final SETTING setting) {
        // Settings that are not saved or not Boolean fall through to true. A Boolean setting with
        // nothing stored yet returns its VALUE_DEFAULT.
        if (checkLocationSetting(setting)) {
            if (setting.VALUE_TYPE == Boolean.class) {
                return sp.getBoolean(setting.KEY, (Boolean) setting.VALUE_DEFAULT);
            }
        }
        return true;
    }

    /**
     * 获取Integer数据
     * @param setting
     * @return
     */
    public static int getIntegerSetting(final SETTING setting) {
        // For example, TTS_DM_VOLUME with nothing stored returns its default 8, and SEARCH_TAG
        // returns -1 because its null VALUE_TYPE makes isSave false.
        if (checkLocationSetting(setting)) {
            if (setting.VALUE_TYPE == Integer.class) {
                return sp.getInt(setting.KEY, (Integer) setting.VALUE_DEFAULT);
            }
        }
        return -1;
    }

    /**
     * 缓存 boolean 数据
     * @param key
     * @param value
     */
    public static void saveBoolean(final String key, final boolean value) {
        // Raw key access that bypasses SETTING; these keys share one preference file with the
        // SETTING keys, so a key equal to a SETTING.KEY overwrites that setting.
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 读取 boolean 数据
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(final String key, final boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /***
     * 设置项
     */
    public enum SETTING {
        /**随意走开关（自动搜索附近POI）*/
        AUTO_SEARCH_NEARBY_POI_ENABLE("SETTING_AUTO_SEARCH_NEARBY_POI_ENABLE", Boolean.class,
                DEFAULT_TRUE, "随意走开关", "", SAVE_IN),
        /**Tts工具切换*/
        TTS_ENGINE("SETTING_TTS_ENGINE", Integer.class,
                TTS_ENGINE_VALUE.DM.ordinal(), "语音设置", "", SAVE_IN | SHOW_IN),
        /**使用自带语音库*/
        TTS_DM_SETTING("SETTING_TTS_DM_SETTING", null,
                null, "使用自带语音库", "", DEFAULT),
        /**使用第三方语音库*/
        TTS_SYSTEM_SETTING("SETTING_TTS_SYSTEM_SETTING", null,
                null, "使用第三方语音库", "", DEFAULT),
        /**TTS角色设置*/
        TTS_DM_ROLE("SETTING_DM_TTS_ROLE", Integer.class,
                DM_TTS_ROLE.XIAO_YAN.ordinal(), "发音人选择", "", SAVE_IN),
        /**TTS音量设置*/
        TTS_DM_VOLUME("SETTING_DM_TTS_VOLUME", Integer.class,
                8, "音量设置", "", SAVE_IN),
        /**TTS语速设置*/
        TTS_DM_SPEED("SETTING_DM_TTS_SPEED", Integer.class,
                4, "语速设置", "", SAVE_IN),
        /**TTS音调设置*/
        TTS_DM_PITCH("SETTING_DM_TTS_PITCH", Integer.class,
                5, "音调设置", "", SAVE_IN),
        /**设置默认地图引擎*/
        MAP_ENGINE("SETTING_MAP_ENGINE", Integer.class,
                MAP_ENGINE_VALUE.AMAP.ordinal(), "地图引擎", "", SAVE_IN | SHOW_IN),
        /**启用距离播报*/
        ROUTE_DISTANCE_ENABLE("SETTING_ROUTE_DISTANCE_ENABLE", Boolean.class,
                DEFAULT_TRUE, "距离播报开关", "", SAVE_IN),
        /**距离播报值设置*/
        ROUTE_DISTANCE_VALUE("SETTING_ROUTE_DISTANCE_VALUE", Integer.class,
                DISTANCE_VALUE.VALUE_50.ordinal(), "距离播报", "导航过程中每隔一段距离播报到目的地的剩余距离，在导航页面可随时打开关闭该提示", SAVE_IN | SHOW_IN),
        /**启用偏离角度设置*/
        ROUTE_DEFLECTION_ENABLE("SETTING_ROUTE_DEFLECTION_ENABLE", Boolean.class,
                DEFAULT_TRUE, "道路偏角开关", "", SAVE_IN),
        /**道路偏离角度设置*/
        ROUTE_DEFLECTION_VALUE("SETTING_ROUTE_DEFLECTION_VALUE", Integer.class,
                DEFLECTION_VALUE.VALUE_45.ordinal(), "道路偏角", "导航过程中偏离大于该角度时播报，在导航页面可随时打开关闭该提示", SAVE_IN | SHOW_IN),
        /**启用方向播报设置*/
        DIRECTION_ENABLE("SETTING_DIRECTION_ENABLE", Boolean.class,
                true, "方向播报开关", "", SAVE_IN),
        /**方向播报类型*/
        DIRECTION_AB("SETTING_DIRECTION_TYPE", Boolean.class,
                true, "方向播报类型", "", SAVE_IN | SHOW_IN),
        /**附近设置关键字*/
        SEARCH_TAG("SETTING_SEARCH_TAG", null,
                null, "附近列表设置", "", SHOW_IN),
        /**常用地点列表*/
        COMMON_ITEM("SETTING_COMMON_ITEM", null,
                null, "常用地点设置", "", SHOW_IN),
        /**常用地点是否显示开关*/
        COMMON_VISIBLE("SETTING_COMMON_VISIBLE", Boolean.class,
                DEFAULT_TRUE, "常用地点显示开关", "", SAVE_IN),
        /**后台保护*/
        APP_BATTERY_IGNORING("", null,
                null, "后台保护设置", "当出现锁屏不播报时，请在系统设置中将点明出行设为受保护应用或允许后台运行。", SHOW_IN),
        /**建议反馈*/
        APP_FEEDBACK("SETTING_APP_FEEDBACK", null,
                null, "问题或建议反馈", "", DEFAULT),
        /**分享点明出行*/
        APP_SHARE("SETTING_APP_SHARE", null,
                null, "分享点明出行给好友", "", SHOW_IN),
        /**关于*/
        APP_ABOUT("SETTING_APP_ABOUT", null,
                null, "关于", "", SHOW_IN);

        /**
         * APP_BATTERY_IGNORING has an empty key, but its null VALUE_TYPE keeps it out of every
         * typed read and write.
         */
        public String KEY;
        /**
         * Must be the boxed form of VALUE_TYPE, because the typed getters cast it to Boolean or
         * Integer when passing it as the default.
         */
        public Object VALUE_DEFAULT;
        public Class VALUE_TYPE;
        public String NAME;
        public String DESCRIPTION;
        /**
         * For example, DIRECTION_AB holds SAVE_IN | SHOW_IN = 3, COMMON_VISIBLE holds 1, and the
         * DEFAULT settings hold 0.
         */
        int HANDLE_TYPE;

        /***
         * setting构造方法
         *
         * @param key
         * @param valueType
         * @param defaultValue
         * @param name
         * @param description
         * @param handleType 是否保存\是否在设置页面显示
         */
        SETTING(String key, Class valueType, Object defaultValue, String name, String description, int handleType) {
            KEY = key;
            VALUE_DEFAULT = defaultValue;
            VALUE_TYPE = valueType;
            NAME = name;
            DESCRIPTION = description;
            HANDLE_TYPE = handleType;
        }

        /**
         * For example, SEARCH_TAG fails because it carries only SHOW_IN, and TTS_DM_SETTING fails
         * because its handle type is 0.
         */
        public boolean isSave() {
            // Needs both the SAVE_IN bit and a value type.
            return ((HANDLE_TYPE & SAVE_IN) == SAVE_IN) && VALUE_TYPE != null;
        }

        public boolean isShow() {
            // SHOW_IN is bit 1, so the masked result is either 0 or SHOW_IN.
            return (HANDLE_TYPE & SHOW_IN) == SHOW_IN;
        }
    }

    /***
     * 地图引擎
     */
    public enum MAP_ENGINE_VALUE {
        /**
         * MAP_ENGINE stores an ordinal, so reordering these constants changes which engine an
         * already saved value selects.
         */
        AMAP("高德地图"),
        BAIDU("百度地图");

        public String STR;

        MAP_ENGINE_VALUE(String str) {
            STR = str;
        }

        /**
         * An index of 1 yields BAIDU's label; any index outside 0 to 1 yields AMAP's label.
         */
        public static String getItemStrByIndex(int index) {
            for (MAP_ENGINE_VALUE type : MAP_ENGINE_VALUE.values()) {
                if (type.ordinal() == index) {
                    return type.STR;
                }
            }
            return AMAP.STR;
        }

        public static MAP_ENGINE_VALUE findItemByIndex(int index) {
            for (MAP_ENGINE_VALUE type : MAP_ENGINE_VALUE.values()) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return AMAP;
        }

    }

    /***
     * 语音引擎
     */
    public enum TTS_ENGINE_VALUE {
        /**
         * TTS_ENGINE stores an ordinal, so its default DM is saved as 1.
         */
        LOCAL("跟随系统"),
        DM("自带语音库");

        public String STR;

        TTS_ENGINE_VALUE(String str) {
            STR = str;
        }

        /**
         * The index is compared with the ordinal; any unknown index, including the -1 fallback of
         * getIntegerSetting, gives DM.
         */
        public static TTS_ENGINE_VALUE findItemByValue(int index) {
            for (TTS_ENGINE_VALUE type : TTS_ENGINE_VALUE.values()) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return TTS_ENGINE_VALUE.DM;
        }
    }

    /***
     * 偏离角度
     */
    public enum DEFLECTION_VALUE {
        /**
         * ROUTE_DEFLECTION_VALUE stores the ordinal, not VALUE, so its default VALUE_45 is saved
         * as 1.
         */
        VALUE_30(30),
        VALUE_45(45),
        VALUE_90(90),
        VALUE_135(135),
        VALUE_150(150);
        public String SUFFIX = "度";
        public int VALUE;

        DEFLECTION_VALUE(int value) {
            this.VALUE = value;
        }

        /**
         * For example, VALUE_135 yields 135 followed by SUFFIX.
         */
        public String getValueStr() {
            return VALUE + SUFFIX;
        }

        public static DEFLECTION_VALUE findItemByIndex(int index) {
            for (DEFLECTION_VALUE type : DEFLECTION_VALUE.values()) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return VALUE_45;
        }
    }

    /***
     * 道路距离
     */
    public enum DISTANCE_VALUE {
        /**
         * ROUTE_DISTANCE_VALUE stores the ordinal, so its default VALUE_50 is saved as 4.
         */
        VALUE_10(10),
        VALUE_20(20),
        VALUE_30(30),
        VALUE_40(40),
        VALUE_50(50),
        VALUE_100(100),
        VALUE_200(200);
        public String SUFFIX = "米";
        public int VALUE;

        DISTANCE_VALUE(int value) {
            this.VALUE = value;
        }

        public String getValueStr() {
            return VALUE + SUFFIX;
        }

        /**
         * An index with no matching ordinal, such as 9 or -1, gives VALUE_50.
         */
        public static DISTANCE_VALUE findItemByIndex(int index) {
            for (DISTANCE_VALUE type : DISTANCE_VALUE.values()) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return VALUE_50;
        }
    }

    /***
     * tts发音人
     */
    public enum DM_TTS_ROLE {
        /**
         * TTS_DM_ROLE saves the constant's ordinal, not the first constructor number, so XIAO_YAN
         * is stored as 0.
         */
        XIAO_YAN(3, "晓燕（女声）"),
        XIAO_YAN_HD(131, "晓燕（高清女声）"),
        XIAO_PING(53, "晓萍（女声）"),
        XIAO_PING_HD(181, "晓萍（高清女声）"),
        XIAO_MEI(15, "晓美（女声）"),
        XIAO_MEI_HD(143, "晓美（高清女声）"),
        DA_LONG(56, "大龙（男声）"),
        DA_LONG_HD(184, "大龙（高清男声）"),
        YU_FENG(4, "宇峰（男声）"),
        YU_FENG_HD(132, "宇峰（高清男声）"),
        XU_JIU(51, "许久（男声）"),
        XU_JIU_HD(179, "许久（高清男声）"),
        XU_DUO(52, "许多（男声）"),
        XU_DUO_HD(180, "许多（高清男声）");
        public int ROLE_VAR;
        public String SPEAKER;

        DM_TTS_ROLE(int var, String speaker) {
            ROLE_VAR = var;
            SPEAKER = speaker;
        }

        /**
         * The lookup goes by ordinal only; ROLE_VAR plays no part in it, and an unknown index
         * gives XIAO_YAN.
         */
        public static DM_TTS_ROLE findItemByIndex(int index) {
            for (DM_TTS_ROLE type : DM_TTS_ROLE.values()) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return DM_TTS_ROLE.XIAO_YAN;
        }
    }
}
