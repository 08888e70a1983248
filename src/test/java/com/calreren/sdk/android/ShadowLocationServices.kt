// Test stand-in for Play services location under Robolectric (no Play services on the JVM): the fused
// client keeps the callback the app registers, so a test can deliver fixes as the device would; the
// other calls the app makes complete at once.
package com.calreren.sdk.android

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @Volatile
        var locationCallback: LocationCallback? = null

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client { name, args ->
            when (name) {
                "requestLocationUpdates" -> locationCallback = args.filterIsInstance<LocationCallback>().single()
                "removeLocationUpdates" -> locationCallback = null
            }
        }

        @JvmStatic
        @Implementation
        fun getGeofencingClient(context: Context): GeofencingClient = client { _, _ -> }

        @JvmStatic
        @Resetter
        fun reset() {
            locationCallback = null
        }

        private inline fun <reified T> client(crossinline call: (String, List<Any?>) -> Unit): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
                when (method.name) {
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    "toString" -> T::class.java.simpleName
                    else -> {
                        call(method.name, args?.toList().orEmpty())
                        if (method.returnType == Task::class.java) Tasks.forResult(null) else null
                    }
                }
            } as T
    }
}
