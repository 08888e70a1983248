/*
 * Runs a nearby-tag search: a timed BLE scan collects tag advertisements into beaconsByMac while a
 * paged TagsRequest fills fetchedBeacons with the server's tag records. Each side clears its own
 * flag (scanning or fetching) under a lock on this object and calls processResults, which returns
 * quietly until both flags are false, so whichever finishes last delivers one result. The result
 * is the server records that were also heard, filtered by MAC and minimum RSSI and stamped with
 * the scanned RSSI. fetchedBeacons persists between searches, so later searches skip the request,
 * and stopScan cancels both sides and drops the listener.
 */
package com.valrorio.meridian.tags;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;


import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.Sku;
import com.valrorio.meridian.requests.MeridianRequest;
import com.valrorio.meridian.requests.TagsRequest;
import com.valrorio.meridian.util.Strings;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TagScan {

    /**
     * Keys are device addresses as the Bluetooth stack reports them, while the stored beacons hold
     * the colon-free MAC.
     */
    public final ConcurrentHashMap<String, TagBeacon> beaconsByMac;
    /**
     * Held in upper case without colons, or null for no filter.
     */
    public String macFilter;
    public MeridianRequest.Listener<List<TagBeacon>> listener;
    public TagsRequest tagsRequest;
    public Timer scanTimer;
    /**
     * 0 disables RSSI filtering; otherwise a beacon must be heard stronger than this value.
     */
    public int minRssi;

    /**
     * Accumulates server records across pages and across searches; it is emptied only when the
     * request fails.
     */
    public final ArrayList fetchedBeacons;
    /**
     * Single-element arrays serve as mutable flags shared with the anonymous timer, request and
     * scan callbacks.
     */
    public final boolean[] fetching;
    public final boolean[] scanning;

    public TagScan() {
        this.beaconsByMac = new ConcurrentHashMap<>();
        this.fetchedBeacons = new ArrayList();
        this.fetching = new boolean[1];
        this.scanning = new boolean[1];
    }

    public void findNearbyTags(EditorKey key, String macFilter, int timeoutSeconds, int minRssi, MeridianRequest.Listener<List<TagBeacon>> listener, MeridianRequest.ErrorListener errorListener) {
        // Rejects a new search while either half of the previous one is still running, reporting
        // through errorListener if one is given.
        if (scanning[0] || fetching[0]) {
            if (errorListener != null) {
                errorListener.onError(new IllegalStateException("Scan in progress"));
            }
            return;
        }

        this.beaconsByMac.clear();
        this.listener = listener;
        if (!Strings.isNullOrEmpty(macFilter)) {
            this.macFilter = macFilter.replace(":", "").toUpperCase();
        } else {
            this.macFilter = null;
        }
        int timeout;
        // Non-positive timeouts fall back to 12 seconds; 5 gives 5000 ms.
        if (timeoutSeconds < 1) {
            timeout = 12000;
        } else {
            timeout = (timeoutSeconds * 1000);
        }
        // Values outside -100 to 0 disable the filter: -70 is kept, while 10 or -150 become 0.
        if (minRssi <= 0 && minRssi >= -100) {
            this.minRssi = minRssi;
        } else {
            this.minRssi = 0;
        }
        if (!Sku.getShared().showTags()) {
            if (errorListener != null) {
                errorListener.onError(new IllegalStateException("You need the Asset tracking SKU to use this function"));
            }
            return;
        }
        // Set before starting so that a concurrent call is rejected; it is cleared again if the
        // scan cannot start.
        scanning[0] = true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean started = false;
        boolean enabled;
        try {
            enabled = adapter.isEnabled();
        } catch (Exception e) {
            enabled = false;
        }
        if (enabled) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                // Stopping the same callback first ends any scan it is still registered with
                // before starting a new one; the empty filter list passes every advertisement, and
                // fromScanData does the filtering.
                scanner.stopScan(scanCallback);
                ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
                settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0);
                scanner.startScan(new ArrayList(), settingsBuilder.build(), scanCallback);
                started = true;
            }
        }
        if (!started) {
            if (errorListener != null) {
                errorListener.onError(new IllegalStateException("Error starting BTLE scan.  Aborting"));
            }
            scanning[0] = false;
            return;
        }
        // When the timeout fires, the BLE scan stops and the scanning half reports its results.
        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only the Bluetooth scan ends here; the tags request keeps running
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        scanner.stopScan(scanCallback);
                    }
                }
                synchronized (TagScan.this) {
                    scanning[0] = false;
                    processResults(TagScan.this);
                }
            }
        }, timeout);
        // The server list is requested only when the cache is empty; otherwise fetching stays
        // false and only the timer triggers delivery.
        if (fetchedBeacons.size() == 0) {
            fetching[0] = true;
            tagsRequest = new TagsRequest.Builder()
                    .setAppKey(key)
                    .setListener(new MeridianRequest.PageListener() {
                        @Override
                        public void onComplete() {
                            synchronized (TagScan.this) {
                                fetching[0] = false;
                                processResults(TagScan.this);
                            }
                        }

                        @Override
                        public void onResponse(Object response) {
                            List<TagBeacon> beacons = (List<TagBeacon>) response;
                            // Each page is appended, so the full list is in place by the time
                            // onComplete runs processResults.
                            fetchedBeacons.addAll(beacons);
                        }
                    }).setErrorListener(new MeridianRequest.ErrorListener() {
                        @Override
                        public void onError(Throwable error) {
                            // On failure the cache is emptied and stopScan clears the listener, so
                            // processResults delivers nothing for this search.
                            if (errorListener != null) {
                                errorListener.onError(error);
                            }
                            synchronized (TagScan.this) {
                                fetchedBeacons.clear();
                            }
                            stopScan();
                        }
                    }).build();
            tagsRequest.sendRequest();
        }
    }

    /**
     * Stops BLE, cancels the request and timer, drops the listener and clears both flags, so a new
     * search can start at once.
     */
    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
        if (tagsRequest != null) {
            tagsRequest.cancel();
        }
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        listener = null;
        scanning[0] = false;
        fetching[0] = false;
    }

    /**
     * Parses only the first advertisement from each address; later ones update the stored RSSI
     * through the clamping setter.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            if (record == null) {
                return;
            }
            TagBeacon beacon = beaconsByMac.get(result.getDevice().getAddress());
            if (beacon == null) {
                beacon = TagBeacon.fromScanData(result.getDevice(), record.getBytes(), result.getRssi());
                if (beacon != null) {
                    beaconsByMac.put(result.getDevice().getAddress(), beacon);
                }
            } else {
                beacon.setRssi(result.getRssi());
            }
        }
    };

    /**
     * Delivers nothing while either half is still running or once the listener has been cleared;
     * it works on a copy of fetchedBeacons but sets RSSI on the cached records themselves.
     */
    public static void processResults(TagScan tagScan) {
        MeridianRequest.Listener<List<TagBeacon>> listener = tagScan.listener;
        if ((tagScan.scanning[0] || tagScan.fetching[0]) || listener == null) {
            return;
        }

        ArrayList beacons = new ArrayList(tagScan.fetchedBeacons);
        if (!Strings.isNullOrEmpty(tagScan.macFilter)) {
            // The colon-free filter is reshaped by Dev.insertPeriodically with ":" every 2
            // characters to look up the scan map, then matched against the server records by
            // equals.
            String mac = Dev.insertPeriodically(tagScan.macFilter, ":", 2);
            TagBeacon beacon = tagScan.beaconsByMac.get(mac);
            if (beacon != null) {
                int index = beacons.indexOf(beacon);
                TagBeacon tag = index >= 0 ? (TagBeacon) beacons.get(index) : null;
                // A match is returned as a one-element list only if it passes the RSSI rule; any
                // other case returns an empty list.
                if (tag != null && (tagScan.minRssi == 0 || tagScan.minRssi < beacon.getRssi())) {
                    tag.setRssi(beacon.getRssi());
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(tag);
                    listener.onResponse(arrayList);
                    return;
                }
            }
            listener.onResponse(new ArrayList<>());
            return;
        }
        // Keeps only server records whose MAC equals that of a scanned beacon, so tags that were
        // heard but are unknown to the server are dropped.
        beacons.retainAll(tagScan.beaconsByMac.values());
        ArrayList<TagBeacon> toRemove = new ArrayList();
        for (Object beacon : beacons) {
            TagBeacon tag = (TagBeacon) beacon;
            String mac = Dev.insertPeriodically(tag.getMac(), ":", 2);
            TagBeacon tag1 = tagScan.beaconsByMac.get(mac);
            if (tag1 != null) {
                // With minRssi -70, a tag heard at -70 is removed and one at -65 is kept with that
                // RSSI.
                if (tagScan.minRssi != 0 && tagScan.minRssi >= tag1.getRssi()) {
                    toRemove.add(tag);
                } else {
                    tag.setRssi(tag1.getRssi());
                }
            }
        }
        beacons.removeAll(toRemove);
        listener.onResponse(beacons);
    }
}
