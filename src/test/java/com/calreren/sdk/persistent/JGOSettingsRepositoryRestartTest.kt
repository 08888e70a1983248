/*
 * Checks that settings written through one JGOSettingsRepository outlive it. A second repository,
 * built from the same clock, property manager and preferences factory, must read back the app
 * version, session key and server that the first one stored. Both repositories get their settings
 * databases from SharedPreferences files named after the property code. Because of that, the
 * second one sees what the first wrote once flush has run.
 */
package com.calreren.sdk.persistent

import android.content.Context
import com.calreren.sdk.android.JGOSharedPreferencesSettingsDatabase
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.property.AppConfig
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.property.PropertyCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Settings written through one repository are read back by a new one built on the same preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JGOSettingsRepositoryRestartTest {
    /**
     * In-memory KeyedStringListStore for the property manager: its key and item list last only as
     * long as this instance, and the single manager built below is shared by both repositories.
     */
    private class MemoryStore : KeyedStringListStore {
        private var code: PropertyCode? = null
        private var items: List<String> = emptyList()
        override fun setItems(values: List<String>) { items = values }
        override fun getItems(): List<String> = items
        override fun setKey(key: PropertyCode?) { code = key }
        override fun getKey(): PropertyCode? = code
    }

    private val app = RuntimeEnvironment.getApplication()
    private val clock = object : Clock {
        override fun currentTimeMillis() = System.currentTimeMillis()
        override fun elapsedRealtime() = 0L
    }
    /**
     * Each property code gets its own private preferences file, "JGOSettings-" followed by the
     * code; with only the home property configured, both repositories open the same file.
     */
    private val prefs = SettingsDatabaseFactory { code ->
        JGOSharedPreferencesSettingsDatabase(app, app.getSharedPreferences("JGOSettings-${code.code}", Context.MODE_PRIVATE))
    }
    private val propertyManager = JGOPropertyManager(MemoryStore(), AppConfig(JGOProperty("home", "key-home")))

    /**
     * Each call builds a fresh repository over the same field values, passing the one factory for
     * both database arguments, so a second call models a restart over unchanged storage.
     */
    private fun repository() = JGOSettingsRepository(clock, propertyManager, prefs, prefs, false)

    @Test
    fun settingsSurviveRestartOfTheirStore() {
        val first = repository()
        first.setAppVersion("42")
        first.setUserSessionKey("session-1")
        first.setReturnTimeout(30)
        first.setServer("http://127.0.0.1:8080")
        // flush runs before the second repository exists, so that repository reads what was
        // written out rather than anything held in the first one.
        first.flush()

        val restarted = repository()
        println("after restart: appVersion=${restarted.getAppVersion()} session=${restarted.getUserSessionKey()} " +
            "homeTimeout=${restarted.getSessionCount()} server=${restarted.getServer()}")
        assertEquals("42", restarted.getAppVersion())
        assertEquals("session-1", restarted.getUserSessionKey())
        assertEquals(30, restarted.getSessionCount())
        assertEquals("http://127.0.0.1:8080", restarted.getServer())
    }
}
