/*
 * Sends one app_start event as JSON to an analytics server, tagged with a short device ID that is
 * made once and kept in private shared preferences. sendStartEvent builds the payload, calling
 * getDeviceId for the ID, then POSTs it on the IO dispatcher. Errors while building or sending are
 * caught and logged, not thrown.
 */
package com.evritro.data

import android.content.Context
import android.util.Log
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AnalyticsHelper {

    private const val SERVER_URL = "http://203.0.113.10:8081/analytics"
    private const val PREFS_NAME = "analytics_prefs"
    private const val KEY_DEVICE_ID = "device_id"

    /** Генерирует/получает постоянный ID устройства */
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var deviceId = prefs.getString(KEY_DEVICE_ID, null)
        // On first use only, the 36-character random UUID string is cut to its first 12
        // characters, for example 8 hex digits, a hyphen and 3 more hex digits; later calls return
        // that stored value.
        if (deviceId == null) {
            // первый запуск — создаём "анонимный" ID
            deviceId = UUID.randomUUID().toString().take(12) // короткий
            // apply() saves in the background, but the preferences object returns the new ID at
            // once.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply()
        }
        return deviceId
    }

    /** Отправка события старта приложения */
    suspend fun sendStartEvent(context: Context, appVersion: String) {
        // Network work runs on the IO dispatcher, so callers may start this from the main thread.
        withContext(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                // Получаем имя приложения из манифеста
                val appName = context.applicationInfo
                    .loadLabel(context.packageManager)
                    .toString()

                val json = JSONObject().apply {
                    put("event", "app_start")
                    put("app_name", appName)
                    put("app_version", appVersion)
                    put("device_id", getDeviceId(context))
                    put("platform", "android")
                    // Time is printed in UTC with a literal Z suffix; a fresh SimpleDateFormat is
                    // made on each call because that class keeps mutable state.
                    put("timestamp", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()))
                }

                // The system property evritro.analytics.url points the event at another server.
                val url = URL(System.getProperty("evritro.analytics.url", SERVER_URL))
                conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    // doOutput enables the request body; with both timeouts at 5000 ms, an
                    // unreachable server fails after about 5 seconds per phase.
                    doOutput = true
                    connectTimeout = 5000
                    readTimeout = 5000
                }

                OutputStreamWriter(conn.outputStream).use { os ->
                    os.write(json.toString())
                    os.flush()
                }

                // Reading responseCode waits for the server's reply; the code is only logged,
                // never checked.
                val responseCode = conn.responseCode
                Log.d("Analytics", "Отправлено: $json, ответ: $responseCode")
            } catch (e: Exception) {
                Log.e("Analytics", "Ошибка отправки: ${e.message}")
            } finally {
                // Runs on success and on failure; conn is still null if building the URL or
                // opening the connection threw.
                conn?.disconnect()
            }
        }
    }
}
