/*
 * Connects the accelerometer, gyroscope and gravity sensors on demand and streams their readings
 * to native code. One lazily created instance registers itself as the listener for each sensor, so
 * all events arrive in onSensorChanged, which scales them and calls the matching native update
 * method. Each connect method fills in the SensorManager and the sensor on first use, registers
 * once at game rate and records that in a per-sensor flag. The disconnect methods unregister and
 * clear the flag, keeping the manager and sensor objects for a later reconnect.
 */
package com.renroto.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class SensorInterface implements SensorEventListener
{
    /**
     * Shared singleton: every static method works on this one object, so connection state is
     * common to all callers.
     */
    public static SensorInterface instance = null;
    public static SensorInterface getInstance()
    {
        if (SensorInterface.instance == null)
        {
            SensorInterface.instance = new SensorInterface();
        }
        return (SensorInterface.instance);
    }

    /**
     * Fetched by the first connect call for any sensor and reused by the others.
     */
    private SensorManager sensor_manager = null;
    private Sensor accelerometer_sensor = null;
    private Sensor gyroscope_sensor = null;
    private Sensor gravity_sensor = null;

    /**
     * Each flag is true while its sensor is registered. The flags stop repeated registrations and
     * make disconnect do nothing when the sensor isn't registered.
     */
    private boolean accelerometer_sensor_connected = false;
    private boolean gyroscope_sensor_connected = false;
    private boolean gravity_sensor_connected = false;

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Accelerometer values come in m/s². Dividing by 9.81 and negating gives units of g
            // with the sign flipped, and the first two axes are then swapped into the native
            // call's order. A device lying flat reads about (0, 0, 9.81), giving (0, 0, -1); a raw
            // (9.81, 0, 0) gives x 0 and y 1.
            Log.e("", "[J] on sensor changed (Accelerometer) : " + event.values[0] + " " + event.values[1] + " " + event.values[2]);
            float fValue_0 = event.values[0] / 9.81F * -1;
            float fValue_1 = event.values[1] / 9.81F * -1;
            float fValue_2 = event.values[2] / 9.81F * -1;
            updateAccelerometerSensorValues(fValue_1, -fValue_0, fValue_2);
        }
        else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
        {
            Log.e("", "[J] on sensor changed (Gyroscope) : " + event.values[0] + " " + event.values[1] + " " + event.values[2]);
            // Gyroscope readings are angular rates in rad/s and pass through without scaling or
            // axis changes.
            float fValue_0 = event.values[0];
            float fValue_1 = event.values[1];
            float fValue_2 = event.values[2];
            updateGyroscopeSensorValues(fValue_0, fValue_1, fValue_2);
        }
        else if (event.sensor.getType() == Sensor.TYPE_GRAVITY)
        {
            // Gravity gets the same scaling to g and sign flip as the accelerometer but keeps the
            // device axis order, so the two callbacks differ in x and y.
            float fValue_0 = event.values[0] / 9.81F * -1;
            float fValue_1 = event.values[1] / 9.81F * -1;
            float fValue_2 = event.values[2] / 9.81F * -1;
            updateGravitySensorValues(fValue_0, fValue_1, fValue_2);
        }
    }

    /**
     * Implemented in native code and bound through JNI; each call receives one scaled sample.
     */
    public native void updateAccelerometerSensorValues(float x, float y, float z);
    public native void updateGyroscopeSensorValues(float x, float y, float z);
    public native void updateGravitySensorValues(float x, float y, float z);

    /**
     * Accuracy changes are ignored; only value events are forwarded.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Returns true when the accelerometer is registered, whether by this call or an earlier one.
     * It returns false at the first step that fails: no SensorManager, no accelerometer on the
     * device, or registerListener refusing. A failed step leaves the fields filled so far in
     * place, so a retry resumes from there.
     */
    public static boolean connectAccelerometerSensor()
    {
        Log.e("", "[JAVA] [SensorInterface] connectAccelerometerSensor()");
        if (SensorInterface.getInstance().sensor_manager == null)
        {
            SensorInterface.getInstance().sensor_manager = (SensorManager) com.renroto.tools.Manager.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            if (SensorInterface.getInstance().sensor_manager == null)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to get a SensorManager instance");
                return (false);
            }
        }
        if (SensorInterface.getInstance().accelerometer_sensor == null)
        {
            SensorInterface.getInstance().accelerometer_sensor = SensorInterface.getInstance().sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (SensorInterface.getInstance().accelerometer_sensor == null)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to get a accelerometer Sensor instance on this device");
                return (false);
            }
        }
        if (SensorInterface.getInstance().accelerometer_sensor_connected == false)
        {
            // registerListener's result becomes the connected flag, so a refused registration
            // leaves the flag false and a later call tries again.
            SensorInterface.getInstance().accelerometer_sensor_connected = SensorInterface.getInstance().
                    sensor_manager.registerListener(SensorInterface.getInstance(), SensorInterface.getInstance().accelerometer_sensor, SensorManager.SENSOR_DELAY_GAME);
            if (SensorInterface.getInstance().accelerometer_sensor_connected == false)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to connect accelerometer sensor");
                return (false);
            }
        }
        Log.e("", "successfully connected or already connected");
        return (true);
    }

    /**
     * Same steps as connectAccelerometerSensor for the gyroscope; the two share the SensorManager,
     * so whichever connects first creates it.
     */
    public static boolean connectGyroscopeSensor()
    {
        Log.e("", "[JAVA] [SensorInterface] connectGyroscopeSensor()");
        if (SensorInterface.getInstance().sensor_manager == null)
        {
            SensorInterface.getInstance().sensor_manager = (SensorManager) com.renroto.tools.Manager.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            if (SensorInterface.getInstance().sensor_manager == null)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to get a SensorManager instance");
                return (false);
            }
        }
        if (SensorInterface.getInstance().gyroscope_sensor == null)
        {
            SensorInterface.getInstance().gyroscope_sensor = SensorInterface.getInstance().sensor_manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (SensorInterface.getInstance().gyroscope_sensor == null)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to get a gyroscope Sensor instance on this device");
                return (false);
            }
        }
        if (SensorInterface.getInstance().gyroscope_sensor_connected == false)
        {
            SensorInterface.getInstance().gyroscope_sensor_connected = SensorInterface.getInstance().
                    sensor_manager.registerListener(SensorInterface.getInstance(), SensorInterface.getInstance().gyroscope_sensor, SensorManager.SENSOR_DELAY_GAME);
            if (SensorInterface.getInstance().gyroscope_sensor_connected == false)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to connect gyroscope sensor");
                return (false);
            }
        }
        Log.e("", "successfully connected or already connected");
        return (true);
    }

    /**
     * Same steps for the gravity sensor; on a device without one, getDefaultSensor returns null
     * and the method returns false.
     */
    public static boolean connectGravitySensor()
    {
        Log.e("", "[JAVA] [SensorInterface] connectGravitySensor()");
        if (SensorInterface.getInstance().sensor_manager == null)
        {
            SensorInterface.getInstance().sensor_manager = (SensorManager) com.renroto.tools.Manager.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            if (SensorInterface.getInstance().sensor_manager == null)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to get a SensorManager instance");
                return (false);
            }
        }
        if (SensorInterface.getInstance().gravity_sensor == null)
        {
            SensorInterface.getInstance().gravity_sensor = SensorInterface.getInstance().sensor_manager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (SensorInterface.getInstance().gravity_sensor == null)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to get a gravity Sensor instance on this device");
                return (false);
            }
        }
        if (SensorInterface.getInstance().gravity_sensor_connected == false)
        {
            SensorInterface.getInstance().gravity_sensor_connected = SensorInterface.getInstance().
                    sensor_manager.registerListener(SensorInterface.getInstance(), SensorInterface.getInstance().gravity_sensor, SensorManager.SENSOR_DELAY_GAME);
            if (SensorInterface.getInstance().gravity_sensor_connected == false)
            {
                Log.e("", "[JAVA] [SensorInterface] failed to connect gravity sensor");
                return (false);
            }
        }
        Log.e("", "successfully connected or already connected");
        return (true);
    }

    /**
     * Unregisters only the accelerometer from this listener, so other connected sensors keep
     * reporting, and a call while not connected does nothing. The sensor object is kept, so
     * reconnecting skips the lookup.
     */
    public static void disconnectAccelerometerSensor()
    {
        if (SensorInterface.getInstance().accelerometer_sensor_connected == true)
        {
            SensorInterface.getInstance().sensor_manager.unregisterListener(SensorInterface.getInstance(), SensorInterface.getInstance().accelerometer_sensor);
            SensorInterface.getInstance().accelerometer_sensor_connected = false;
        }
    }

    /**
     * Same as disconnectAccelerometerSensor, for the gyroscope.
     */
    public static void disconnectGyroscopeSensor()
    {
        if (SensorInterface.getInstance().gyroscope_sensor_connected == true)
        {
            SensorInterface.getInstance().sensor_manager.unregisterListener(SensorInterface.getInstance(), SensorInterface.getInstance().gyroscope_sensor);
            SensorInterface.getInstance().gyroscope_sensor_connected = false;
        }
    }

    public static void disconnectGravitySensor()
    {
        if (SensorInterface.getInstance().gravity_sensor_connected == true)
        {
            SensorInterface.getInstance().sensor_manager.unregisterListener(SensorInterface.getInstance(), SensorInterface.getInstance().gravity_sensor);
            SensorInterface.getInstance().gravity_sensor_connected = false;
        }
    }
}
