package com.calreren.sdk.property

import com.calreren.sdk.persistent.KeyedStringListStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The property the user switched to is remembered by its code and made active again on the next
 * launch, as long as the app still lists it; otherwise the app starts on its own property.
 */
class JGOPropertyManagerTest {
    private class MemoryStore : KeyedStringListStore {
        var code: PropertyCode? = null
        private var items: List<String> = emptyList()
        override fun setItems(values: List<String>) { items = values }
        override fun getItems(): List<String> = items
        override fun setKey(key: PropertyCode?) { code = key }
        override fun getKey(): PropertyCode? = code
    }

    private val home = JGOProperty("home", "key-home")
    private val spa = JGOProperty("spa", "key-spa")

    @Test
    fun switchedPropertyIsActiveAgainOnRelaunch() {
        val store = MemoryStore()
        val app = AppConfig(appProperty = home, switchableProperties = listOf(spa))
        val first = JGOPropertyManager(store, app)
        val changes = mutableListOf<String>()
        first.propertyChanges.subscribe { changes += it.propertyCode.code }
        assertEquals(PropertyCode("home"), first.activePropertyCode)

        first.setActiveProperty(first.getProperty(PropertyCode("spa"))!!)
        println("stored code after switch: ${store.code}, changes=$changes")
        assertEquals(listOf("spa"), changes)

        val relaunched = JGOPropertyManager(store, app)
        assertEquals(PropertyCode("spa"), relaunched.activePropertyCode)
        assertTrue(relaunched.hasProperty(PropertyCode("home")))

        // An app that no longer lists the stored property starts on its own one.
        val trimmed = JGOPropertyManager(store, AppConfig(appProperty = home))
        assertEquals(PropertyCode("home"), trimmed.activePropertyCode)
        assertEquals("home", trimmed.activeProperty.smsKeyword)
    }
}
