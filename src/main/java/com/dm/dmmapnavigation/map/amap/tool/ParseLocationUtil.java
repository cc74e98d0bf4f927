/*
 * Builds a multi-line Chinese report from an AMap location callback result for display or logging.
 * On success it lists position, accuracy, motion and address fields. On failure it lists the error
 * code, info and detail. Both cases then add the location quality report and the callback time.
 * Timestamps are formatted through a single lazily created SimpleDateFormat that all calls share.
 */
package com.dm.dmmapnavigation.map.amap.tool;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 定位回调结果定位
 */

public class ParseLocationUtil {
    /**
     * The formatter is created on first use and then reused, with each call applying its own
     * pattern to it.
     */
    private static SimpleDateFormat sdf;

    /**
     * 获取定位简要情况
     *
     * @param location 定位后的回调结果
     * @return 定位信息字符串
     */
    public static synchronized String getLocationStr(AMapLocation location) {
        // A null result gives null rather than an empty report.
        if (null == location) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        //errCode等于0代表定位成功，其他的为定位失败
        if (location.getErrorCode() == 0) {
            // Each field goes on its own line as "label: value", and the labels are padded with
            // spaces so the colons line up.
            sb.append("定位成功").append("\n");
            sb.append("定位类型: ").append(location.getLocationType()).append("\n");
            sb.append("经    度: ").append(location.getLongitude()).append("\n");
            sb.append("纬    度: ").append(location.getLatitude()).append("\n");
            sb.append("精    度: ").append(location.getAccuracy()).append("米").append("\n");
            sb.append("提 供 者: ").append(location.getProvider()).append("\n");

            sb.append("速    度: ").append(location.getSpeed()).append("米/秒").append("\n");
            sb.append("角    度: ").append(location.getBearing()).append("\n");
            // 获取当前提供定位服务的卫星个数
            sb.append("星    数: ").append(location.getSatellites()).append("\n");
            sb.append("国    家: ").append(location.getCountry()).append("\n");
            sb.append("省      : ").append(location.getProvince()).append("\n");
            sb.append("市      : ").append(location.getCity()).append("\n");
            sb.append("城市编码: ").append(location.getCityCode()).append("\n");
            sb.append("区      : ").append(location.getDistrict()).append("\n");
            sb.append("区 域 码: ").append(location.getAdCode()).append("\n");
            sb.append("地    址: ").append(location.getAddress()).append("\n");
            sb.append("兴 趣 点: ").append(location.getPoiName()).append("\n");
            //定位完成的时间
            sb.append("定位时间: ").append(formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        } else {
            sb.append("定位失败").append("\n");
            sb.append("错 误 码:").append(location.getErrorCode()).append("\n");
            sb.append("错误信息:").append(location.getErrorInfo()).append("\n");
            sb.append("错误描述:").append(location.getLocationDetail()).append("\n");
        }
        //定位质量报告
        sb.append("***定位质量报告***").append("\n");
        // The quality report is read in both the success and the failure branch, so a location
        // object without one would fail here.
        sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
        // The numeric GPS status is turned into readable text by getGPSStatusString.
        sb.append("* GPS状态：").append(getGPSStatusString(location.getLocationQualityReport().getGPSStatus())).append("\n");
        sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
        sb.append("* 网络类型：").append(location.getLocationQualityReport().getNetworkType()).append("\n");
        sb.append("* 网络耗时：").append(location.getLocationQualityReport().getNetUseTime()).append("\n");
        sb.append("****************").append("\n");
        //定位之后的回调时间
        sb.append("回调时间: ").append(formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        return sb.toString();
    }

    /**
     * 获取GPS状态的字符串
     *
     * @param statusCode
     *            GPS状态码
     * @return GPS状态描述，未知状态码返回空字符串
     */
    private static synchronized String getGPSStatusString(int statusCode) {
        // Codes 0 to 4 map to fixed Chinese messages. Any other code gives an empty string, so the
        // line then ends after the label.
        String str = "";
        switch (statusCode) {
            case 0:
                str = "GPS状态正常";
                break;
            case 1:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * 格式化时间戳
     *
     * @param timestamp 时间戳
     * @param format 时间的格式
     * @return 转换好的时间
     */
    public static String formatUTC(long timestamp, String format) {
        // "NULL" is returned only if the formatter could not be created.
        String dateStr = "NULL";
        // A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // The first call builds the formatter with its pattern. Later calls call applyPattern, so
        // a caller that asks for "HH:mm" gets that pattern even though the shared formatter was
        // first built with another.
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(format, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            sdf.applyPattern(format);
        }
        if (sdf != null) {
            // The long is boxed and formatted as epoch milliseconds in the formatter's time zone,
            // which is the default zone since none is set.
            dateStr = sdf.format(timestamp);
        }
        return dateStr;
    }
}
