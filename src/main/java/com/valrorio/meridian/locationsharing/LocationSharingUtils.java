/*
 * Converts server timestamps to and from Date values and groups friend lists for display. A single
 * UTC SimpleDateFormat is shared by formatDate and parseDate. Both rewrite strings around it,
 * because its pattern reads and writes the six-digit fraction as milliseconds rather than
 * microseconds. The two grouping helpers each return a map from an id to a list of friends:
 * friendsByMap keeps only friends who are sharing and on a map, while sortFriendsByBuilding keeps
 * every friend and sorts each group by name.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.util.Strings;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationSharingUtils {
    public static final MeridianLogger log = MeridianLogger.forTag("LocationSharingUtils")
            .andFeature(MeridianLogger.Feature.LOCATION_SHARING);

    /**
     * Shared by both conversions. Its UTC zone is set once in the static block below, so every
     * formatted or parsed time is read as UTC.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String formatDate(Date date) {
        // The pattern writes milliseconds zero-padded to six digits; move them to the front of the
        // fraction so it reads as microseconds.
        String formatted = dateFormat.format(date);
        int millisStart = formatted.length() - 3;
        // For example, 123 ms formats as "...56.000123". The prefix stops at "56.", then "123" and
        // "000" are appended, giving "...56.123000".
        return formatted.substring(0, millisStart - 3) + formatted.substring(millisStart) + "000";
    }

    public static Map<String, List<Friend>> friendsByMap(List<Friend> friendList) {
        Map<String, List<Friend>> friendsByMap = new HashMap<>();
        for (Friend friend : friendList) {
            // Friends who are not sharing, or who lack a location or map key, are left out
            // entirely, so the result may be an empty map.
            if (friend.isSharing() && friend.getLocation() != null && friend.getLocation().getMapKey() != null) {
                if (friendsByMap.get(friend.getLocation().getMapKey().getId()) == null) {
                    friendsByMap.put(friend.getLocation().getMapKey().getId(), new ArrayList<Friend>());
                }
                friendsByMap.get(friend.getLocation().getMapKey().getId()).add(friend);
            }
        }
        return friendsByMap;
    }

    public static boolean isNullOrEmpty(String s) {
        // Also treats the literal text "null", even with surrounding spaces, as empty.
        return Strings.isNullOrEmpty(s) || "null".equals(s.trim());
    }

    public static Date parseDate(String str) {
        Date date = null;
        try {
            // The fraction is rewritten before parsing. On a ParseException the error is logged
            // and null is returned.
            date = dateFormat.parse(fractionAsMillis(str));
        } catch (ParseException e) {
            log.e("Error parsing timestamp for a location", e);
        }
        return date;
    }

    /**
     * Rewrites the fractional seconds as zero-padded milliseconds, which is how the pattern reads them.
     */
    private static String fractionAsMillis(String str) {
        int dot = str.lastIndexOf('.');
        // A string with no dot is passed through unchanged.
        if (dot < 0) {
            return str;
        }
        int end = dot + 1;
        while (end < str.length() && Character.isDigit(str.charAt(end))) {
            end++;
        }
        // Only the first three fraction digits are kept and any further precision is dropped. For
        // example, ".123456Z" becomes ".000123Z" and ".5" becomes ".000500".
        String millis = str.substring(dot + 1, Math.min(end, dot + 4));
        while (millis.length() < 3) {
            millis += "0";
        }
        return str.substring(0, dot + 1) + "000" + millis + str.substring(end);
    }

    public static Map<String, List<Friend>> sortFriendsByBuilding(List<Friend> friendList) {
        Map<String, List<Friend>> friendsByBuilding = new HashMap<>();
        for (Friend friend : friendList) {
            // Friends without a sharing location are collected under this key instead of being
            // dropped.
            String building = "no_location";
            if (friend.isSharing() && friend.getLocation() != null && friend.getLocation().getMapKey() != null) {
                if (friendsByBuilding.get(friend.getLocation().getMapKey().getParent().getId()) == null) {
                    friendsByBuilding.put(friend.getLocation().getMapKey().getParent().getId(), new ArrayList<Friend>());
                }
                building = friend.getLocation().getMapKey().getParent().getId();
            } else {
                if (friendsByBuilding.get(building) == null) {
                    friendsByBuilding.put(building, new ArrayList<Friend>());
                }
            }
            friendsByBuilding.get(building).add(friend);
        }
        for (String building : friendsByBuilding.keySet()) {
            Collections.sort(friendsByBuilding.get(building), new Comparator<Friend>() {
                @Override
                public int compare(Friend friend, Friend other) {
                    // Null names sort before any name and tie with each other. Other names are
                    // ordered by String.compareTo, which is case-sensitive.
                    if (friend.getFullName() == null) {
                        return other.getFullName() == null ? 0 : -1;
                    }
                    if (other.getFullName() == null) {
                        return 1;
                    }
                    return friend.getFullName().compareTo(other.getFullName());
                }
            });
        }

        return friendsByBuilding;
    }
}
