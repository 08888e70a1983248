/*
 * A contract for device and app details that extends PlatformInfo: app version, device id, device
 * info, model, OS version, locale, platform and its name, a tablet flag and extra string pairs,
 * plus a refresh call.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.jslite.JGOSpecialFunctionLookup;
import com.calreren.sdk.platform.JGOTargetPlatform;

import java.util.Map;

public interface DeviceInfoProvider2 extends JGOSpecialFunctionLookup.PlatformInfo {
    /**
     * Redeclares the PlatformInfo method with the same signature.
     */
    @Override
    String getAppVersion();

    String getDeviceId();

    String getDeviceInfo();

    Map<String, String> getExtras();

    String getLocale();

    String getModel();

    String getOsVersion();

    JGOTargetPlatform getPlatform();

    String getPlatformName();

    boolean isTablet();

    void refresh();
}
