/*
 * After a five-second delay, registers the bonus shake listener on the accelerometer. This happens
 * only when the device runs Android 8.0 or later and the bonus feature is on.
 */
package app.starter

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import app.bonus.BonusHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

class UIStarter(
    private val application: Application,
) {
    suspend fun init() {
        // runCatching discards any throwable from the body, so init returns normally even when
        // setup fails.
        runCatching {
            delay(TimeUnit.SECONDS.toMillis(5))
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (BonusHelper.isBonusFeatureOn()) {
                    val listener = BonusHelper.shakeListener
                    //注册监听器
                    val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                    //传感器类型：加速度传感器
                    with(sensorManager) {
                        // SENSOR_DELAY_UI asks for an update rate suited to UI changes, slower
                        // than the game or fastest rates.
                        registerListener(
                            listener,
                            getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_UI
                        )
                    }
                }
            }
        }
    }
}
