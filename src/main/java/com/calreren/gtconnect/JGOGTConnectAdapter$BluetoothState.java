/*
 * Four Bluetooth adapter states: notReady, inactive, scanning and connected.
 */
package com.calreren.gtconnect;

public enum JGOGTConnectAdapter$BluetoothState {
    notReady,
    inactive,
    scanning,
    connected;
}
