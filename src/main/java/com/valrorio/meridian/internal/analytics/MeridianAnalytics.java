/*
 * Builds analytics events from SDK activity and queues them in a Keen client for upload. Static
 * setters record location, org, map and app context, and each log method assembles a payload map
 * and calls sendEvent, which posts an AnalyticsEvent on the Otto EventBus. The registered instance
 * receives it in on(). There it writes per-event global properties (context, schema, collection)
 * onto the shared keenClient under that client's lock, then hands the event to a QueueEventTask
 * that queues it in the background. Nothing is recorded unless the static block found the optional
 * classes and initKeen has built and initialized the client. Queued events are sent by
 * sendQueueEvents, which setAccessTokenAndSendEvent starts, or removed by ClearEventsTask.
 */
package com.valrorio.meridian.internal.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.campaigns.CampaignsService;
import com.valrorio.meridian.internal.util.ConfigReader;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.AnalyticsAccessTokenRequest;
import com.valrorio.meridian.requests.MeridianRequest;
import com.valrorio.meridian.util.AppLifecycleListener;
import com.valrorio.meridian.util.Strings;
import com.squareup.otto.Subscribe;

import io.keen.client.android.AndroidKeenClientBuilder;
import io.keen.client.java.KeenClient;
import io.keen.client.java.KeenProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MeridianAnalytics
{
	/**
	 * Non-null only when the static block found every optional class. isAnalyticsActive and
	 * initKeen both depend on it, so analytics stays off for the whole process otherwise.
	 */
	public static MeridianAnalytics instance;
	public static final MeridianLogger logger = MeridianLogger.forTag("MeridianAnalytics"); 
	/**
	 * Shared by the bus handler and the background tasks, which synchronize on it while setting
	 * and reading global properties. Null until initKeen runs.
	 */
	public static KeenClient keenClient;
	
	/**
	 * Read by the shorter logDirectionsEvent overload; the longer overload takes its own map ids.
	 */
	public static String fromMapId, toMapId; //Maps related
	public static final String PASSIVE_CAMPAIGN = "passive", ACTIVE_CAMPAIGN = "active";
	public static String url;
	public static String locationId, orgId, locationName, orgName, mapId;
	/**
	 * Cached token. setAccessTokenAndSendEvent requests a new one only while this is null or
	 * empty, and its error path resets it to null.
	 */
	public static String accessToken; //For Session Reporting
	public static String appFlavor, appType, appVersion, namespace, deviceId;
	public static String fromPlacemarkId;
	public static String toPlacemarkId;

	// Analytics is only enabled when the optional dependencies are present.
	static
	{
		// Holds the class being checked, so the log names the first one that failed to load.
		String cName = null;
		try
		{
			ArrayList<String> classes = new ArrayList<>();

			classes.add("io.keen.client.java.KeenClient");
			classes.add("androidx.lifecycle.ProcessLifecycleOwner");
			classes.add("androidx.lifecycle.DefaultLifecycleObserver");

			for (String className : classes)
			{
				cName = className;
				Class.forName(className);
			}
			
			// Reached only if all three lookups succeed; any missing class leaves instance null.
			instance = new MeridianAnalytics();
		}
		catch (ClassNotFoundException CNFE)
		{
			logger.d(cName + " not found, events will not be reported.");
		}

		// These defaults are set whether or not analytics loaded. setAppType, setAppVersion and
		// setNamespace can replace them later, but only while analytics is active.
		appType = "SDK";
		namespace = "com.valrorio.meridian";
		appVersion = "7.3.0";
	}
	
	/*
	 * 
	 * PUBLIC STATE-LESS (GETTERS/SETTERS)
	 * 
	 */
	public static void setFromMapId(String id)
	{
		// Like every setter in this class, the value is ignored while analytics is inactive; it is
		// not kept for later.
		if (!isAnalyticsActive()) { return; }
		fromMapId = id;
	}
	
	public static void setToMapId(String id)
	{
		if (!isAnalyticsActive()) { return; }
		toMapId = id;
	}
	
	public static void setFromPlacemarkId(String id)
	{
		if (!isAnalyticsActive()) { return; }
		fromPlacemarkId = id;
	}
	
	public static void setToPlacemarkId(String id)
	{
		if (!isAnalyticsActive()) { return; }
		toPlacemarkId = id;
	}
	
	public static void setUrl(String value)
	{
		if (!isAnalyticsActive()) { return; }
		url = value;
	}
	
	public static void setOrgId(String id)
	{
		if (!isAnalyticsActive()) { return; }
		orgId = id;
	}

	public static void setOrgName(String name)
	{
		if (!isAnalyticsActive()) { return; }
		orgName = name;
	}
	
	// We're setting our app type, default is SDK unless user sets it otherwise..
	public static void setAppType(String type)
	{
		if (!isAnalyticsActive()) { return; }
		appType = type;
	}
	
	// This should take the current version of the application (maybe BuildConfig.VERSION_NAME)
	public static void setAppVersion(String version)
	{
		if (!isAnalyticsActive()) { return; }
		appVersion = version;
	}
	
	public static void setAppName(String name)
	{
		if (!isAnalyticsActive()) { return; }
	}
	
	public static void setNamespace(String name)
	{
		if (!isAnalyticsActive()) { return; }
		namespace = name;
	}
	
	public static void setLocationId(String id)
	{
		if (!isAnalyticsActive()) { return; }
		// If it's a new set of events (they changed location), send a session start for the new events.
		if (Strings.isNullOrEmpty(locationId) || !locationId.equals(id)) {
			// Assigned before logging so the session start is built with the new id, because the
			// bus delivers synchronously and on() reads locationId while building the globals. For
			// example, null then "A" logs a start, while "A" then "A" does not.
			locationId = id;
			logLifeCycleEvent("session_start", "Session Start");
		}
		locationId = id;

		//Clear the Queue if locationId is empty
		if (Strings.isNullOrEmpty(id)) {
			// A null or empty id also removes every queued event through the background
			// ClearEventsTask. A session start is still logged first by the branch above.
			clearQueuedEvents();
		}
	}
	
	public static void setLocationName(String name)
	{
		if (!isAnalyticsActive()) { return; }
		locationName = name;
	}
	
	public static void setMapId(String id)
	{
		if (!isAnalyticsActive()) { return; }
		mapId = id;
	}
	
	/*
	 * 
	 * PUBLIC STATE-FULL (METHODS)
	 * 
	 */
	public static void logAnnotationTappedEvent(String annotationType, String annotationId, String annotationName, List<String> annotationIds, List<String> annotationNames, String mapId)
	{
		if (!isAnalyticsActive()) { return; }
		
		// Category is Maps, but the event goes to the engagement collection. Nothing is sent
		// unless the returned map is non-empty, mapId is non-null and annotationType is non-empty.
		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b("annotation_tapped", "Annotation Tapped", EventType.MAPS.getCategoryName(), null);

		if(meridianEvent.size() > 0)
		{
			HashMap<String, Object> meridianPayloadMap = new HashMap<>(meridianEvent);

			HashMap<String, Object> keenEventMap = new HashMap<>();
			
			HashMap<String, Object> mapMap = new HashMap<>();
			// This parameter shadows the static mapId field.
			if (mapId != null) {
				mapMap.put("id", mapId);
				meridianPayloadMap.put("map", mapMap);
				
				HashMap<String, Object> annotationMap = new HashMap<>();
				if (!Strings.isNullOrEmpty(annotationType))
				{
					// Clusters carry lists, so annotationIds and annotationNames must be non-null
					// for this type. Example: ids [a, b] with no names gives annotation {ids: [a,
					// b]}.
					if(annotationType.equals("cluster"))
					{
						if(annotationIds.size() > 0)
							annotationMap.put("ids", annotationIds);
						if(annotationNames.size() > 0)
							annotationMap.put("names", annotationNames);
					}
					else 
					{
						// Single annotations keep only a non-empty id and name, so the annotation
						// map can end up empty and is still sent.
						if (!Strings.isNullOrEmpty(annotationId))
							annotationMap.put("id", annotationId);
						if (!Strings.isNullOrEmpty(annotationName))
							annotationMap.put("name", annotationName);
					}
					
					meridianPayloadMap.put("annotation", annotationMap);
					meridianPayloadMap.put("annotation_type", annotationType);

					keenEventMap.put("payload", meridianPayloadMap);
					sendEvent(EventType.ENGAGEMENT.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
				}
			}
		}
	}
	
	public static void logCampaignEvent(String eventName, String eventLabel, String beaconId, String campaignId, String triggerType, String campaignType, long inMinutes, String bucket)
	{
		if (!isAnalyticsActive()) { return; }

		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b(eventName, eventLabel, EventType.CAMPAIGN.getCategoryName(), null);

		if (meridianEvent.size() > 0)
		{
			HashMap<String, Object> meridianPayloadMap = new HashMap<>(meridianEvent);

			HashMap<String, Object> keenEventMap = new HashMap<>();
			
			HashMap<String, Object> beaconMap = new HashMap<>();
			// Requires a non-empty beaconId, and campaignId, triggerType and campaignType must all
			// be non-empty too, or the method returns without sending.
			if (!Strings.isNullOrEmpty(beaconId))
			{
				beaconMap.put("id", beaconId);
			
				meridianPayloadMap.put("beacon", beaconMap);
				
				HashMap<String, Object> campaignMap = new HashMap<>();
				if (!Strings.isNullOrEmpty(campaignId) && !Strings.isNullOrEmpty(triggerType) && !Strings.isNullOrEmpty(campaignType))
				{
					campaignMap.put("id", campaignId);
					campaignMap.put("triggerType", triggerType);
					campaignMap.put("campaignType", campaignType);
					meridianPayloadMap.put("campaign", campaignMap);
				}
				else
					return; 

				// eventName must be non-null here. Only exit_region carries dwell time, for
				// example inMinutes 12 with the caller's bucket; other events ignore both
				// arguments.
				if (eventName.equals("exit_region"))
				{
					HashMap<String, Object> dwellTimeMap = new HashMap<>();
					dwellTimeMap.put("inMinutes", inMinutes);
					dwellTimeMap.put("bucket", bucket);
					meridianPayloadMap.put("dwellTime", dwellTimeMap);
				}
				
				keenEventMap.put("payload", meridianPayloadMap);
				sendEvent(EventType.CAMPAIGN.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
			}
		}
	}

	public static void logDirectionsEvent(String eventName, String eventLabel, float fromX, float fromY, float toX, float toY)
	{
		if (!isAnalyticsActive()) { return; }
		// Placemark ids come from the static fields set by setFromPlacemarkId and
		// setToPlacemarkId, and in this overload so do the map ids.
		AnalyticsEventUtils.c(eventName, eventLabel, fromPlacemarkId, toPlacemarkId, fromX, fromY, toX, toY, fromMapId, toMapId);
	}
	
	public static void logDirectionsEvent(String eventName, String eventLabel, float fromX, float fromY, float toX, float toY, String fromMapId, String toMapId)
	{
		if (!isAnalyticsActive()) { return; }
		// The map id parameters shadow the static fields, so the caller's values are passed. The
		// placemark ids still come from the static fields.
		AnalyticsEventUtils.c(eventName, eventLabel, fromPlacemarkId, toPlacemarkId, fromX, fromY, toX, toY, fromMapId, toMapId);
	}

	public static void logHeatMapsEvent(PointF point, String mapId)
	{
		if (!isAnalyticsActive()) { return; }
	}
	
	public static void logLifeCycleEvent(String eventName, String eventLabel)
	{
		if (!isAnalyticsActive()) { return; }

		// Only lifecycle events pass the stored url to AnalyticsEventUtils.b; every other builder
		// here passes null.
		String url = MeridianAnalytics.url;
		EventType eventType = EventType.LIFECYCLE;

		HashMap<String, Object> keenEventMap = new HashMap<>();
		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b(eventName, eventLabel, eventType.getCategoryName(), url);

		if (meridianEvent.size() > 0)
		{
			keenEventMap.put("payload", meridianEvent);
			sendEvent(eventType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
		}
	}
	
	public static void logMapEvent(String mapId)
	{
		if (!isAnalyticsActive()) { return; }
		
		// The id is stored before the payload is built and stays stored even when nothing is sent.
		// A null id leaves getMapInfo empty, and the method returns below.
		setMapId(mapId);
		HashMap<String, Object> mapIdMap = getMapInfo();
		EventType eventType = EventType.MAPS;

		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b("map_view", "Map View", eventType.getCategoryName(), null);

		if (meridianEvent.size() > 0)
		{
			HashMap<String, Object> meridianPayloadMap = new HashMap<>(meridianEvent);

			HashMap<String, Object> keenEventMap = new HashMap<>();

			if (mapIdMap.size() > 0)
				meridianPayloadMap.put("map", mapIdMap);
			else
				return;
			
			keenEventMap.put("payload", meridianPayloadMap);
			sendEvent(eventType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
		}
	}
	
	public static void logNotificationTappedEvent(String campaignId, String triggerType, String campaignType)
	{
		if (!isAnalyticsActive()) { return; }
		
		EventType eventType = EventType.ENGAGEMENT;
		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b("notification_tapped", "Notification Tapped", eventType.getCategoryName(), null);

		if (meridianEvent.size() > 0)
		{
			HashMap<String, Object> meridianPayloadMap = new HashMap<>(meridianEvent);

			HashMap<String, Object> keenEventMap = new HashMap<>();
			HashMap<String, Object> campaignMap = new HashMap<>();
			// The campaign block is added only when all three values are non-empty, but the event
			// is sent either way.
			if (!Strings.isNullOrEmpty(campaignId) && !Strings.isNullOrEmpty(triggerType) && !Strings.isNullOrEmpty(campaignType)) {
				campaignMap.put("id", campaignId);
				campaignMap.put("campaignType", campaignType);
				campaignMap.put("triggerType", triggerType);
				meridianPayloadMap.put("campaign", campaignMap);
			}
			keenEventMap.put("payload", meridianPayloadMap);
			sendEvent(eventType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
		}
	}
	
	public static void logScreenEvent(String screenName)
	{
		if (!isAnalyticsActive()) { return; }

		EventType eventType = EventType.SCREENVIEW;
		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b("screenview", "Screen View", eventType.getCategoryName(), null);

		if (meridianEvent.size() > 0)
		{
			HashMap<String, Object> meridianPayloadMap = new HashMap<>(meridianEvent);

			HashMap<String, Object> keenEventMap = new HashMap<>();
			// An empty screen name only leaves out the field; the event is still sent.
			if (!Strings.isNullOrEmpty(screenName))
				meridianPayloadMap.put("screenName", screenName);
			
			keenEventMap.put("payload", meridianPayloadMap);
			sendEvent(eventType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
		}
	}
	
	public static void logSearchEvent(String query)
	{
		if (!isAnalyticsActive()) { return; }
		
		EventType eventType = EventType.SEARCH;
		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b("search_requested", "Search Requested", eventType.getCategoryName(), null);

		if (meridianEvent.size() > 0)
		{
			HashMap<String, Object> meridianPayloadMap = new HashMap<>(meridianEvent);

			HashMap<String, Object> keenEventMap = new HashMap<>();
			// As with screen views, a missing query is left out rather than stopping the event.
			if (!Strings.isNullOrEmpty(query))
				meridianPayloadMap.put("query", query);
			
			keenEventMap.put("payload", meridianPayloadMap);
			sendEvent(eventType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
		}
	}
	
	public static void logUserEngagementEvent(String stringEvent, String payload)
	{
		if (!isAnalyticsActive()) { return; }

		// A null stringEvent throws here. Names other than the two cases are ignored without
		// logging anything.
		switch (stringEvent)
		{
			case "tabbar_pressed":
				EventType eventType = EventType.ENGAGEMENT;
				
				HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b("tabbar_pressed", "Tab Bar Pressed", eventType.getCategoryName(), null);
	
				if (meridianEvent.size() > 0)
				{
					HashMap<String, Object> meridianPayloadMap = new HashMap<>(meridianEvent);
	
					HashMap<String, Object> keenEventMap = new HashMap<>();
					// A tab event without a payload is not sent.
					if (!Strings.isNullOrEmpty(payload))
						meridianPayloadMap.put("tab", payload);
					else
						return;
					
					keenEventMap.put("payload", meridianPayloadMap);
					sendEvent(eventType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
				}
				
				break;
				
			case "tile_pressed":
				EventType engagementType = EventType.ENGAGEMENT;
				
				HashMap<String, Object> engagementEvent = AnalyticsEventUtils.b("tile_pressed", "Tile Pressed", engagementType.getCategoryName(), null);
	
				if (engagementEvent.size() > 0)
				{
					HashMap<String, Object> meridianPayloadMap = new HashMap<>(engagementEvent);
	
					HashMap<String, Object> keenEventMap = new HashMap<>();
					// Likewise, tile events need a non-empty payload.
					if (!Strings.isNullOrEmpty(payload))
						meridianPayloadMap.put("tile", payload);
					else
						return;
					
					keenEventMap.put("payload", meridianPayloadMap);
					sendEvent(engagementType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
				}
				
				break;
		}
	}
	
	public static void logLocationSharingEvent(String eventName, String eventLabel)
	{
		if (!isAnalyticsActive()) { return; }
		
		HashMap<String, Object> keenEventMap = new HashMap<>();
		
		EventType eventType = EventType.LOCATIONSHARING;
		HashMap<String, Object> meridianEvent = AnalyticsEventUtils.b(eventName, eventLabel, eventType.getCategoryName(), null);

		if (meridianEvent.size() > 0)
		{
			keenEventMap.put("payload", meridianEvent);
			sendEvent(eventType.getCollectionName(), AnalyticsEventUtils.a(), keenEventMap);
		}
	}
	
	/* 
	 * 
	 * INSTANCE
	 * 
	 */
	@Subscribe
	public void on(AnalyticsEvent event)
	{
		// Called by the Otto bus on the posting thread, because postEvent delivers synchronously
		// to this registered instance.
		if (!KeenClient.isInitialized()) { return; }
		if (!instance.isAnalyticsActive()) { return; }

		QueueEventTask task = new QueueEventTask();
		// The client's global properties are shared, so they are set for this event and captured
		// under the lock. The task sets the captured map again under the same lock before
		// queueing, which keeps another event's globals off this one.
		synchronized (keenClient)
		{
			// Directions and heatmaps use globals without anonymousId; every other collection goes
			// through setEventGlobals.
			if (event.collection.equals(EventType.DIRECTIONS.getCollectionName()) || event.collection.equals(EventType.HEATMAPS.getCollectionName()))
				setDirectionsGlobals(event.collection, event.timestamp);
			else
				setEventGlobals(event.collection, event.timestamp);
			task.globals = keenClient.getGlobalProperties();
		}
		
		// Queueing runs off the caller's thread in the AsyncTask.
		task.execute(event);
	}
	
	public static class BaseEvent
	{}
	
	/**
	 * Carried over the bus from sendEvent to on(). timestamp becomes context.timestamp in the
	 * globals, and properties holds the map with the payload key.
	 */
	public static final class AnalyticsEvent extends BaseEvent
	{
		public String collection;
		public String timestamp;
		public Map<String, Object> properties;
		
		@Override
		public final String toString()
		{
			return "KeenEvent{" +
					"collection='" + collection + '\'' +
					", map='" + properties + '\'' +
					'}';
		}
	}
	
	/*
	 * STATIC METHODS
	 */

	public static HashMap getTimestampInfo()
	{
		// Set Up Timestamp Addons..
		HashMap<String, Object> addOnsMap = new HashMap<>();
		
		// One Keen date_time_parser addon reads context.timestamp, which the globals set, and
		// writes the parsed parts to context.timestampInfo.
		List addonList = new ArrayList();
			HashMap<String, Object> addonMap = new HashMap<>();
			addonMap.put("name", "keen:date_time_parser");
				HashMap<String, Object> inputMap = new HashMap<>();
				inputMap.put("date_time", "context.timestamp");
			addonMap.put("input",inputMap);
			addonMap.put("output", "context.timestampInfo");
		addonList.add(addonMap);
		// This map is passed as the Keen properties argument of queueEvent, so each queued event
		// gets a fresh call to AnalyticsEventUtils.a here.
		addOnsMap.put("timestamp", AnalyticsEventUtils.a());
		addOnsMap.put("addons", addonList);
		
		return addOnsMap;
	}
	
	
	public static void postEvent(AnalyticsEvent event)
	{
		// Both checks return before posting, so with analytics off, or before initKeen has run,
		// the event is dropped rather than queued.
		if (!isAnalyticsActive()) { return; }
		if (!KeenClient.isInitialized()) { return; }
		
		logger.d("Posting analytics event: %s", event.toString());
		// The bus dispatches on this thread to the instance registered in initKeen.
		EventBus.getInstance().post(event);
	}
	
	public static void sendEvent(String collection, String timestamp, HashMap properties)
	{
		if (!isAnalyticsActive()) { return; }

		AnalyticsEvent keenEvent = new AnalyticsEvent();
		keenEvent.collection = collection;
		keenEvent.properties = properties;
		keenEvent.timestamp = timestamp;
		
		postEvent(keenEvent);
	}

	/*
	 * STATIC METHODS (GETTERS/SETTERS)
	 */

	public static HashMap<String, Object> getLocationInfo()
	{
		HashMap<String, Object> mapMap = new HashMap<>();
		if (!Strings.isNullOrEmpty(locationId))
			mapMap.put("locationId", locationId);
		
		// Always present, so this map is never empty; the ids and names are added only when
		// non-empty.
		mapMap.put("modelVersion", "V1");
		
		if (!Strings.isNullOrEmpty(orgId))
			mapMap.put("orgId", orgId);
		if (!Strings.isNullOrEmpty(locationName))
			mapMap.put("locationName", locationName);
		if (!Strings.isNullOrEmpty(orgName))
			mapMap.put("orgName", orgName);
		
		return mapMap;
	}
	
	public static void setEventGlobals(String collection, String timestamp)
	{
		// Callers hold the keenClient lock, as on() does, since this replaces the client's shared
		// global properties.
		HashMap<String, Object> contextMap = new HashMap<>();
		HashMap<String, Object> newKeenProperties = new HashMap<String, Object>();
		HashMap<String, Object> meridianMap = new HashMap<>(getLocationInfo());
		
		contextMap.put("timestamp", timestamp);
		// A new UUID for every event, so two identical payloads still get distinct ids.
		contextMap.put("clientEventId", UUID.randomUUID().toString());
		// First locale of the system configuration, not of the app's own resources.
		contextMap.put("locale", ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0));
		// The map entry is added only when mapId is set, and getMapInfo is built a second time for
		// the put.
		if (getMapInfo().size() > 0)
			meridianMap.put("map", getMapInfo());
		
		contextMap.put("meridian", meridianMap);
		HashMap<String, String> osMap = new HashMap<>();
		osMap.put("name", "android");
		osMap.put("version", Integer.toString(Build.VERSION.SDK_INT));
		contextMap.put("os", osMap);
		contextMap.put("app", getAppInfo());
		// Only this variant sends the device id read in initKeen.
		contextMap.put("anonymousId", deviceId);

		newKeenProperties.put("context", contextMap);
		// For example, collection "maps" gives
		// com.valrorio.meridian/collections/maps/v1.collection.schema.json.
		newKeenProperties.put("schema", "com.valrorio.meridian/collections/" + collection + "/v1.collection.schema.json");
		newKeenProperties.put("collection", collection);
		
		keenClient.setGlobalProperties(newKeenProperties);
	}
	
	public static void setDirectionsGlobals(String collection, String timestamp)
	{
		// Builds the same globals as setEventGlobals, except that anonymousId is left out, for the
		// directions and heatmaps collections.
		HashMap<String, Object> contextMap = new HashMap<>();
		HashMap<String, Object> newKeenProperties = new HashMap<String, Object>();
		HashMap<String, Object> meridianMap = new HashMap<>(getLocationInfo());
		
		contextMap.put("timestamp", timestamp);
		contextMap.put("clientEventId", UUID.randomUUID().toString());
		contextMap.put("locale", ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0));
		
		if (getMapInfo().size() > 0)
			meridianMap.put("map", getMapInfo());

		contextMap.put("meridian", meridianMap);
		HashMap<String, String> osMap = new HashMap<>();
		osMap.put("name", "android");
		osMap.put("version", Integer.toString(Build.VERSION.SDK_INT));
		contextMap.put("os", osMap);
		contextMap.put("app", getAppInfo());

		newKeenProperties.put("context", contextMap);
		newKeenProperties.put("schema", "com.valrorio.meridian/collections/" + collection + "/v1.collection.schema.json");
		newKeenProperties.put("collection", collection);
		
		keenClient.setGlobalProperties(newKeenProperties);
	}
	
	public static HashMap getAppInfo()
	{
		HashMap<String, Object> appMap = new HashMap<>();
		// Example: flavor "demoQAStaging" is split between o and Q and between A and St, giving
		// "demo QA Staging". "prod2" gives "prod 2", and a null or empty flavor gives an empty
		// name.
		String flavor = appFlavor;
		// The app name is the build flavor split into separate words
		appMap.put("name", Strings.isNullOrEmpty(flavor) ? ""
				: flavor.replaceAll(String.format("%s|%s|%s", "(?<=[A-Z])(?=[A-Z][a-z])", "(?<=[^A-Z])(?=[A-Z])",
				"(?<=[A-Za-z])(?=[^A-Za-z])"), " "));
		appMap.put("namespace", namespace);
		appMap.put("appType", appType);
		appMap.put("version", appVersion);
		appMap.put("sdkVersion", Meridian.getShared().getSDKVersion());
		return appMap;
	}
	
	public static HashMap getMapInfo()
	{
		HashMap<String, Object> mapMap = new HashMap<>();
		// An empty string id is still added; only null leaves the map empty.
		if (mapId != null)
			mapMap.put("id", mapId);
		
		return mapMap;
	}
	
	public static final class QueueEventTask extends AsyncTask<AnalyticsEvent, Void, Void>
	{
		/**
		 * Set by on() before execute; if it is null, the reapply is skipped.
		 */
		private Map<String, Object> globals;

		@Override
		public final Void doInBackground(AnalyticsEvent... params)
		{
			AnalyticsEvent event = params[0];
			
			// Same lock as on(), so setting the globals and queueing the event happen together
			// with respect to other events.
			synchronized (getKeenClient())
			{
				if (globals != null)
					getKeenClient().setGlobalProperties(globals);
				getKeenClient().queueEvent(event.collection, event.properties, getTimestampInfo());
			}
			
			return null;
		}
	}

	public static final class ClearEventsTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		public final Void doInBackground(Void... voids)
		{
			clearAllEvents();
			return null;
		}

		public static void clearAllEvents()
		{
			try
			{
				// Uses the project id given to the default project in initKeen. The returned
				// handles are grouped into one list per collection.
				Map<?, ?> allHandles = getKeenClient().getEventStore().getHandles("fake_project_id");
				for (Map.Entry<?, ?> entry : allHandles.entrySet())
				{
					List<?> handles = (List<?>) entry.getValue();
					// An IOException stops the loop, and handles already removed stay removed.
					for (Object handle : handles)
					{
						getKeenClient().getEventStore().remove(handle);
					}
				}
			}
			catch (IOException e)
			{
				getLogger().d("Error clearing events");
			}
		}
	}
	
	public enum EventType
	{
		/**
		 * The first value is passed as the category to the event builders; the second is the
		 * collection the events are queued under.
		 */
		ENGAGEMENT("App Engagement", "user_engagement"),
		SESSION("Session", "sessions"),
		CAMPAIGN("Campaigns", "campaigns"),
		DIRECTIONS("Directions", "directions"),
		MAPS("Maps", "maps"),
		HEATMAPS("Heatmaps", "heatmaps"),
		SEARCH("Search", "search"),
		LOCATIONSHARING("Location Sharing", "location_sharing"),
		LIFECYCLE("Lifecycle Events", "lifecycle"),
		SCREENVIEW("Screen View", "screenviews");
		
		private String categoryLabel;
		private String collectionName;
			
		EventType(String categoryLabel, String collectionName)
		{
			this.categoryLabel = categoryLabel;
			this.collectionName = collectionName;
		}
		
		public String getCategoryName()
		{
			return categoryLabel; 
		}
		
		public String getCollectionName()
		{
			return collectionName;
		}
	}

	public static final class EventBus extends Bus
	{
		public static final EventBus INSTANCE = new EventBus();

		public EventBus()
		{
			// ANY lets post and register run on any thread, so the log methods can be called off
			// the main thread.
			super(ThreadEnforcer.ANY);
		}

		public static EventBus getInstance()
		{
			return INSTANCE;
		}
	}
	
	/*
	 * Static Helper Methods for the SDK.
	 */
	public static boolean isAnalyticsActive()
	{
		// True only when the optional classes loaded and the shared Meridian config enables
		// analytics. It is checked at call time, so the result can change.
		return instance != null && Meridian.getShared().shouldUseAnalytics();
	}
	
	/*
	 Requests an analytics access token when a location or org id is set and no token is cached yet.
	 On success the token is stored and, if requested, a session start is logged and the queued events are sent.
	 A 409 error clears the queued events. Otherwise the queued events are sent right away if requested.
	 It is a noop if the KeenClient isn't initialized or Meridian Analytics isn't active.
	 */
	public static void setAccessTokenAndSendEvent (boolean shouldLogSession)
	{
		// If Meridian Analytics isn't in an active state, or keen client is either not set up or not initialized, we can't log events anyways :P
		if (!isAnalyticsActive() || !KeenClient.isInitialized()) { return; }
		
		// The ids are checked with != null, so an empty id still requests a token, while a cached
		// non-empty token skips the request.
		if ((locationId != null || orgId != null) && Strings.isNullOrEmpty(MeridianAnalytics.getAccessToken())) {

			new AnalyticsAccessTokenRequest.Builder()
				.setLocationId(locationId)
				.setOrgId(orgId)
				.setListener(new MeridianRequest.Listener<AnalyticsAccessToken>() {
					@Override
					public void onResponse(AnalyticsAccessToken analyticsToken) {

						if (analyticsToken != null) {

							String token = analyticsToken.getAccessToken();

							// Activity is checked again at response time, since analytics may have
							// been turned off in the meantime.
							if (MeridianAnalytics.isAnalyticsActive()) {
								accessToken = token;
							}

							// With shouldLogSession false the token is only stored; no session is
							// logged and nothing is sent.
							if (shouldLogSession) {
								logLifeCycleEvent("session_start", "Session Start");
								new sendQueueEvents().execute();
							}
						}
					}
				})
				.setErrorListener(new MeridianRequest.ErrorListener() {
					@Override
					public void onError(Throwable cause) {

						if (MeridianAnalytics.isAnalyticsActive()) {
							// Clearing the token lets the next call request a new one.
							accessToken = null;
						}

						//if the request returns 409 clear out the saved events
						if (cause instanceof VolleyError) {
							NetworkResponse response = ((VolleyError) cause).networkResponse;
							if (response != null && response.statusCode == 409) {
								clearQueuedEvents();
							}
						}
					}
				})
				.build()
				.sendRequest();
		}
		else if(shouldLogSession) {
			// Reached when a token is already cached or neither id is set, so the queue is sent
			// without a new request.
			new sendQueueEvents().execute();
		}
	}
	
	public static void clearQueuedEvents ()
	{
		// Clearing runs in the background; without an initialized client it is skipped.
		if (!KeenClient.isInitialized()) { return; }
		new ClearEventsTask().execute();
	}
	
	public static void initKeen(Context context) 
	{
		// A null instance means an optional class was missing, so no client is built and
		// KeenClient stays uninitialized for the checks elsewhere.
		if (null == instance) { return; }

		// The FLAVOR build value, empty if absent, becomes the app name in getAppInfo.
		appFlavor = ConfigReader.getStringBuildConfig(context, "FLAVOR", "");

		keenClient = new AndroidKeenClientBuilder(context)
				.withHttpHandler(new KeenHttpHandler())
				.build();
		deviceId = CampaignsService.getDeviceId(context);
		// From here postEvent passes its initialized check, but the instance is subscribed on the
		// bus only at the end, so this method should finish before events are logged.
		KeenClient.initialize(keenClient);
		KeenProject project = new KeenProject("fake_project_id", "fake_write_key", "fake_read_key");
		keenClient.setDefaultProject(project);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
		EventBus.getInstance().register(instance);
	}
	
	public static String getAccessToken ()
	{
		return accessToken;
	}
	
	public static MeridianLogger getLogger()
	{
		return logger;
	}
	
	public static KeenClient getKeenClient()
	{
		return keenClient;
	}
	
	public static boolean isAnalyticsEnabled()
	{
		return isAnalyticsActive();
	}

	/*
	 * Sends the queued events in the background.
	 */
	public static class sendQueueEvents extends AsyncTask<Void, Void, Void>
	{
		@Override
		public Void doInBackground(Void... params)
		{
			// Both checks are repeated when the task runs, since state may change between execute
			// and the background run.
			if (KeenClient.isInitialized() && isAnalyticsEnabled())
				getKeenClient().sendQueuedEventsAsync();
			return null;
		}
	}
}
