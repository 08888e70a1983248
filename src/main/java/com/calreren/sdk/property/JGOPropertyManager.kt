package com.calreren.sdk.property

import com.calreren.sdk.persistent.KeyedStringListStore
import com.calreren.sdk.util.Observable
import com.calreren.sdk.util.Subject
import com.calreren.sdk.property.AppConfig
import com.calreren.sdk.property.PropertyCode

/**
 * This class is responsible for managing what property is currently active
 */
class JGOPropertyManager(
    private val globalSettings: KeyedStringListStore,
    app: AppConfig
) {
    /**
     * Keyed by property code; the first property stored under a code is kept, and later ones with
     * that code are ignored.
     */
    private val allProperties = HashMap<PropertyCode, JGOProperty>()

    @get:Synchronized
    var activeProperty: JGOProperty = app.appProperty
        private set

    private val propertyChangesSubject = Subject<JGOProperty>()

    val propertyChanges: Observable<JGOProperty>
        get() = propertyChangesSubject

    init {
        // The default goes in first, so a config entry with the same code never replaces it.
        allProperties[app.appProperty.propertyCode] = app.appProperty
        for (property in app.switchableProperties) {
            if (allProperties[property.propertyCode] == null) {
                allProperties[property.propertyCode] = property
            }
        }

        val persistedProperty: JGOProperty? = run {
            // Look up the previous active property; fall back to the default if it is no longer configured.
            val persistedPropertyKey = globalSettings.getKey()
            // Only app.switchableProperties is searched, so a property activated at runtime outside that
            // list is not restored.
            persistedPropertyKey?.let { key ->
                app.switchableProperties.firstOrNull { it.propertyCode == key }
            }
        }

        // Goes through the setter even for the default, so the first value is emitted and
        // persisted.
        setActiveProperty(persistedProperty ?: app.appProperty)
    }

    @Synchronized
    fun setActiveProperty(aProperty: JGOProperty) {
        val propertyCode = aProperty.propertyCode
        // A different instance with a known code becomes active, but getProperty still returns the
        // first one stored.
        if (allProperties[propertyCode] == null) {
            allProperties[propertyCode] = aProperty
        }

        activeProperty = aProperty
        // Observers are notified while the lock is held, before the key is persisted.
        propertyChangesSubject.emit(aProperty)
        globalSettings.setKey(aProperty.propertyCode)
    }

    @get:Synchronized
    val activePropertyCode: PropertyCode
        get() = activeProperty.propertyCode

    fun getProperty(propCode: PropertyCode) = allProperties[propCode]

    fun hasProperty(propCode: PropertyCode) = getProperty(propCode) != null

    /**
     * Every known property code, including properties that were made active
     * without being part of the app config list.
     */
    val properties: Set<PropertyCode> get() = allProperties.keys
}
