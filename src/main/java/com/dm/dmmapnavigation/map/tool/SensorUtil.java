/*
 * Computes a compass heading in whole degrees from accelerometer and magnetometer readings and
 * broadcasts it to any number of registered listeners. The single instance comes from getInstance;
 * initialize registers it with the sensor manager and terminate unregisters it. Listeners can be
 * added or removed independently of that. onSensorChanged keeps the latest reading of each sensor
 * and builds a rotation matrix once both exist. callbackDirection forwards a heading only when it
 * differs from the last one sent.
 */
package com.dm.dmmapnavigation.map.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashSet;
import java.util.Set;

public class SensorUtil implements SensorEventListener {

    /**
     * A set, so registering the same listener twice keeps one entry, which is notified once.
     */
    private final Set<OnDirectionChangeListener> listeners = new HashSet<>();

    private SensorManager manager;
    /**
     * Starts at 0, so a first heading of exactly 0 is not reported until the heading has changed.
     */
    private int lastDirection = 0;

    /**
     * The most recent event values for each sensor; each stays null until its sensor has reported.
     */
    private float[] gravity;
    private float[] geomagnetic;

    private SensorUtil() {
    }

    /**
     * 单例
     */
    private static final class UtilHolder {
        /**
         * Created when the holder class is first loaded, on the first getInstance call; the JVM's
         * class initialization runs this once.
         */
        static final SensorUtil util = new SensorUtil();
    }

    /**
     * 初始化，需要手动调用
     */
    public void initialize(Context context) {
        // Each call registers again without unregistering first; with no sensor service, manager
        // stays null and nothing is registered.
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        Sensor gSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor cSensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        manager.registerListener(this, gSensor, SensorManager.SENSOR_DELAY_NORMAL);
        manager.registerListener(this, cSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 注册监听
     */
    public void registerListener(OnDirectionChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * 解除监听
     */
    public void unregisterListener(OnDirectionChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 释放 Sensor，需要手动管理，在退出应用时调用
     * 不管是否 {@link #initialize} 过，都可以调用此方法
     */
    public void terminate() {
        if (manager != null) {
            manager.unregisterListener(this);
            manager = null;
        }
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static SensorUtil getInstance() {
        return UtilHolder.util;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values;
                break;
        }
        if (gravity != null && geomagnetic != null) {
            float[] R = new float[9];
            float[] values = new float[3];
            if (SensorManager.getRotationMatrix(R, null, gravity, geomagnetic)) {
                SensorManager.getOrientation(R, values);
                double degree = Math.toDegrees(values[0]);
                if (degree < 0) degree += 360;
                // Adding 0.5 before truncating rounds to the nearest degree, so 359.6 becomes 360
                // and results range over 0..360.
                int result = (int) (degree + 0.5d);
                callbackDirection(result);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    /**
     * 回调方向变化
     */
    private void callbackDirection(int direction) {
        if (lastDirection == direction) {
            return;
        }
        // lastDirection is updated only after every listener has been called.
        for (OnDirectionChangeListener listener : listeners) {
            listener.onDirectionChange(direction);
        }
        lastDirection = direction;
    }

    /**
     * 方向变化监听
     */
    public interface OnDirectionChangeListener {
        /**
         * 方向变化
         *
         * @param direction 方向
         */
        void onDirectionChange(int direction);
    }
}
