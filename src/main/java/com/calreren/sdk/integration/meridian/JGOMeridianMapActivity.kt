/*
 * Builds a screen that holds one map fragment. createIntent packs the location and map ids into
 * extras, and onCreate reads them back to build the fragment's map key. The view is a bare
 * FrameLayout with a generated id, and the fragment transaction adds the map into that container.
 */
package com.calreren.sdk.integration.meridian

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.valrorio.meridian.editor.EditorKey
import com.valrorio.meridian.maps.MapFragment

/**
 * Hosts the SDK's MapFragment for one map of one location (the MERIDIAN_SHOW_MAP params).
 */
class JGOMeridianMapActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        // After a configuration change the fragment manager restores the existing fragment itself,
        // so adding one only when there is no saved state keeps a single map on screen.
        if (savedInstanceState == null) {
            val locationId = intent.getStringExtra(EXTRA_LOCATION_ID)
            val mapId = intent.getStringExtra(EXTRA_MAP_ID)
            val fragment = MapFragment.Builder()
                .setMapKey(EditorKey.forMap(mapId, locationId))
                .build()
            supportFragmentManager.beginTransaction().add(container.id, fragment, MAP_FRAGMENT_TAG).commit()
        }
    }

    companion object {
        const val MAP_FRAGMENT_TAG = "meridian_map"
        private const val EXTRA_LOCATION_ID = "com.calreren.sdk.integration.meridian.LOCATION_ID"
        private const val EXTRA_MAP_ID = "com.calreren.sdk.integration.meridian.MAP_ID"

        fun createIntent(context: Context, locationId: String, mapId: String): Intent =
            Intent(context, JGOMeridianMapActivity::class.java)
                .putExtra(EXTRA_LOCATION_ID, locationId)
                .putExtra(EXTRA_MAP_ID, mapId)
    }
}
