package com.evritro

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evritro.data.AnalyticsHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class AnalyticsTest {
    @Test
    fun startPostsOneAppStartEventToTheConfiguredServer() {
        val bodies = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/analytics") { exchange ->
            bodies.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val setting = System.getProperty("evritro.analytics.url")
        System.setProperty("evritro.analytics.url", "http://127.0.0.1:${server.address.port}/analytics")
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val event = JSONObject(bodies.poll(10, TimeUnit.SECONDS) ?: error("no event"))
            assertEquals("app_start", event.getString("event"))
            assertEquals("Диагностика прибора", event.getString("app_name"))
            assertEquals("1.0", event.getString("app_version"))
            assertEquals("android", event.getString("platform"))
            assertEquals(AnalyticsHelper.getDeviceId(activity), event.getString("device_id"))
            assertEquals(null, bodies.poll(1, TimeUnit.SECONDS))
        } finally {
            System.setProperty("evritro.analytics.url", setting)
            server.stop(0)
        }
    }
}
