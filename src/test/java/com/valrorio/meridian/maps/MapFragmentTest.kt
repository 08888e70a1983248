/*
 * Opens the indoor map the way a user reaches it: from the home scene, through the indoor-map
 * scene's show-map button, into JGOMeridianMapActivity. It then checks what the map fragment shows
 * and how directions are requested. Each test must call openMap first. openMap sets the map base
 * URI, starts the app and stores the activity in mapActivity, which later steps use to build
 * pickers and receive search results. The directions request is read back from the /_records path
 * under StandIn.mapUrl.
 */
package com.valrorio.meridian.maps

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.integration.meridian.JGOMeridianMapActivity
import com.calreren.sdk.network.models.JGOActionModel
import com.valrorio.meridian.location.MeridianLocationManager
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl
import com.valrorio.meridian.maps.levelpicker.LevelPickerControlFloorList
import com.valrorio.meridian.search.SearchActivity
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class MapFragmentTest {
    /**
     * Set by openMap; because it is lateinit, reading it before openMap throws.
     */
    private lateinit var mapActivity: JGOMeridianMapActivity

    @Test
    fun showMapActionShowsLevelsAndPlacemarks() {
        val mapView = openMap()
        // Polls mapControls.b until it holds a LevelPickerControlFloorList; the safe cast keeps
        // the wait going while it holds anything else.
        val picker = StandIn.await { mapView.mapControls.b as? LevelPickerControlFloorList }
        // Waits until exactly two markers map to named placemarks.
        val placemarks = StandIn.await { mapView.markers.mapNotNull { mapView.getAssociatedPlacemark(it)?.name }.takeIf { it.size == 2 } }
        val levels = picker.maps.map { it.levelLabel }
        println("map ${mapView.h.name}: levels $levels (${picker.listView.adapter.count} rows), placemarks $placemarks")
        assertEquals(listOf("1", "2"), levels.sorted())
        assertEquals(listOf("Front desk", "Lobby cafe"), placemarks.sorted())

        // A picker built without map options takes the default ones.
        var built: LevelPickerControl? = null
        // null is passed for the map options; the picker arrives through the callback, which the
        // await below polls for.
        LevelPickerControl.Factory.buildPickerForGroupKey(mapActivity, mapView.h.groupKey, null) { built = it }
        val plain = StandIn.await { built as? LevelPickerControlFloorList }
        println("picker without options: ${plain.levels.map { it.levelLabel }}")
        assertEquals(levels.sorted(), plain.levels.map { it.levelLabel }.sorted())
    }

    @Test
    fun directionsBetweenTwoPlacemarks() {
        MeridianLocationManager.setLocation(null) // no indoor fix: the start is picked in search
        val mapView = openMap()
        val cafe = StandIn.await { mapView.markers.firstOrNull { mapView.getAssociatedPlacemark(it)?.name == "Lobby cafe" } }
        // The cafe is tapped, then its callout (directions to it).
        val scale = mapView.d1.scale()
        // Each marker position is multiplied by d1's scale to give the coordinates where the
        // touches below are dispatched.
        val (x, y) = cafe.position.let { it[0] * scale to it[1] * scale }
        // A down and then an up 10 milliseconds later at the same point make a tap.
        mapView.d1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        mapView.d1.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        (0 until mapView.mapControls.childCount).map { mapView.mapControls.getChildAt(it) }.filterIsInstance<MapCallout>().single().performClick()
        // The location request times out, so the start is picked in search: the front desk.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The map activity starts search for a result. The intent it used builds SearchActivity
        // here and later routes the result back.
        val searchIntent = StandIn.await { shadowOf(mapActivity).nextStartedActivityForResult }.intent
        val search = Robolectric.buildActivity(SearchActivity::class.java, searchIntent).setup().get()
        // The test relies on the search screen's content root holding an EditText at child 0 and
        // the results ListView at child 1.
        val form = search.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val list = form.getChildAt(1) as ListView
        (form.getChildAt(0) as EditText).setText("desk")
        // Typing "desk" filters the list; the wait holds until exactly one row is left.
        StandIn.await { list.adapter.count.takeIf { it == 1 } }
        list.performItemClick(null, 0, 0)
        // The result intent of the picked row is fed back to the map activity as if search had
        // finished normally.
        shadowOf(mapActivity).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        val route = StandIn.await { mapView.route }
        // The last recorded directions request is the one this test made.
        val asked = JSONObject(URL(StandIn.mapUrl + "/_records").readText()).getJSONArray("directions").let { it.getJSONObject(it.length() - 1) }
        println("directions asked $asked: ${route.steps.map { it.instructions }}, ${route.distance}")
        // The source x and destination x are compared as one pair, so a mismatch shows both.
        assertEquals(40.0 to 160.0, asked.getJSONObject("source").getDouble("x") to asked.getJSONObject("destination").getDouble("x"))
        assertEquals(mapView.mapControls, mapView.mapControls.B.parent)
    }

    /** The app from its launcher, its indoor-map scene's button pressed, and the map screen that opens. */
    private fun openMap(): MapView {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("com.valrorio.meridian", Context.MODE_PRIVATE).edit().putString("api_base_uri", StandIn.mapUrl).commit()
        val sdk = StandIn.startApp()
        val home = StandIn.awaitScene(sdk, "home")
        val open = JGOActionModel(listOf("REPLACE_ROOT_SCENE", "indoor-map"))
        // The REPLACE_ROOT_SCENE action is queued as if it came from a button press on home, so
        // the indoor-map scene becomes the root.
        sdk.actionQueue.enqueue(ActionParams(home.rootBox, open, JGOCauseType.CT_BUTTON_PRESS, JGOActionType.REPLACE_ROOT_SCENE))
        StandIn.awaitScene(sdk, "indoor-map").rootBox.tree.first { it.boxId() == "show-map" }.onPress()
        // Only an intent started for JGOMeridianMapActivity ends the wait; any other started
        // activity is skipped.
        val intent = StandIn.await { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == JGOMeridianMapActivity::class.java.name } }
        mapActivity = Robolectric.buildActivity(JGOMeridianMapActivity::class.java, intent).setup().get()
        val fragment = mapActivity.supportFragmentManager.findFragmentByTag(JGOMeridianMapActivity.MAP_FRAGMENT_TAG) as MapFragment
        // The fragment's mapView is polled until both it and its h are non-null.
        return StandIn.await { fragment.mapView?.takeIf { it.h != null } }
    }
}
