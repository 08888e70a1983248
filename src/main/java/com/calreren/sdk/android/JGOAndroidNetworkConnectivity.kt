/*
 * Tracks the device's connectivity for the SDK through the NetworkInfoProvider interface.
 * Constructing it registers a broadcast receiver on the application for connectivity changes. Each
 * change that differs from the last snapshot builds a new JGONetworkInfo, stores it and emits it
 * on networkInfoNotifier. getNetworkInfo returns that latest snapshot, which stays null until the
 * first broadcast. getNetworkName returns a Wi-Fi MAC address read by the companion's
 * readMacAddress and then cached, and getNetworkType returns operator text built once.
 */
package com.calreren.sdk.android

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.calreren.sdk.network.JGONetworkInfo
import com.calreren.sdk.network.NetworkInfoProvider
import com.calreren.sdk.util.Subject
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

class JGOAndroidNetworkConnectivity(
    private val appContext: Application,
) : NetworkInfoProvider {
    private var networkInfo: JGONetworkInfo? = null
    private val networkInfoNotifier = Subject<JGONetworkInfo>()

    private var cachedMacAddress: String? = null
    /**
     * Locked on this so concurrent callers read one at a time. A null or blank result is not kept,
     * so the read is tried again on the next call.
     */
    override fun getNetworkName(): String? = synchronized(this) {
        if (cachedMacAddress.isNullOrBlank()) {
            cachedMacAddress = readMacAddress(appContext)
        }
        cachedMacAddress
    }

    /**
     * Computed on first access and kept for the object's lifetime: name, country ISO and numeric
     * operator joined by slashes. It is empty when there is no telephony service or the operator
     * name is empty.
     */
    private val carrierInfo: String by lazy {
        val tm = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        if (tm != null && !tm.networkOperatorName.isNullOrEmpty()) {
            "${tm.networkOperatorName}/${tm.networkCountryIso}/${tm.networkOperator}"
        } else {
            ""
        }
    }

    override fun getNetworkInfo(): JGONetworkInfo? {
        return networkInfo
    }

    override fun getNetworkType(): String? {
        return carrierInfo
    }

    init {
        appContext.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val newInfo = manager.activeNetworkInfo
                    val oldInfo = networkInfo
                    // Rebuilds when the string form of the active network changed, or when either
                    // side is null. A repeated broadcast for an unchanged network emits nothing,
                    // while losing connectivity still produces a snapshot with hasNetwork false.
                    if (oldInfo == null || newInfo == null || oldInfo.toString() != newInfo.toString()) {
                        val hasNetwork = newInfo != null
                        // Maps the state of whichever network is active, not only Wi-Fi; no active
                        // network gives UNAVAILABLE.
                        val wifiStatus = when (newInfo?.state) {
                            NetworkInfo.State.CONNECTED -> JGONetworkInfo.WifiStatus.CONNECTED
                            NetworkInfo.State.CONNECTING -> JGONetworkInfo.WifiStatus.CONNECTING
                            NetworkInfo.State.DISCONNECTED -> JGONetworkInfo.WifiStatus.NOT_CONNECTED
                            else -> JGONetworkInfo.WifiStatus.UNAVAILABLE
                        }
                        // Any failure, such as a missing Wi-Fi service, yields null instead of
                        // ending the broadcast handling.
                        val ssid: String? = try {
                            val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            wm.connectionInfo.ssid
                        } catch (e: Exception) {
                            null
                        }

                        val ipAddress: String? = try {
                            val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            val ip = wm.connectionInfo.ipAddress
                            // The int holds the address with its first octet in the low byte, so
                            // 0x0101A8C0 prints as 192.168.1.1. Masking with 0xff after each shift
                            // keeps the top octet positive.
                            String.format(
                                Locale.US,
                                "%d.%d.%d.%d",
                                ip.and(0xff),
                                ip.shr(8).and(0xff),
                                ip.shr(16).and(0xff),
                                ip.shr(24).and(0xff)
                            )
                        } catch (e: Exception) {
                            null
                        }
                        // Assigned before emitting so observers that read getNetworkInfo see the
                        // new snapshot.
                        networkInfo = JGONetworkInfo(hasNetwork, wifiStatus, ssid, ipAddress)
                        networkInfoNotifier.emit(networkInfo!!)
                    }
                }
            },
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
        )
    }

    companion object {
        /**
         * Tries the address reported by WifiManager first, then the wlan0 interface. Returns null
         * when neither gives an address or when any exception is thrown.
         */
        fun readMacAddress(context: Application): String? {
            try {
                val wm = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
                val connectionInfo = wm.connectionInfo
                val wifiMac = connectionInfo.macAddress
                // Placeholder MAC addresses fall through to the wlan0 interface lookup
                if (!wifiMac.isNullOrEmpty() &&
                    !wifiMac.equals("02:00:00:00:00:00", ignoreCase = true) &&
                        !wifiMac.startsWith("00:00:00")
                    ) {
                    return wifiMac
                }

                // Fallback: read the hardware address of the wlan0 interface.
                for (intf in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (intf.name.equals("wlan0", ignoreCase = true)) {
                        // An interface without a hardware address ends the search with null rather
                        // than checking further interfaces.
                        val mac = intf.hardwareAddress ?: return null
                        val sb = StringBuilder()
                        // Each byte becomes two lowercase hex digits and a colon, and the trailing
                        // colon is dropped below, so six bytes give a form like 3c:ab:01:22:9f:0e.
                        for (b in mac) sb.append(String.format(Locale.US, "%02x:", b))
                        if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
                        return sb.toString()
                    }
                }
                return null
            } catch (e: Exception) {
                return null
            }
        }
    }
}
