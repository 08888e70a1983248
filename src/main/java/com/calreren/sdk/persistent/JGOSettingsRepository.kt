/*
 * Keeps app settings in memory fields and persists them to a settings database chosen by the
 * active property code. Reading `settings` runs its factory lambda, which opens that database and
 * calls `load` to fill every field from it, and getters call `ensureLoaded` before returning a
 * field. Setters take one of three paths: some persist one key through `write` and then set the
 * field, some set only the field, and `resetAll` writes every field in one batch, so field-only
 * changes reach disk only when `resetAll` or `flush` runs. The push token, player id, session key
 * and device uuid have no backing field; `SettingDelegate` reads and writes them straight to a
 * database on each access, with the uuid in a separate one.
 */
package com.calreren.sdk.persistent

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.location.LocationFix
import com.calreren.sdk.persistent.SettingValue.BooleanValue
import com.calreren.sdk.persistent.SettingValue.FloatValue
import com.calreren.sdk.persistent.SettingValue.IntValue
import com.calreren.sdk.persistent.SettingValue.LongValue
import com.calreren.sdk.persistent.SettingValue.StringValue
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.property.PropertyCode
import kotlin.reflect.KProperty

/**
 * `prefsProvider` supplies the main settings database and `uuidPrefsProvider` the one that holds
 * only the device uuid; both are opened with the active property code.
 */
