/*
 * Android service that, once started with an app key and a serialized user, listens for location
 * updates. When the user has moved far enough or the last sent fix is stale, it sends a friends
 * request carrying the map id and x/y. onLocationUpdate first fetches map info whenever the map
 * changes, then calls uploadLocation. The static running and lastLocation fields are shared across
 * instances and read by isRunning and the throttle. stopSharing stops listening and cancels
 * pending requests; when a user is known it sends a sharing-off upload, whose success clears
 * running, stops the service and notifies LocationSharing.
 */
package com.valrorio.meridian.locationsharing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianLocationManager;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.requests.MapInfoRequest;
import com.valrorio.meridian.requests.MeridianRequest;
import com.valrorio.meridian.util.Strings;

import org.json.JSONException;

/**
 * Background service to upload the user's location to the Meridian Location Sharing service
 *
 */
public class UploadLocationService extends Service
                                    implements MeridianLocationManager.LocationUpdateListener
{
	/**
	 * Also used by UploadErrorListener and StopErrorListener.
	 */
	public static final MeridianLogger LOG = MeridianLogger.forTag( "UploadLocationService" ).andFeature( MeridianLogger.Feature.LOCATION_SHARING );
	public static final String USER_KEY = "com.valrorio.meridian.services.locationsharing.USER_KEY";
	/**
	 * Preferences file and key from which the STOP_ACTION path loads the user JSON when this
	 * instance has no user.
	 */
	public static final String PREFS_KEY = "com.valrorio.meridian.services.locationsharing.SHARED_PREFS_KEY";

	/**
	 * Static so it outlives the service instance: startSharing sets it, and it is cleared only
	 * when a stop finishes or no user exists.
	 */
	public static boolean running;
	/**
	 * Last fix that caused a send; being static, the throttle carries over to a new service
	 * instance in the same process.
	 */
	public static MeridianLocation lastLocation;

	/**
	 * Map info for the map of the latest handled fix; it changes only when a new map's info
	 * arrives.
	 */
	public MapInfo mapInfo;
	public MeridianLocationManager locationManager;
	/**
	 * The latest upload and friends requests are kept so that stopSharing can cancel them.
	 */
	public UploadLocationRequest uploadRequest;
	public GetFriendsRequest friendsRequest;

	public User user;
	public EditorKey appKey;

	/**
	 * Builds the start intent that onStartCommand reads: the app key as a Serializable extra and,
	 * only for a non-null user, the user's toJSON text.
	 */
	public static Intent getIntent( final Context context, final EditorKey appKey, final User user )
	{
		Intent intent = new Intent( context, UploadLocationService.class );
		intent.putExtra( "com.valrorio.meridian.services.locationsharing.APP_KEY", appKey );
		if ( user != null )
			intent.putExtra( "com.valrorio.meridian.services.locationsharing.USER", user.toJSON() );
		return intent;
	}

	public static boolean isRunning( )
	{
		return running;
	}

	/**
	 * Throttle for sends: it needs map info and a user, and sends when there is no previous fix,
	 * that fix is at least 30 seconds old, or the distance reaches the mode threshold.
	 */
	public final void uploadLocation( final MeridianLocation location )
	{
		if ( mapInfo == null  )
		{
			return;
		}

		if ( user == null )
		{
			stopSharing();
			return;
		}

		// Background mode needs a distance of 10, other modes 5.
		final int threshold;
		if ( LocationSharing.shared().getMode() == LocationSharing.Mode.BACKGROUND )
			threshold = 10;
		else
			threshold = 5;

		// -1 means no comparison was made, which never reaches the threshold.
		long dist = -1;
		if ( lastLocation != null && location != null )
		{
			// A map change counts as exactly the threshold, so it always sends; for example, in
			// foreground on the same map a distance of 4.6 rounds to 5 and sends.
			if ( lastLocation.getMapKey().getId().equals( location.getMapKey().getId() ) )
				dist = Math.round( lastLocation.distanceTo( location ) );
			else
				dist = threshold;
		}
		// Example: in background mode a last fix 12 s old at distance 3 gives 3 < 10 and 12000 <
		// 30000, so nothing is sent.
		if ( lastLocation == null || lastLocation.getAgeMillis() >= 30000 || dist >= threshold )
		{
			if ( location != null )
			{
				// Recorded before the request, so even a failed request throttles the following
				// updates.
				lastLocation = new MeridianLocation( location );
				MeridianRequest request = new GetFriendsRequest.Builder()
						.setAppId( appKey.getId() )
						.setMapId( location.getMapKey().getId() )
						.setX( "" + location.getPoint().x )
						.setY( "" + location.getPoint().y )
						.setListener( new FriendsResponseListener() )
						.setErrorListener( new UploadErrorListener() )
						.build();
				// Only the latest friends request is kept for stopSharing to cancel.
				friendsRequest = (GetFriendsRequest) request;
				request.sendRequest();
			}
			else
			{
				// A null location clears the throttle, so the next non-null fix sends at once.
				lastLocation = null;
			}
		}
	}

	/**
	 * Reuses a manager kept from an earlier start, begins listening and marks running. It sets the
	 * shared current user only if none is set, so an existing user wins over the intent's. appKey
	 * must already be assigned by onStartCommand.
	 */
	public final void startSharing()
	{
		if ( locationManager == null )
		{
			locationManager = new MeridianLocationManager( getApplicationContext(), appKey, this );
		}
		locationManager.startListeningForLocation();
		running = true;

		LocationSharing.initWithAppKey( appKey );
		if ( LocationSharing.shared().getCurrentUser() == null )
		{
			LocationSharing.shared().setCurrentUser( user );
		}
		LocationSharing.shared().notifyPostingStarted();
	}

	/**
	 * Stops listening and cancels pending requests at once. With a known user it then tells the
	 * server that sharing is off and finishes only if that succeeds; without one it finishes right
	 * away.
	 */
	public final void stopSharing()
	{
		if ( locationManager != null )
		{
			locationManager.stopListeningForLocation();
			// Dropped so that the next startSharing builds a new manager.
			locationManager = null;
		}

		if ( uploadRequest != null )
		{
			uploadRequest.cancel();
		}

		if ( friendsRequest != null )
		{
			friendsRequest.cancel();
		}

		MeridianRequest request = null;
		if ( user != null )
		{
			request = new UploadLocationRequest.Builder()
				.setUser( user )
				.setSharing( false )
				.setListener( new MeridianRequest.Listener() {
					@Override
					public void onResponse( Object response )
					{
						// These finishing steps run only after the server accepts the sharing-off
						// upload.
						running = false;
						UploadLocationService.this.stopSelf();
						LocationSharing.initWithAppKey( appKey );
						LocationSharing.shared().notifyPostingStopped();
					}
				} )
				.setErrorListener( new StopErrorListener() )
				.build();
		}

		if(request != null)
		{
			// Kept so that a second stopSharing call cancels this stop request.
			uploadRequest = (UploadLocationRequest) request;
			request.sendRequest();
		}
		else
		{
			// With no user there is nothing to tell the server, so it finishes immediately with
			// the same steps as the success path.
			running = false;
			UploadLocationService.this.stopSelf();
			LocationSharing.initWithAppKey( appKey );
			LocationSharing.shared().notifyPostingStopped();
		}

	}

	@Override
	public IBinder onBind( Intent intent )
	{
		// Start-only service; binding returns no binder.
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Only when job scheduling is unavailable does destroying the service run stopSharing.
		if ( !LocationSharing.isJobSchedulingAvailable() )
		{
			stopSharing();
		}
	}

	/**
	 * Location manager prompts and errors are ignored by this service.
	 */
	@Override
	public void onEnableBluetoothRequest() { }

	@Override
	public void onEnableGPSRequest() { }

	@Override
	public void onEnableWiFiRequest() { }

	@Override
	public void onLocationError( Throwable error ) { }

	@Override
	public void onLocationUpdate( final MeridianLocation location )
	{
		// Fixes without a map key are dropped, because both map info and the map id depend on it.
		if ( location == null || location.getMapKey() == null )
		{
			return;
		}

		// While uploading is paused, updates are skipped without touching lastLocation.
		if ( LocationSharing.shared().isUploadingPaused() )
		{
			return;
		}

		if ( user == null )
		{
			stopSharing();
			return;
		}

		// Map info is fetched when none is loaded or the map changed; the upload waits for the
		// response, and on error the fix is dropped.
		if ( mapInfo == null || !mapInfo.getKey().equals( location.getMapKey() ) )
		{
			new MapInfoRequest.Builder()
					.setMapKey( location.getMapKey() )
					.setListener( new MeridianRequest.Listener() {
						@Override
						public void onResponse( Object obj ) {
							mapInfo = (MapInfo) obj;
							uploadLocation( location );
						}
					} )
					.setErrorListener( new MapInfoErrorListener() )
					.build()
					.sendRequest();
		}
		else
		{
			uploadLocation( location );
		}
	}

	@Override
	public int onStartCommand( final Intent intent, final int flags, final int startId )
	{
		// A null intent skips all work and still returns START_REDELIVER_INTENT.
		if ( intent != null )
		{
			// No action means a start intent built by getIntent.
			if ( Strings.isNullOrEmpty( intent.getAction() ) )
			{
				try
				{
					// The user is replaced only when the extra is present; otherwise the user from
					// an earlier start is kept.
					if ( !Strings.isNullOrEmpty( intent.getStringExtra( "com.valrorio.meridian.services.locationsharing.USER" ) ) )
					{
						user = User.fromJSON( intent.getStringExtra( "com.valrorio.meridian.services.locationsharing.USER" ) );
					}
					appKey = (EditorKey) intent.getSerializableExtra( "com.valrorio.meridian.services.locationsharing.APP_KEY" );
					startSharing();
				}
				catch ( JSONException e )
				{
					// Bad user JSON skips both the appKey assignment and startSharing, since both
					// come after the parse.
					LOG.e( "Error parsing our own JSON", e );
				}
			}
			else if ( "com.valrorio.meridian.services.locationsharing.STOP_ACTION".equals( intent.getAction() ) )
			{
				// With job scheduling the stop goes through LocationSharing; without it
				// stopSharing runs here.
				if ( LocationSharing.isJobSchedulingAvailable() )
				{
					// With no user in memory, it tries a stop first, then loads the user JSON from
					// preferences, sets it as the current user and stops again.
					if ( user == null )
					{
						try
						{
							LocationSharing.shared().stopPostingLocationUpdates( getApplicationContext() );
							stopSelf();
						}
						catch ( Exception ignored ) {}

						try
						{
							SharedPreferences prefs = getApplicationContext().getSharedPreferences( PREFS_KEY, Context.MODE_PRIVATE );
							String userJson = prefs.getString( USER_KEY, null );
							// A missing preference yields null and the parse fails; the exception
							// is logged and user stays null.
							user = User.fromJSON( userJson );
						}
						catch ( Exception e )
						{
							LOG.e( "Error parsing our own JSON", e );
						}

						// This runs even if loading failed, so the current user may be set to
						// null.
						LocationSharing.initWithAppKey( appKey );
						LocationSharing.shared().setCurrentUser( user );
						LocationSharing.shared().stopPostingLocationUpdates( getApplicationContext() );
						stopSelf();
					}
					else
					{
						LocationSharing.shared().stopPostingLocationUpdates( getApplicationContext() );
					}
				}
				else
				{
					stopSharing();
				}
			}
		}

		// Asks Android to restart the service with the last delivered intent if the process is
		// killed.
		return START_REDELIVER_INTENT;
	}
}
