package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/** The compass on the "u/compass" event channel: while the Dart side listens, rotation-vector readings go out as heading events. */
public final class CompassPlugin implements EventStreamHandler {
    public final SensorManager sensorManager;
    public final LocationProvider locationProvider;
    public CompassListener listener;

    public CompassPlugin(Context context, BinaryMessenger messenger) {
        sensorManager = context.getSystemService(SensorManager.class);
        locationProvider = new LocationProvider(context);
        new ApiMessageChannel(messenger, "u/compass").setStreamHandler(this);
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        // A negative last heading lets the first reading out whatever it is; until the sensor
        // reports its accuracy, it counts as low (45 degrees).
        listener = new CompassListener(new float[9], new CompassOptions(arguments), locationProvider, new float[9], new float[3],
                new TimestampHolder(), new DoubleHolder(-1), new DoubleHolder(0), events, new DoubleHolder(45));
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onCancel() {
        sensorManager.unregisterListener(listener);
        listener = null;
    }
}