class JGOSettingsRepository(
    private val timeSource: Clock,
    private val propertyManager: JGOPropertyManager,
    private val prefsProvider: SettingsDatabaseFactory,
    private val uuidPrefsProvider: SettingsDatabaseFactory,
    private val useCache: Boolean
) : PersistentStore {

    // region Members

    // Database resolved from the active property code
    val settings: SettingsRepository by KeyedDelegate(
        { propertyManager.activePropertyCode },
        { code -> prefsProvider.openDatabase(code).also { load(it) } })

    /**
     * This factory does not call `load`, so opening this database fills no fields; only the `uuid`
     * delegate reads or writes it.
     */
    private val uuidSettings: SettingsRepository by KeyedDelegate(
        { propertyManager.activePropertyCode },
        { code -> uuidPrefsProvider.openDatabase(code) })
    // endregion

    // region Public Settings
    var startSceneId: JGOSceneId? = null
    var startContentId: JGOContentId? = null
    var homeSceneId: JGOSceneId? = null
    var homeContentId: JGOContentId? = null
    var pushNavSceneId: JGOSceneId? = null
    var pushNavContentId: JGOContentId? = null
    var pushNavSmsKeyword: String? = null
    var googleAnalyticsPropertyId: String? = null
    var promptedLocationPermission: Boolean = false
    var promptedPushPermission: Boolean = false
    var promptedCameraPermission: Boolean = false
    var promptedBluetoothPermission: Boolean = false
    var beaconRegions: String? = null
    var wiEmail: String? = null
    var wiLastNotification: Int = 0
    var riversHasSentFloodlight: Boolean = false
    /**
     * -1 is both the initial value and the default `load` uses when `IN_BEACON_ID` is missing;
     * `location2` exposes it.
     */
    var inBeaconId: Int = -1
    /**
     * This starts as LocationFix.UNKNOWN until updateLocation accepts a newer fix or resetState
     * restores it.
     */
    var location = LocationFix.UNKNOWN

    /**
     * `updateLocation` sets this to true and `resetState` sets it to false;
     * `updateLocationSettings` and `setTrackingEnabled` persist it under `LOCATION_STATUS`.
     */
    var locationStatus = true

    var statusBarTheme: SystemBarTheme? = null
    var navBarTheme: SystemBarTheme? = null
    var contentProperty: String? = null

    var appId: String? = null
    var overrideAppId: Int? = null
    var patronId: String? = null
    var serverResetKey: String? = null
    @JvmField
    var serverMinimumVersion: String? = null
    var versionInstalled: String? = null
    var serverDebugEnabled: Boolean = false
    var serverForceUpgradeRequired: Boolean = false
    var jpSettingsSite: PropertyCode? = null
    var jpSettingsServer: String? = null
    var jpSettingsDebug: Boolean = false
    var jpSettingsSecure: Boolean = true

    var scenesStack: String? = null
    /**
     * Holds a `timeSource.elapsedRealtime()` reading from `markPaused`; `clearPending` and
     * `clearAll` put it back to 0, and it reaches disk only through `resetAll`.
     */
    var whenPaused: Long = 0
    /**
     * The id that the next `nextNetworkRequestId` call hands out; `load` restores it from
     * `NETWORK_REQUEST_ID`, or 0 when that key is absent.
     */
    var networkRequestId: Long = 0
    var returnTimeoutId = 0
    var returnTimeoutResetWebview = false
    var initialized = false

    /**
     * Declaration order matters here: these delegates receive `settings` while the object is being
     * constructed, so any `load` that this triggers runs after the field defaults above have been
     * assigned and is not overwritten by them. The database instance is evaluated once, at
     * construction.
     */
    private var pushToken: String?
        by SettingDelegate<String?>(
            JGOSettingKey.PUSH_TOKEN,
            { db, key -> db.getString(key) },
            { value -> StringValue(value) },
            settings)

    /**
     * Unlike the other three delegated values, the uuid lives in `uuidSettings`, so it is kept
     * apart from the main settings database.
     */
    private var uuid: String? by SettingDelegate<String?>(
            JGOSettingKey.UUID,
            { db, key -> db.getString(key) },
            { value -> StringValue(value) },
            uuidSettings)

    private var playerID: String? by SettingDelegate<String?>(
            JGOSettingKey.PLAYER_ID,
            { db, key -> db.getString(key) },
            { value -> StringValue(value) },
            settings
    )
    private var sessionKey: String? by SettingDelegate<String?>(
            JGOSettingKey.SESSION_KEY,
            { db, key -> db.getString(key) },
            { value -> StringValue(value) },
            settings
    )
    // endregion

    inner class SettingDelegate<T>(
        private val key: JGOSettingKey,
        private val getter: (SettingsRepository, JGOSettingKey) -> T,
        private val wrapper: (T) -> SettingValue,
        private val db: SettingsRepository
    ) {
        // Reads the database on every access, with no cached copy, so a value written elsewhere is
        // seen at once.
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getter(db, key)

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // Persists immediately through `write`; a null value is wrapped as it is (for example
            // `StringValue(null)`) rather than skipped.
            write(db, key, wrapper(value))
        }
    }

    /**
     * Persists every location key from the current `location` plus `locationStatus` in a single
     * `setSettings` call, so the stored coordinates, timestamp and status are written together.
     */
    @Synchronized
    fun updateLocationSettings() {
        settings.setSettings(
                mapOf(
                        JGOSettingKey.GPS_LATITUDE to FloatValue(location.latitude),
                        JGOSettingKey.GPS_LONGITUDE to FloatValue(location.longitude),
                        JGOSettingKey.GPS_ALTITUDE to FloatValue(location.altitude),
                        JGOSettingKey.GPS_SPEED to FloatValue(location.speed),
                        JGOSettingKey.GPS_BEARING to FloatValue(location.bearing),
                        JGOSettingKey.GPS_ACCURACY to FloatValue(location.accuracy),
                        JGOSettingKey.GPS_TIMESTAMP to LongValue(location.timestamp),
                        JGOSettingKey.GPS_PROVIDER to StringValue(location.provider),
                        JGOSettingKey.LOCATION_STRING to StringValue(location.coordinatesIfValid()),
                        JGOSettingKey.LOCATION_EXTRA to StringValue(location.extraIfValid()),
                        JGOSettingKey.LOCATION_STATUS to BooleanValue(locationStatus)
                )
        )
    }

    /**
     * Only the session key is written to disk here, through its delegate; the other fields are
     * cleared in memory and reach disk only when `resetAll` next runs.
     */
    override fun clearAll() {
        setUserSessionKey(null)
        scenesStack = null
        whenPaused = 0
        contentProperty = null
        homeSceneId = null
        homeContentId = null
        startContentId = null
        startSceneId = null
        pushNavSceneId = null
        pushNavContentId = null
        pushNavSmsKeyword = null
    }

    /**
     * Writes the key before setting the field, inside the lock, so the field turns true only after
     * the write has returned.
     */
    @Synchronized
    override fun markCameraPrompted() {
        write(
                settings,
                JGOSettingKey.PROMPTED_CAMERA_PERMISSION,
                BooleanValue(true))
        promptedCameraPermission = true
    }

    @Synchronized
    override fun markPushPrompted() {
        write(
                settings,
                JGOSettingKey.PROMPTED_PUSH_PERMISSION,
                BooleanValue(true))
        promptedPushPermission = true
    }

    override fun markBluetoothPrompted() {
        write(
                settings,
                JGOSettingKey.PROMPTED_BLUETOOTH_PERMISSION,
                BooleanValue(true))
        promptedBluetoothPermission = true
    }

    /**
     * Clears the server-supplied values in memory only; none of them is written until `resetAll`.
     */
    override fun clearCredentials() {
        serverMinimumVersion = null
        serverForceUpgradeRequired = false
        serverDebugEnabled = false
    }

    /**
     * Uses elapsed realtime instead of wall-clock time, so the stored instant can be compared with
     * later `elapsedRealtime()` readings.
     */
    override fun markPaused() {
        whenPaused = timeSource.elapsedRealtime()
    }

    override fun isPushPrompted(): Boolean = promptedPushPermission

    val isCameraPrompted: Boolean get() = promptedCameraPermission

    val isLocationPrompted: Boolean get() = promptedLocationPermission

    override fun getUserSessionKey(): String? = sessionKey

    override fun setUserSessionKey(newValue: String?) {
        sessionKey = newValue
    }

    /**
     * Compares by equality, so any mismatch in either id reports a change: with a home of (A, 1),
     * passing (A, 2) returns true and passing (A, 1) returns false.
     */
    override fun hasHomeChanged(sceneId: JGOSceneId?, contentId: JGOContentId?): Boolean =
            homeSceneId != sceneId || homeContentId != contentId

    override fun clearPending() {
        whenPaused = 0
    }

    /**
     * Delegates to `ensureLoaded`, which reads `settings` so that its factory, and with it `load`,
     * can run before callers rely on the fields.
     */
    override fun ensureSettingsLoaded() {
        ensureLoaded()
    }

    /**
     * Persists under `HOME_TEMPLATE_ID` and updates `homeSceneId`, which `hasHomeChanged` and
     * `getRootSceneId` read.
     */
    @Synchronized
    override fun setSceneId(newValue: JGOSceneId?) {
        write(
                settings,
                JGOSettingKey.HOME_TEMPLATE_ID,
                StringValue(newValue?.value))
        homeSceneId = newValue
    }

    @Synchronized
    override fun setContentId(contentId: JGOContentId?) {
        write(
                settings,
                JGOSettingKey.HOME_CONTENT_ID,
                StringValue(contentId?.value))
        homeContentId = contentId
    }

    /**
     * Goes through the `uuid` delegate and so writes to the uuid database, not to the main
     * settings.
     */
    override fun setDeviceUuid(newValue: String?) {
        uuid = newValue
    }

    /**
     * Uses the same equality rule as `hasHomeChanged`, but checks the start ids that
     * `setPendingSceneId` and `setPendingContentId` store.
     */
    override fun hasStartChanged(id: JGOSceneId?, contentId: JGOContentId?): Boolean =
            startSceneId != id || startContentId != contentId

    override fun getDeviceUuid(): String? = uuid

    override fun setServerMinimumVersion(newValue: String?) {
        serverMinimumVersion = newValue
    }

    /**
     * Sets only the field; the server value reaches disk under `JP_SETTINGS_SERVER` when
     * `resetAll` runs.
     */
    override fun setServer(newValue: String?) {
        jpSettingsServer = newValue
    }

    override fun getServer(): String? {
        ensureLoaded()
        return jpSettingsServer
    }

    override fun setDebugEnabled(newValue: Boolean) {
        serverDebugEnabled = newValue
    }

    override fun getPendingContentId(): JGOContentId? = pushNavContentId

    override fun setForceUpgradeRequired(newValue: Boolean) {
        serverForceUpgradeRequired = newValue
    }

    @Synchronized
    override fun markLocationPrompted() {
        write(
                settings,
                JGOSettingKey.PROMPTED_LOCATION_PERMISSION,
                BooleanValue(true))
        promptedLocationPermission = true
    }

    override fun getDevicePushToken(): String? = pushToken

    override fun setDevicePushToken(newValue: String?) {
        pushToken = newValue
    }

    /**
     * Returns `appId`, the same field that `getStartupAppId` returns and that `setAppVersion`
     * persists under `APP_ID`.
     */
    override fun getAppVersion(): String? {
        ensureLoaded()
        return appId
    }

    override fun clearPlayerId() {
        playerID = null
    }

    /**
     * The early return skips a database write when the value is unchanged; otherwise the field is
     * set first and then persisted.
     */
    override fun setTrackingEnabled(newValue: Boolean) {
        if (locationStatus == newValue) return
        locationStatus = newValue
        write(
                settings,
                JGOSettingKey.LOCATION_STATUS,
                BooleanValue(locationStatus))
    }

    val isTrackingEnabled: Boolean
        get() {
            ensureLoaded()
            return locationStatus
        }

    override fun getPendingSceneId(): JGOSceneId? = pushNavSceneId

    override fun getPlayerId(): String? = playerID

    /**
     * True if either source is on: `serverDebugEnabled` false with `jpSettingsDebug` true gives
     * true, and only both false gives false.
     */
    override fun isDebugEnabled(): Boolean {
        ensureLoaded()
        return serverDebugEnabled or jpSettingsDebug
    }

    override fun setLocalDebugEnabled(newValue: Boolean) {
        jpSettingsDebug = newValue
    }

    override fun isLocalDebugEnabled(): Boolean {
        ensureLoaded()
        return jpSettingsDebug
    }

    /**
     * Only a strictly newer fix is accepted: with a stored timestamp of 1000, a fix stamped 1000
     * is rejected and one stamped 1001 is kept and persisted. `locationStatus` becomes true in
     * memory even when the fix is rejected.
     */
    override fun updateLocation(location: LocationFix): Boolean {
        locationStatus = true
        return if (location.timestamp > this.location.timestamp) {
            this.location = location
            updateLocationSettings()
            true
        } else {
            false
        }
    }

    // A fix without a timestamp counts as no location
    override fun getStoredLocation(): LocationFix? {
        ensureLoaded()
        val current = location
        // A negative timestamp also yields null, because only values above 0 pass this check.
        return if (current.timestamp > 0L) current else null
    }

    override fun setResetKey(newValue: String?) {
        serverResetKey = newValue
    }

    override fun setAccountKey(value: PropertyCode?) {
        jpSettingsSite = value
    }

    /**
     * Restores the unknown fix, turns tracking off and persists both, so a later `load` sees the
     * reset state.
     */
    @Synchronized
    override fun resetState() {
        location = LocationFix.UNKNOWN
        locationStatus = false
        updateLocationSettings()
    }

    override fun getAppIdOverride(): Int? {
        ensureLoaded()
        return overrideAppId
    }

    /**
     * A null override is stored as `IntValue(null)`; `load` reads it back through `getInt` without
     * a default, so it stays null.
     */
    @Synchronized
    override fun setAppIdOverride(value: Int?) {
        write(
            settings,
            JGOSettingKey.OVERRIDE_APP_ID,
            IntValue(value))
        overrideAppId = value
    }

    override fun setSecure(newValue: Boolean) {
        jpSettingsSecure = newValue
    }

    override fun isSecure(): Boolean {
        ensureLoaded()
        return jpSettingsSecure
    }

    /**
     * Writes the scene id, content id and keyword in one batch, then sets the three fields that
     * `getPendingSceneId`, `getPendingContentId` and `getSmsKeyword` return.
     */
    @Synchronized
    override fun saveState(sceneId: JGOSceneId?, contentId: JGOContentId?, value: String?) {
        settings.setSettings(
                mapOf(
                    JGOSettingKey.PUSH_NAVTO_SCENEID to StringValue(sceneId?.value),
                    JGOSettingKey.PUSH_NAVTO_CONTENTID to StringValue(contentId?.value),
                    JGOSettingKey.PUSH_NAVTO_SMSKEYWORD to StringValue(value)))
        pushNavSceneId = sceneId
        pushNavSmsKeyword = value
        pushNavContentId = contentId
    }

    override fun setStoredSceneStack(newValue: String?) {
        scenesStack = newValue
    }

    @Synchronized
    override fun setAppVersion(newValue: String?) {
        write(settings, JGOSettingKey.APP_ID, StringValue(newValue))
        appId = newValue
    }

    override fun getStartupAppId(): String? {
        ensureLoaded()
        return appId
    }

    /**
     * Persists under `START_TEMPLATE_ID` and sets `startSceneId`, the field that `getSceneId`
     * returns and `hasStartChanged` compares.
     */
    @Synchronized
    override fun setPendingSceneId(sceneId: JGOSceneId?) {
        write(
                settings,
                JGOSettingKey.START_TEMPLATE_ID,
                StringValue(sceneId?.value))
        startSceneId = sceneId
    }

    @Synchronized
    override fun setPendingContentId(contentId: JGOContentId?) {
        write(
                settings,
                JGOSettingKey.START_CONTENT_ID,
                StringValue(contentId?.value))
        startContentId = contentId
    }

    @Synchronized
    fun setResetWebviewOnTimeout(newValue: Boolean) {
        write(
                settings,
                JGOSettingKey.RETURN_TIMEOUT_RESET_WEBVIEW_ID,
                BooleanValue(newValue))
        returnTimeoutResetWebview = newValue
    }

    val resetWebviewOnTimeout: Boolean
        get() {
            ensureLoaded()
            return returnTimeoutResetWebview
        }

    /**
     * Persists under `RETURN_TIMEOUT_ID`; `getReturnTimeout` and `getSessionCount` both read it
     * back.
     */
    @Synchronized
    override fun setReturnTimeout(newValue: Int) {
        write(
                settings,
                JGOSettingKey.RETURN_TIMEOUT_ID,
                IntValue(newValue))
        returnTimeoutId = newValue
    }

    @Synchronized
    override fun savePatronId(value: String) {
        write(settings, JGOSettingKey.SERVER_PATRON_ID, StringValue(value))
        patronId = value
    }

    // Returns the current request id and stores the next one
    /**
     * Each call has a side effect: it returns the stored request id and
         * persists the next one, so a first read with networkRequestId at 0 returns 0 and leaves
         * 1. The lock gives concurrent readers distinct ids. Long arithmetic is unchecked, so
     * Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE.
     */
    @Synchronized
    override fun nextNetworkRequestId(): Long {
        // Loading first ensures the counter continues from the stored value rather than from the 0
        // default.
        ensureLoaded()
        val current = networkRequestId
        val next = current + 1
        write(
                settings,
                JGOSettingKey.NETWORK_REQUEST_ID,
                LongValue(next))
        networkRequestId = next
        return current
    }

    @Synchronized
    override fun saveContentProperty(newValue: String?) {
        write(
                settings,
                JGOSettingKey.CONTENT_PROPERTY,
                StringValue(newValue))
        contentProperty = newValue
    }

    /**
     * Stores the enum's name; `load` maps it back by name, so a name that matches no
     * `SystemBarTheme` constant loads as null.
     */
    override fun setSystemBarTheme(value: SystemBarTheme?) {

            navBarTheme = value
            write(
                settings,
                JGOSettingKey.NAV_BAR_THEME,
                StringValue(value?.name)
            )
    }

    override fun getSystemBarTheme(): SystemBarTheme? {
        ensureLoaded()
        return navBarTheme
    }
    // Writes every in-memory setting out, as resetAll does (CrashHandler calls it before the process dies)
    fun flush() = resetAll()

    /**
     * Builds one map from the in-memory fields and writes it in a single call, which is how
     * field-only setters such as `setServer` or `clearAll` reach disk.
     */
    @Synchronized
    override fun resetAll() {
        val pairs = mutableMapOf<JGOSettingKey, SettingValue>()
        with(pairs) {
            put(JGOSettingKey.SERVER_RESET_KEY, StringValue(serverResetKey))
            put(JGOSettingKey.SERVER_MINIMUM_VERSION, StringValue(serverMinimumVersion))
            put(JGOSettingKey.SERVER_PATRON_ID, StringValue(patronId))
            put(JGOSettingKey.SERVER_IS_DEBUG_ENABLED, BooleanValue(serverDebugEnabled))
            put(
                JGOSettingKey.SERVER_IS_FORCE_UPGRADE_REQUIRED,
                BooleanValue(serverForceUpgradeRequired))
            put(JGOSettingKey.VERSION_INSTALLED, StringValue(versionInstalled))
            put(JGOSettingKey.WHEN_PAUSED, LongValue(whenPaused))
            put(JGOSettingKey.NETWORK_REQUEST_ID, LongValue(networkRequestId))
            put(JGOSettingKey.CONTENT_PROPERTY, StringValue(contentProperty))
            put(JGOSettingKey.APP_ID, StringValue(appId))
            put(JGOSettingKey.OVERRIDE_APP_ID, IntValue(overrideAppId))
            put(JGOSettingKey.HOME_TEMPLATE_ID, StringValue(homeSceneId?.value))
            put(JGOSettingKey.HOME_CONTENT_ID, StringValue(homeContentId?.value))
            put(JGOSettingKey.STATUS_BAR_THEME, StringValue(statusBarTheme?.name))
            put(JGOSettingKey.START_TEMPLATE_ID, StringValue(startSceneId?.value))
            put(JGOSettingKey.START_CONTENT_ID, StringValue(startContentId?.value))
            put(JGOSettingKey.PUSH_NAVTO_SCENEID, StringValue(pushNavSceneId?.value))
            put(JGOSettingKey.PUSH_NAVTO_CONTENTID, StringValue(pushNavContentId?.value))
            put(JGOSettingKey.PUSH_NAVTO_SMSKEYWORD, StringValue(pushNavSmsKeyword))
            put(JGOSettingKey.JP_SETTINGS_SITE, StringValue(jpSettingsSite?.code))
            put(JGOSettingKey.JP_SETTINGS_SERVER, StringValue(jpSettingsServer))
            put(JGOSettingKey.JP_SETTINGS_SECURE, BooleanValue(jpSettingsSecure))
            put(JGOSettingKey.JP_SETTINGS_DEBUG, BooleanValue(jpSettingsDebug))
            put(
                JGOSettingKey.GOOGLE_ANALYTICS_PROPERTYID,
                StringValue(googleAnalyticsPropertyId))
            put(JGOSettingKey.WI_EMAIL, StringValue(wiEmail))
            put(
                JGOSettingKey.PROMPTED_CAMERA_PERMISSION,
                BooleanValue(promptedCameraPermission))
            put(
                JGOSettingKey.PROMPTED_PUSH_PERMISSION,
                BooleanValue(promptedPushPermission))
            put(
                JGOSettingKey.PROMPTED_LOCATION_PERMISSION,
                BooleanValue(promptedLocationPermission))
            put(JGOSettingKey.BEACON_REGIONS, StringValue(beaconRegions))
            put(JGOSettingKey.IN_BEACON_ID, IntValue(inBeaconId))
            put(JGOSettingKey.GPS_LATITUDE, FloatValue(location.latitude))
            put(JGOSettingKey.GPS_LONGITUDE, FloatValue(location.longitude))
            put(JGOSettingKey.GPS_ALTITUDE, FloatValue(location.altitude))
            put(JGOSettingKey.GPS_ACCURACY, FloatValue(location.accuracy))
            put(JGOSettingKey.GPS_SPEED, FloatValue(location.speed))
            put(JGOSettingKey.GPS_BEARING, FloatValue(location.bearing))
            put(JGOSettingKey.GPS_TIMESTAMP, LongValue(location.timestamp))
            put(JGOSettingKey.GPS_PROVIDER, StringValue(location.provider))
            put(JGOSettingKey.LOCATION_STRING, StringValue(location.coordinatesIfValid()))
            put(JGOSettingKey.LOCATION_EXTRA, StringValue(location.extraIfValid()))
            put(JGOSettingKey.LOCATION_STATUS, BooleanValue(locationStatus))
            put(JGOSettingKey.WI_EMAIL, StringValue(wiEmail))
            put(JGOSettingKey.WI_LAST_NOTIFICATION, IntValue(wiLastNotification))
            put(
                JGOSettingKey.RIVERS_HAS_SENT_FLOODLIGHT,
                BooleanValue(riversHasSentFloodlight)
                            )
            put(JGOSettingKey.SCENES_STACK, StringValue(scenesStack))
        }
        // The database is opened through `prefsProvider` rather than `settings`, so this write
        // does not run `load`, and `load` cannot replace fields with stored values here.
        prefsProvider.openDatabase(propertyManager.activePropertyCode).setSettings(pairs)
    }

    override fun setDefaultSystemBarTheme(value: SystemBarTheme?) {
            statusBarTheme = value
            write(
                settings,
                JGOSettingKey.STATUS_BAR_THEME,
                StringValue(value?.name))
    }

    override fun getDefaultSystemBarTheme(): SystemBarTheme? {
        ensureLoaded()
        return statusBarTheme
    }
    override fun getResetKey(): String? {
        ensureLoaded()
        return serverResetKey
    }
    override fun getSceneId(): JGOSceneId? {
        ensureLoaded()
        return startSceneId
    }
    override fun getContentId(): JGOContentId? {
        ensureLoaded()
        return startContentId
    }
    override fun getDeviceId(): String? {
        ensureLoaded()
        return scenesStack
    }

    override fun getRootContentId(): JGOContentId? {
        ensureLoaded()
        return homeContentId
    }

    override fun getRootSceneId(): JGOSceneId? {
        ensureLoaded()
        return homeSceneId
    }

    override fun getAccountKey(): PropertyCode? {
        ensureLoaded()
        // Unset until a site is picked in the internal settings: the settings' own property.
        return jpSettingsSite ?: propertyManager.activePropertyCode
    }

    /**
     * Maps a missing patron id to an empty string, so callers never receive null.
     */
    override fun getPatronIdOrEmpty(): String {
        ensureLoaded()
        return patronId.orEmpty()
    }
    override fun getPausedAt(): Long {
        ensureLoaded()
        return whenPaused
    }
    override fun getReturnTimeout(): Int {
        ensureLoaded()
        return returnTimeoutId
    }

    // The home-scene timeout (seconds), stored with setReturnTimeout
    override fun getSessionCount(): Int = getReturnTimeout()

    /**
     * Goes through `getResetKey`, so it loads first and returns `serverResetKey`.
     */
    override fun getLastResetKey(): String? = getResetKey()

    /**
     * Returns the field without calling `ensureLoaded`, so it reflects whatever is currently in
     * memory.
     */
    override fun getSmsKeyword(): String? = pushNavSmsKeyword

    override fun getStoredSceneStack(): String? {
        ensureLoaded()
        return scenesStack
    }
    /**
     * Returns the beacon id, which is -1 when none has been stored.
     */
    val location2: Int get() = inBeaconId

    fun getServerMinimumVersion(): String? {
        ensureLoaded()
        return serverMinimumVersion
    }

    override fun isBluetoothPrompted(): Boolean = promptedBluetoothPermission

    /**
     * Reading `settings` is enough to let its factory open the database and run `load`; the lock
     * keeps two callers from doing so at once on this object.
     */
    @Synchronized
    fun ensureLoaded() {
        settings
    }

    /** Fills the in-memory settings from [db], the database just opened for the active property. */
    private fun load(db: SettingsRepository) {
        // Local helpers apply the per-type default: strings stay null, booleans take the given
        // default and floats fall back to 0f.
        fun str(key: JGOSettingKey) = db.getString(key)
        fun bool(key: JGOSettingKey, default: Boolean) = db.getBoolean(key) ?: default
        fun float(key: JGOSettingKey) = db.getFloat(key) ?: 0f
        // Looks the stored name up among `SystemBarTheme.values()`; an unknown or missing name
        // gives null instead of throwing.
        fun theme(key: JGOSettingKey) = str(key)?.let { name -> SystemBarTheme.values().firstOrNull { it.name == name } }
        serverResetKey = str(JGOSettingKey.SERVER_RESET_KEY)
        serverMinimumVersion = str(JGOSettingKey.SERVER_MINIMUM_VERSION)
        patronId = str(JGOSettingKey.SERVER_PATRON_ID)
        serverDebugEnabled = bool(JGOSettingKey.SERVER_IS_DEBUG_ENABLED, false)
        serverForceUpgradeRequired = bool(JGOSettingKey.SERVER_IS_FORCE_UPGRADE_REQUIRED, false)
        versionInstalled = str(JGOSettingKey.VERSION_INSTALLED)
        whenPaused = db.getLong(JGOSettingKey.WHEN_PAUSED) ?: 0
        networkRequestId = db.getLong(JGOSettingKey.NETWORK_REQUEST_ID) ?: 0
        contentProperty = str(JGOSettingKey.CONTENT_PROPERTY)
        appId = str(JGOSettingKey.APP_ID)
        overrideAppId = db.getInt(JGOSettingKey.OVERRIDE_APP_ID)
        homeSceneId = JGOSceneId.parseOrNull(str(JGOSettingKey.HOME_TEMPLATE_ID))
        homeContentId = JGOContentId.parseOrNull(str(JGOSettingKey.HOME_CONTENT_ID))
        startSceneId = JGOSceneId.parseOrNull(str(JGOSettingKey.START_TEMPLATE_ID))
        startContentId = JGOContentId.parseOrNull(str(JGOSettingKey.START_CONTENT_ID))
        pushNavSceneId = JGOSceneId.parseOrNull(str(JGOSettingKey.PUSH_NAVTO_SCENEID))
        pushNavContentId = JGOContentId.parseOrNull(str(JGOSettingKey.PUSH_NAVTO_CONTENTID))
        pushNavSmsKeyword = str(JGOSettingKey.PUSH_NAVTO_SMSKEYWORD)
        statusBarTheme = theme(JGOSettingKey.STATUS_BAR_THEME)
        navBarTheme = theme(JGOSettingKey.NAV_BAR_THEME)
        // A stored site string is wrapped in `PropertyCode`; when it is absent, `getAccountKey`
        // falls back to the active property code.
        jpSettingsSite = str(JGOSettingKey.JP_SETTINGS_SITE)?.let { PropertyCode(it) }
        jpSettingsServer = str(JGOSettingKey.JP_SETTINGS_SERVER)
        jpSettingsSecure = bool(JGOSettingKey.JP_SETTINGS_SECURE, true)
        jpSettingsDebug = bool(JGOSettingKey.JP_SETTINGS_DEBUG, false)
        googleAnalyticsPropertyId = str(JGOSettingKey.GOOGLE_ANALYTICS_PROPERTYID)
        wiEmail = str(JGOSettingKey.WI_EMAIL)
        wiLastNotification = db.getInt(JGOSettingKey.WI_LAST_NOTIFICATION) ?: 0
        promptedCameraPermission = bool(JGOSettingKey.PROMPTED_CAMERA_PERMISSION, false)
        promptedPushPermission = bool(JGOSettingKey.PROMPTED_PUSH_PERMISSION, false)
        promptedLocationPermission = bool(JGOSettingKey.PROMPTED_LOCATION_PERMISSION, false)
        promptedBluetoothPermission = bool(JGOSettingKey.PROMPTED_BLUETOOTH_PERMISSION, false)
        beaconRegions = str(JGOSettingKey.BEACON_REGIONS)
        inBeaconId = db.getInt(JGOSettingKey.IN_BEACON_ID) ?: -1
        // A fix is rebuilt only when `GPS_TIMESTAMP` exists; any coordinate key that is missing
        // becomes 0f, and with no timestamp the field stays `LocationFix.UNKNOWN`.
        location = db.getLong(JGOSettingKey.GPS_TIMESTAMP)?.let {
            LocationFix(float(JGOSettingKey.GPS_LATITUDE), float(JGOSettingKey.GPS_LONGITUDE),
                float(JGOSettingKey.GPS_ALTITUDE), float(JGOSettingKey.GPS_ACCURACY), float(JGOSettingKey.GPS_BEARING),
                float(JGOSettingKey.GPS_SPEED), it, str(JGOSettingKey.GPS_PROVIDER))
        } ?: LocationFix.UNKNOWN
        // Tracking defaults to on when no status has been stored, matching the field's initial
        // value.
        locationStatus = bool(JGOSettingKey.LOCATION_STATUS, true)
        riversHasSentFloodlight = bool(JGOSettingKey.RIVERS_HAS_SENT_FLOODLIGHT, false)
        scenesStack = str(JGOSettingKey.SCENES_STACK)
        returnTimeoutId = db.getInt(JGOSettingKey.RETURN_TIMEOUT_ID) ?: 0
        returnTimeoutResetWebview = bool(JGOSettingKey.RETURN_TIMEOUT_RESET_WEBVIEW_ID, false)
    }

    companion object {
        /**
         * Wraps one key and value in a single-entry map, so each call is its own `setSettings`
         * write.
         */
        fun write(
            db: SettingsRepository,
            key: JGOSettingKey,
            value: SettingValue
        ) {
            db.setSettings(mapOf(key to value))
        }
    }
}
