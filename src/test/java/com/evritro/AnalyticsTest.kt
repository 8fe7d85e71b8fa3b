/*
 * Starts a local HTTP server, points the analytics URL system property at it, and launches
 * MainActivity under Robolectric. It then checks the single app_start JSON body that gets posted.
 * The default time zone is moved off UTC for the run, and the property, zone and server are put
 * back in finally.
 */
package com.evritro

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evritro.data.AnalyticsHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class AnalyticsTest {
    @Test
    fun startPostsOneAppStartEventToTheConfiguredServer() {
        // Filled on the server's thread and polled by the test thread.
        val bodies = LinkedBlockingQueue<String>()
        // Port 0 lets the system pick a free port, which is read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/analytics") { exchange ->
            bodies.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val setting = System.getProperty("evritro.analytics.url")
        val zone = TimeZone.getDefault()
        // In a +05:00 zone, a local time wrongly labelled 'Z' would be five hours off and fail the
        // one-minute check below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"))
        System.setProperty("evritro.analytics.url", "http://127.0.0.1:${server.address.port}/analytics")
        try {
            // setup() creates the activity with a null saved state, which is the path that sends
            // the event.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The event is sent asynchronously, so the test waits up to 10 seconds; no event at
            // all fails the test.
            val event = JSONObject(bodies.poll(10, TimeUnit.SECONDS) ?: error("no event"))
            assertEquals("app_start", event.getString("event"))
            assertEquals("Диагностика прибора", event.getString("app_name"))
            assertEquals("1.0", event.getString("app_version"))
            assertEquals("android", event.getString("platform"))
            // The reported id must equal what AnalyticsHelper.getDeviceId returns for the same
            // activity.
            assertEquals(AnalyticsHelper.getDeviceId(activity), event.getString("device_id"))
            // The 'Z' timestamp is UTC whatever the device's zone.
            val sent = Instant.parse(event.getString("timestamp"))
            assertTrue(Duration.between(sent, Instant.now()).abs() < Duration.ofMinutes(1))
            // No second body within a second: exactly one event per start.
            assertEquals(null, bodies.poll(1, TimeUnit.SECONDS))
        } finally {
            System.setProperty("evritro.analytics.url", setting)
            TimeZone.setDefault(zone)
            server.stop(0)
        }
    }
}
