/*
 * Watches the accelerometer and calls OnShakeListener.onShake when the device moves fast enough.
 * The constructor registers at once through start; stop unregisters, and start can register again
 * later. Each accepted reading is compared with the previous one, readings closer together than
 * the interval are dropped, and the first reading after start only sets the baseline.
 */
package com.solrolio.caixiangji.Listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测：创建即开始监听加速度传感器，短时间内加速度变化超过阈值即为一次摇动
 */
public class ShakeListener implements SensorEventListener {

    /**
     * 加速度变化速度阈值
     */
    private static final int SPEED_THRESHOLD = 3000;
    /**
     * 两次检测的最小时间间隔（毫秒）
     */
    private static final int UPDATE_INTERVAL_TIME = 70;

    private final Context context;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;

    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    /**
     * False until a baseline reading exists; start resets it so that a stale baseline from before
     * stop is never compared.
     */
    private boolean hasLast;

    public ShakeListener(Context context) {
        this.context = context;
        start();
    }

    /**
     * 开始监听
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                hasLast = false;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = SystemClock.elapsedRealtime();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Together with the first-reading return below, this guard means timeInterval is at least
        // 70 whenever speed is computed, so the division never divides by zero.
        if (hasLast && timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = !hasLast;
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastUpdateTime = currentUpdateTime;
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
        if (first) {
            return;
        }
        // Change in acceleration per millisecond, scaled by 10000: a change of 21 over 70 ms gives
        // 21 / 70 * 10000 = 3000, exactly reaching the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // With no listener set, shakes are still detected but dropped.
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 摇动回调
     */
    public interface OnShakeListener {
        void onShake();
    }
}
