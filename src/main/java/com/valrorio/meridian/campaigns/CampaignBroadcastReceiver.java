package com.valrorio.meridian.campaigns;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrorio.meridian.editor.EditorKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this class to handle actions from campaigns:
 * <ul>
 * <li>Displaying notifications to users</li>
 * <li>Adding user information for the push registration</li>
 * <li>Adding user information about the campaign notification</li>
 * </ul>
 * </p>
 * You must override the {@link #onReceive(Context, Intent, String, String)} method. This method is called
 * when a campaign is going to be displayed. You can apply custom logic based on any of the campaign data.
 */
public abstract class CampaignBroadcastReceiver extends BroadcastReceiver {
    /**
     * These extra names must match the ones the sender puts on the broadcast intent.
     */
    static final String EXTRA_CAMPAIGNS_NOTIFICATION_TITLE = "com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_TITLE";
    static final String EXTRA_CAMPAIGNS_NOTIFICATION_MESSAGE = "com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_MESSAGE";
    static final String EXTRA_CAMPAIGNS_NOTIFICATION_APPID = "com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_APPID";
    static final String EXTRA_CAMPAIGNS_NOTIFICATION_USER_DATA = "com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_USER_DATA";
    static final String EXTRA_CAMPAIGNS_NOTIFICATION_CAMPAIGNID = "com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_CAMPAIGNID";
    static final String EXTRA_CAMPAIGN_REGISTRATION_USER_DATA = "com.valrorio.meridian.CAMPAIGN_REGISTRATION_USER_DATA";
    static final String EXTRA_NOTIFICATION_CUSTOM_EXTRA = "com.valrorio.meridian.NOTIFICATION_CUSTOM_EXTRA";


    /**
     * These result codes are chosen by the ordered broadcast's result code. They must differ from
     * RESULT_OK (-1) and RESULT_CANCELED (0), which mean "display the notification".
     */
    private static final int CODE_GET_USER_DATA_FOR_CAMPAIGN = 29837456;
    private static final int CODE_GET_USER_DATA_FOR_PUSH_REGISTRATION = 91827356;

    /**
     * Get the appKey from an intent passed to an implementation of this class
     * @param intent the intent passed to an implementation of {@link BroadcastReceiver#onReceive(Context, Intent)}
     * @return the {@link EditorKey} for the app
     */
    public static
    @Nullable
    EditorKey getAppKey(@NonNull Intent intent) {
        String appId = intent.getStringExtra(EXTRA_CAMPAIGNS_NOTIFICATION_APPID);
        // An empty id is treated like a missing one.
        if (appId != null && appId.length() > 0) {
            return new EditorKey(appId, null);
        }
        return null;
    }

    /**
     * Get the campaign id from an intent passed to an implementation of this class
     * @param intent the intent passed to an implementation of {@link BroadcastReceiver#onReceive(Context, Intent)}
     * @return the campaign id
     */
    public static
    @Nullable
    String getCampaignId(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_CAMPAIGNS_NOTIFICATION_CAMPAIGNID);
    }

    /**
     * Get the user specified data for the push registration.
     * @param intent the intent passed to an implementation of {@link BroadcastReceiver#onReceive(Context, Intent)}
     * @return the user specified data for the push registration
     */
    public static
    @Nullable
    String getCustom(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_NOTIFICATION_CUSTOM_EXTRA);
    }

    /**
     * Get the user specified data for the notification.
     * @param intent the intent passed to an implementation of {@link BroadcastReceiver#onReceive(Context, Intent)}
     * @return the user specified data for the notification
     */
    public static
    @Nullable
    String getUserData(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_CAMPAIGNS_NOTIFICATION_USER_DATA);
    }

    /**
     * This method is called to retrieve information about a push registration.
     * @return <code>null</code> if no user data is available, otherwise a {@link Map} with the user data (can be empty)
     */
    public @Nullable Map<String, String> getPushRegistrationUserInfo(Context context) { return null; }

    /**
     * This method is called to retrieve user information for a campaign.
     * @return <code>null</code> if no user data is available, otherwise a {@link Map} with the user data (can be empty)
     */
    public @Nullable Map<String, String> getUserInfoForCampaign(Context context, String campaignId) { return null; }
    /**
     * This method is called when a campaign is going to be displayed to the user.
     *
     * @param intent   The intent that Meridian Campaigns sent
     * @param message  The message for the notification
     */
    @SuppressWarnings("unused")
    public abstract void onReceive(Context context, final Intent intent, @NonNull String title, String message);

    /**
     * Final so that subclasses handle display only through the four-argument onReceive. Result
     * codes not listed here are ignored.
     */
    @Override public final void onReceive(Context context, Intent intent) {
        final int resultCode = getResultCode();

        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            String titleMarker = intent.getStringExtra(EXTRA_CAMPAIGNS_NOTIFICATION_TITLE);
            // A missing title becomes "" to honour the @NonNull parameter. The message may still
            // be null.
            String title = titleMarker == null ? "" : titleMarker;
            String message = intent.getStringExtra(EXTRA_CAMPAIGNS_NOTIFICATION_MESSAGE);

            onReceive(context, intent, title, message);
        } else if (resultCode == CODE_GET_USER_DATA_FOR_PUSH_REGISTRATION) {
            Map<String, String> map = getPushRegistrationUserInfo(context);
            if (map == null) {
                return;
            }

            // Passing true creates the extras Bundle if the broadcast has none, so b is never
            // null.
            Bundle b = getResultExtras(true);
            // The map is copied into a HashMap because a Map from an override need not be
            // Serializable. setResultExtras then hands the data back along the ordered broadcast.
            b.putSerializable(EXTRA_CAMPAIGN_REGISTRATION_USER_DATA, new HashMap(map));
            setResultExtras(b);
        } else if (resultCode == CODE_GET_USER_DATA_FOR_CAMPAIGN) {
            // The campaign id may be null if the intent lacks that extra.
            Map<String, String> map = getUserInfoForCampaign(context, getCampaignId(intent));
            if (map == null) {
                return;
            }
            Bundle b = getResultExtras(true);
            b.putSerializable(EXTRA_CAMPAIGNS_NOTIFICATION_USER_DATA, new HashMap(map));
            setResultExtras(b);
        }
    }
}
