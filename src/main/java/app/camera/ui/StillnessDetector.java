/*
 * Watches accelerometer events and calls the listener once the device has stayed still for more
 * than half a second after moving. Each event is compared with the previous reading, truncated to
 * whole units. The state is NORMAL until the first event, IGNORE while calm and MARK while moving.
 * The constructor only looks up the accelerometer and does not register for events.
 */
package app.camera.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

/**
 * 探测器，用于检测摄像头是不是稳定不动。
 */
public class StillnessDetector implements SensorEventListener {
	/**
	 * NORMAL holds only until the first event, which records a baseline because there is no
	 * earlier reading to compare with.
	 */
	protected static final int MARK = 2;
	protected static final int IGNORE = 1;
	protected static final int NORMAL = 0;
	public SensorManager sensorManager;  
    public Sensor accelerometer;  
    public int state;
	public long stillStartTime=0;		
	public int lastX ,lastY, lastZ;	//记录上次重力值，用于加速度的比较
	public boolean stillPending;		//是否等待回调
	public Calendar cal ; 
	public StillListener listener;

	public static StillnessDetector instance; 
	
	/**
	 * 从反馈中接收静止结果。
	 */
	public interface StillListener {
		/**
		 * 设备移动后重新保持静止时回调。
		 */
		void onStill();
	}

	public StillnessDetector(Context context) {
		state = NORMAL;
		stillPending = false;
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);  
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;	
		if (sensor == null) return;
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {	
			int x = (int)event.values[0];  
			int y = (int)event.values[1];  
			int z = (int)event.values[2];  
			cal = Calendar.getInstance();
			long now = cal.getTimeInMillis();	
			int second = cal.get(Calendar.SECOND);
			if (state == NORMAL) {
				stillStartTime = now;
				state = IGNORE;
			} else {
				int px = Math.abs(lastX - x);
				int py = Math.abs(lastY - y);
				int pz = Math.abs(lastZ - z);
				//三轴变化量的模，超过阈值视为移动
				double mp=Math.sqrt(px * px + py * py + pz * pz);
				// Readings are truncated to ints, so a change of 1 on one axis gives 1.0 and
				// counts as still, while a change of 1 on two axes gives about 1.41 and counts as
				// movement.
				if (mp>1.4) {
					state = MARK;
				} else {
					// The first calm event after movement starts the timer; any further movement
					// sets MARK again, so the timer restarts when calm returns.
					if (state == MARK) {
						stillStartTime = now;
						stillPending = true;
					}
					if (stillPending) {	
						// Fires once per movement: pending clears here, so another onStill needs a
						// new movement first.
						if (now-stillStartTime > 500) {
							stillPending = false;
							if (listener != null) {
								listener.onStill();
							}
						}
					}
					state = IGNORE;	
				}
			}
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	}
		
}
