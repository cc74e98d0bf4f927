/*
 * Reports the phone's compass heading in degrees to a single listener. A shared instance comes
 * from getInstance, from must supply a Context before start so the sensor manager exists, and
 * start registers this object for sensor updates. On Android 9 and lower one orientation sensor
 * gives the heading directly. On later releases onSensorChanged combines accelerometer and
 * magnetometer readings into a rotation matrix. onDestroy unregisters this object from every
 * sensor and drops the listener.
 */
package com.dm.dmmapnavigation.map.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

public class DMSensorHelper implements SensorEventListener {

    /**
     * Created lazily in getInstance with no locking; all callers then share the one instance.
     */
    private static DMSensorHelper helper;

    private DMSensorHelper() {
    }

    public static DMSensorHelper getInstance() {
        if (helper == null) {
            helper = new DMSensorHelper();
        }
        return helper;
    }

    /**
     * Set only by the first from call; later calls keep it even when they pass a different
     * Context.
     */
    private SensorManager sensorManager;

    public void from(Context context) {

        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    /**
     * Latest readings used on newer releases; they start as zeros and are replaced by each event's
     * own values array.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];
    private OnOrientationChangeListener listener;

    public void start(OnOrientationChangeListener listener) {
        if (listener != null) {
            // When a listener is given, this object is unregistered from all sensors before
            // registering again, so repeated start calls don't stack registrations.
            onDestroy();
        }
        this.listener = listener;

        //android 9 及以下使用方向传感器，更高版本将磁场传感器和加速度传感器结合使用
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);//老式做法
            //参数三，采样频率
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

        }else {
            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);

            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }

    }

    public void onDestroy() {
        sensorManager.unregisterListener(this);
        listener=null;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        float direction;//代表手机方向
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            direction = sensorEvent.values[0]; //0-360之间的浮点值
        }else {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values;
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = sensorEvent.values;
            }

            float[] values = new float[3];
            float[] R = new float[9];
            // Until both readings exist the matrix cannot be built, and no heading is reported.
            if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues)) return;
            SensorManager.getOrientation(R, values);

            // values[0] is the azimuth in radians from -π to π; negative results are shifted into
            // 0..360, so -90° becomes 270°.
            direction = (float) Math.toDegrees(values[0]);
            if (direction < 0) direction += 360;
        }

        // With no listener, for example after onDestroy, the computed heading is dropped.
        if(listener!=null){
            listener.onOrientationChangeListener(direction);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public interface OnOrientationChangeListener{
        void onOrientationChangeListener(float direction);
    }
}
