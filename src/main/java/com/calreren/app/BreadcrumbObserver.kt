/*
 * Forwards each logged breadcrumb to the Bugsnag client as a breadcrumb.
 */
package com.calreren.app

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Client
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.Observer

class BreadcrumbObserver(
    private val client: Client,
) : Observer<JGOLogger.Breadcrumb> {
    override fun observe(data: JGOLogger.Breadcrumb) {
        // Navigation breadcrumbs become Bugsnag navigation breadcrumbs named "Navigate". Every
        // other type becomes a manual breadcrumb named "Manual".
        val (type, name) = when (data.type) {
            JGOLogger.Breadcrumb.Type.NAVIGATION -> BreadcrumbType.NAVIGATION to "Navigate"
            else -> BreadcrumbType.MANUAL to "Manual"
        }

        client.leaveBreadcrumb(name, data.data, type)
    }
}
