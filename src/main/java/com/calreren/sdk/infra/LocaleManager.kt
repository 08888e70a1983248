/*
 * Keeps the app locale in the "locale" variable and limits it to a preferred list that is
 * persisted in globalSettings. resolveLocale reads and normalizes the variable. saveLocale writes
 * it and then derives language_code and country_code. setPreferredLocales replaces and stores the
 * list, then may pick a new locale matched against the device locales. trySet and
 * setPreferredLocales are synchronized on the instance.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.persistent.KeyedStringListStore
import com.calreren.sdk.util.ValueCoercion

/**
 * handles application locale settings
 */
class LocaleManager(
    private val variables: JGOVariableRepository,
    private val localization: LocalizationProvider,
    private val globalSettings: KeyedStringListStore
) : SessionProvider {

    /**
     * Starts from the persisted list; setPreferredLocales later replaces it in memory and in the
     * store together.
     */
    private var preferredLocales = globalSettings.items

    override fun getSession(): JGOLocale = resolveLocale()

    fun resolveLocale(): JGOLocale {
        // A missing variable, a null value or an unparsable tag all give defaultLocale.
        ValueCoercion.toJsonString(variables.getVariable("locale")?.value)?.let {
            var locale = JGOLocale.parse(it) ?: return defaultLocale
            // A language-only tag borrows the default country, so "fr" becomes fr plus the default
            // country code.
            if (locale.country.isBlank()) {
                locale = JGOLocale(locale.language, defaultLocale.country, locale.variant)
            }
            return locale
        }
        return defaultLocale
    }

    fun saveLocale(locale: String) {
        variables.getVariable("locale")?.updateValue(locale, true)
        // Resolving after the update makes language_code and country_code follow the normalized
        // locale, including any country filled in from the default.
        val jgoLocale = resolveLocale()
        variables.getVariable("language_code")?.updateValue(jgoLocale.language, true)
        variables.getVariable("country_code")?.updateValue(jgoLocale.country, true)
    }

    /** Saves [tag] as the locale only when it is one of the preferred locales. */
    @Synchronized
    fun trySet(tag: String) {
        if (tag in preferredLocales) saveLocale(tag)
    }

    @Synchronized
    fun setPreferredLocales(list: List<String>?) {
        // A null or empty list becomes one entry, the default locale tag, so the list is never
        // empty.
        preferredLocales = list?.takeIf { it.isNotEmpty() } ?: listOf(defaultLocale.localeTag)

        val currentLocale = variables.getVariable("locale")?.value as? String
        val locales = preferredLocales
        val prevPreferredLocales = globalSettings.items
        // locales that were not in the previously stored list
        val removedLocales = locales - prevPreferredLocales
        globalSettings.items = preferredLocales

        val localeToSet = JGOLocale.matchSupportedTag(localization.getDeviceLocales(), preferredLocales)
        // The locale is replaced when the current one is not allowed, or when the device match is
        // a tag that was not stored before.
        if (currentLocale !in preferredLocales || (localeToSet in removedLocales)) {
            saveLocale(localeToSet)
        }
    }

    companion object {
        val defaultLocale = JGOLocale.DEFAULT
    }
}
