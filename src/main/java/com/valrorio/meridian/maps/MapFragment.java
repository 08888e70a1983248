/*
 * Hosts a MapView in a fragment, relays its map, click, marker and directions events to optional
 * client listeners, and runs a directions flow on top of it. Builder packs keys, options and an
 * optional source and destination into the arguments bundle. onCreate unpacks them, with saved
 * state overriding the options and restoring the route. onResume then starts any pending request:
 * it calculates directly when a source is known, and otherwise takes the current location or a
 * place picked in SearchActivity as the source. The route, step index, location and orientation
 * are shared state fed to an orientation detector, which shows or hides a banner on the map.
 */
package com.valrorio.meridian.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.analytics.MeridianAnalytics;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.location.DefaultOrientationDetector;
import com.valrorio.meridian.location.LocationRequest;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.location.OrientationDetector;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.directions.Directions;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.DirectionsOptions;
import com.valrorio.meridian.maps.directions.DirectionsSource;
import com.valrorio.meridian.maps.directions.Route;
import com.valrorio.meridian.maps.directions.RouteStep;
import com.valrorio.meridian.maps.directions.TransportType;
import com.valrorio.meridian.search.SearchActivity;
import com.valrorio.meridian.tags.TagMarker;
import com.valrorio.meridian.util.Strings;
import map.view.DirectionsListener;

/**
 * The fragment registers itself as every listener on its MapView. Each callback goes to the
 * matching client listener set through the setters below, and only some callbacks fall back to
 * handling of their own when no client listener is set or it declines the event.
 */
public class MapFragment extends Fragment
	implements MapView.MarkerEventListener,
			   MapView.DirectionsEventListener,
			   MapView.MapEventListener,
			   MapView.MapClickEventListener,
			   OrientationDetector.Listener
{
	/**
	 * Passed by launchSearch to startActivityForResult and matched in onActivityResult to pick out
	 * the search result.
	 */
	public static final int SEARCH_REQUEST_CODE = 56;

	public static final MeridianLogger LOGGER = MeridianLogger.forTag("MapFragment").andFeature(MeridianLogger.Feature.MAPS);

	/**
	 * Builder for {@link MapFragment} instances.
	 */
	public static class Builder
	{
		/**
		 * These fields are public, so they can be assigned directly without the setters; build
		 * reads whatever values they hold.
		 */
		public EditorKey  appKey;
		public EditorKey  mapKey;
		public String  placemarkId;
		public DirectionsSource  source;
		public DirectionsDestination destination;
		public MapOptions mapOptions;
		public DirectionsOptions directionsOptions;

		/**
		 * Set the map to be displayed.
		 * <p>When a {@code mapKey} is set, the app key is taken from its parent.</p>
		 */
		public Builder setMapKey(EditorKey mapKey)
		{
			this.mapKey = mapKey;
			return this;
		}

		/**
		 * Set the app that the fragment will use.
		 * <p>Only used when no {@code mapKey} is set.</p>
		 */
		public Builder setAppKey(EditorKey appKey)
		{
			this.appKey = appKey;
			return this;
		}

		/**
		 * Set the id of the placemark to show on the map.
		 */
		public Builder setPlacemarkId(String placemarkId)
		{
			this.placemarkId  = placemarkId;
			return this;
		}

		/**
		 * Set the {@link DirectionsSource} source for this fragment.
		 * If the source is set, a destination must be set too.
		 */
		public Builder setSource(DirectionsSource source)
		{
			this.source = source;
			return this;
		}

		/**
		 * Set the {@link DirectionsDestination} for this fragment.
		 * If both the source and destination are set, directions are calculated when the fragment resumes.
		 */
		public Builder setDestination(DirectionsDestination destination)
		{
			this.destination = destination;
			return this;
		}

		/**
		 * Set the {@link MapOptions} for the {@link MapFragment}.
		 */
		public Builder setMapOptions(MapOptions mapOptions)
		{
			this.mapOptions = mapOptions;
			return this;
		}

		/**
		 * Set the {@link DirectionsOptions} for the {@link MapFragment}.
		 */
		public Builder setDirectionsOptions(DirectionsOptions directionsOptions)
		{
			this.directionsOptions = directionsOptions;
			return this;
		}

		/**
		 * Create the {@link MapFragment} instance.
		 *
		 * @throws IllegalArgumentException if a {@code source} is set without a {@code destination}.
		 * @throws IllegalStateException if neither {@code mapKey} nor {@code appKey} is set.
		 */
		public MapFragment build()
		{
			// Checked before anything is created, so a builder with neither key yields no
			// fragment.
			if (mapKey == null && appKey == null)
			{
				throw new IllegalStateException("You need to provide a mapKey or appKey");
			}

			MapFragment fragment = new MapFragment();
			// A freshly constructed fragment normally has no arguments yet, so a new Bundle is
			// made.
			Bundle args = fragment.getArguments();
			if (args == null)
			{
				args = new Bundle();
			}

			// The defaults are written back into the builder's own fields, so reusing the builder
			// keeps them.
			if (mapOptions == null)
			{
				mapOptions = MapOptions.getDefaultOptions();
			}
			args.putSerializable("meridian.mapOptions", mapOptions);

			if (directionsOptions == null)
			{
				directionsOptions = DirectionsOptions.getDefaultOptions();
			}
			args.putSerializable("meridian.directionsOptions", directionsOptions);

			// When both keys are set, mapKey wins and appKey is ignored; the stored app key is the
			// map key's parent.
			if (mapKey != null)
			{
				args.putSerializable("meridian.MapKey", mapKey);
				args.putSerializable("meridian.AppKey", mapKey.getParent());
			}
			else if (appKey != null)
			{
				args.putSerializable("meridian.AppKey", appKey);
			}

			// An empty id is treated like null and not stored, so onCreate reads null for it.
			if (!Strings.isNullOrEmpty(placemarkId))
			{
				args.putString("meridian.PlacemarkKey", placemarkId);
			}

			// This throws before setArguments, so the partly filled fragment is just discarded.
			if (source != null && destination == null)
			{
				throw new IllegalArgumentException("destination must not be null.");
			}

			if (source != null)
			{
				args.putSerializable("meridian.FromKey", source);
			}

			// A destination without a source is allowed; onResume then calls startDirections to
			// find the user's position.
			if (destination != null)
			{
				args.putSerializable("meridian.PendingDestinationKey", destination);
			}

			fragment.setArguments(args);
			return fragment;
		}
	}

	/**
	 * Stays null when the layout fails because OpenGL is missing, which is why the lifecycle
	 * methods check it.
	 */
	public MapView mapView;
	public EditorKey appKey;
	public EditorKey mapKey;
	public String placemarkId;

	/**
	 * A pending directions request. destination is cleared once a request actually starts, but
	 * kept when no activity is attached, so onResume can start it later.
	 */
	public DirectionsSource      source;
	public DirectionsDestination destination;

	/**
	 * Filled in onCreate from arguments, defaults or saved state; the setters then update these
	 * same instances.
	 */
	public MapOptions        mapOptions        = null;
	public DirectionsOptions directionsOptions = null;

	/**
	 * The current directions calculation; every new calculation cancels the previous one first.
	 */
	public Directions directions;
	public Route route;
	/**
	 * Index into route.getSteps(), used by checkRouteOrientation to pick the step to check
	 * against.
	 */
	public int routeStepIndex = 0;
	/**
	 * Set by onDirectionsReroute, passed to the next Directions build in onSourceResult, then
	 * cleared there.
	 */
	public boolean rerouting  = false;

	/**
	 * The current-location lookup started by startDirections; while it runs, further
	 * startDirections calls return early.
	 */
	public LocationRequest locationRequest;
	public DefaultOrientationDetector orientationDetector;
	/**
	 * Latest values from the map view callbacks, handed to the orientation detector with the
	 * current route step.
	 */
	public MeridianLocation location;
	public MeridianOrientation orientation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;
		try
		{
			view = inflater.inflate(R.layout.mr_map_fragment, container, false);
		}
		catch (InflateException e)
		{
			// An inflation error wraps the real failure, so the loop walks getCause() to the
			// innermost throwable, e.g. InflateException, then RuntimeException, then
			// OpenGLNotSupportedException, ending on the last.
			Throwable cause = e;
			Throwable nextCause;
			while ((nextCause = cause.getCause()) != null)
			{
				cause = nextCause;
			}
			if (cause instanceof MapView.OpenGLNotSupportedException)
			{
				// Without OpenGL the map can't be shown, so this fragment removes itself
				FragmentManager fragmentManager = getParentFragmentManager();
				fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
				view = null;
			}
			else
			{
				// Any other inflation failure is rethrown unchanged.
				throw e;
			}
		}
		if (view == null)
		{
			// Returning null leaves mapView null; onResume, onPause, onDestroy and
			// onSaveInstanceState all check for that.
			return null;
		}

		mapView = view.findViewById(R.id.mr_mapview);
		// Listeners are attached before keys and options are pushed, so events fired while the map
		// loads reach this fragment.
		mapView.setMapEventListener(this);
		mapView.setDirectionsEventListener(this);
		mapView.setMarkerEventListener(this);
		mapView.setMapClickEventListener(this);
		mapView.setAppKey(appKey);

		if (!Strings.isNullOrEmpty(placemarkId))
		{
			mapView.setPlacemarkId(placemarkId);
		}

		// onCreate runs before this and fills both option fields, so normally the fragment's
		// options are pushed to the view rather than read from it.
		if (mapOptions == null)
		{
			mapOptions = mapView.getOptions();
		}
		else
		{
			mapView.setOptions(mapOptions);
		}

		if (directionsOptions == null)
		{
			directionsOptions = mapView.getDirectionsOptions();
		}
		else
		{
			mapView.setDirectionsOptions(directionsOptions);
		}

		mapView.setMapKey(mapKey);

		MeridianAnalytics.logScreenEvent("SDK_map_fragment");

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Assumes arguments exist, as Builder.build sets; a fragment created any other way fails
		// here with a NullPointerException.
		appKey = (EditorKey) getArguments().getSerializable("meridian.AppKey");
		mapKey = (EditorKey) getArguments().getSerializable("meridian.MapKey");
		placemarkId = getArguments().getString("meridian.PlacemarkKey", null);

		// Options set through setMapOptions before onCreate are kept. Arguments only fill a null
		// field, defaults fill what is still null, and saved state below overrides all of these.
		if (mapOptions == null)
		{
			mapOptions = (MapOptions)getArguments().getSerializable("meridian.mapOptions");
		}
		if (mapOptions == null)
		{
			mapOptions = MapOptions.getDefaultOptions();
		}

		if (directionsOptions == null)
		{
			directionsOptions = (DirectionsOptions)getArguments().getSerializable("meridian.directionsOptions");
		}
		if (directionsOptions == null)
		{
			directionsOptions = DirectionsOptions.getDefaultOptions();
		}


		// Restores the route, its step index and the reroute flag saved by onSaveInstanceState,
		// plus any saved options.
		if (savedInstanceState != null)
		{
			route = (Route) savedInstanceState.getSerializable("meridian.RouteKey");
			routeStepIndex = savedInstanceState.getInt("meridian.RouteStepKey", 0);
			rerouting = savedInstanceState.getBoolean("meridian.RouteReRoute", false);

			MapOptions options = (MapOptions)savedInstanceState.getSerializable("meridian.mapOptions");
			if (options != null)
			{
				mapOptions = options;
			}
			DirectionsOptions dirOptions = (DirectionsOptions)savedInstanceState.getSerializable("meridian.directionsOptions");
			if (dirOptions != null)
			{
				directionsOptions = dirOptions;
			}
		}

		// The source and destination in the arguments are read only when no route was restored.
		// This way a recreated fragment that already has a route does not start a new directions
		// request.
		if (route == null)
		{
			if (getArguments().getSerializable("meridian.FromKey") != null)
			{
				source = (DirectionsSource) getArguments().getSerializable("meridian.FromKey");
			}
			if (getArguments().getSerializable("meridian.PendingDestinationKey") != null)
			{
				destination = (DirectionsDestination) getArguments().getSerializable("meridian.PendingDestinationKey");
			}
		}

		// A new detector is made on every onCreate; its results arrive in onOrientationRight and
		// onOrientationWrong.
		orientationDetector = new DefaultOrientationDetector();
		orientationDetector.setListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Without a map view (no OpenGL) no pending directions are started.
		if (mapView == null) return;
		mapView.onResume();

		// With both set, directions are calculated at once; with only a destination, a source is
		// looked up first. For example, a Builder with a source and a destination calculates on
		// the first resume, and onSourceResult then clears destination so later resumes do not
		// calculate again.
		if (destination != null)
		{
			if (source != null)
			{
				onSourceResult(destination, source);
			}
			else
			{
				startDirections(destination);
			}
		}
	}

	@Override
	public void onPause()
	{
		if (mapView != null)
		{
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Cancelling makes the lookup report CANCELED, and startDirections' listener ignores that
		// error instead of opening search.
		if (locationRequest != null && locationRequest.isRunning())
		{
			locationRequest.cancel();
		}
	}

	@Override
	public void onDestroy()
	{
		if (mapView != null)
		{
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Route fields are saved only while the map view holds a route; onCreate reads them back
		// with 0 and false as defaults.
		if (mapView != null && mapView.getRoute() != null)
		{
			outState.putSerializable("meridian.RouteKey", mapView.getRoute());
			outState.putInt("meridian.RouteStepKey", mapView.getRouteStepIndex());
			outState.putBoolean("meridian.RouteReRoute", rerouting);
		}

		// The fragment's own options take priority over the view's when saving.
		MapOptions options = mapOptions;
		if (options == null && mapView != null)
		{
			options = mapView.getOptions();
		}
		outState.putSerializable("meridian.mapOptions", options);

		DirectionsOptions dirOptions = directionsOptions;
		if (dirOptions == null && mapView != null)
		{
			dirOptions = mapView.getDirectionsOptions();
		}
		outState.putSerializable("meridian.directionsOptions", dirOptions);
	}

	/**
	 * Get the {@link MapOptions} for this fragment.
	 * If no options were set for this fragment, then the current
	 * options from the {@link MapView} instance will be returned.
	 *
	 * @return A copy of the {@link MapOptions} for this fragment.
	 */
	public MapOptions getMapOptions()
	{
		// A new MapOptions built from the field is returned rather than the field itself, so
		// options are changed through setMapOptions.
		if (mapOptions != null)
		{
			return new MapOptions(mapOptions);
		}
		if (mapView != null)
		{
			return mapView.getOptions();
		}

		return MapOptions.getDefaultOptions();
	}

	/**
	 * Set the {@link MapOptions} for this fragment and its {@link MapView}.
	 */
	public void setMapOptions(MapOptions options)
	{
		// The given values are applied through set() onto the fragment's own instance; the
		// argument object is not assigned to the field. The same instance is then pushed to the
		// view if one exists.
		if (mapOptions == null)
		{
			mapOptions = MapOptions.getDefaultOptions();
		}
		mapOptions.set(options);
		if (mapView != null)
		{
			mapView.setOptions(mapOptions);
		}
	}

	/**
	 * Get the {@link DirectionsOptions} for this fragment.
	 * If no options were set for this fragment, then the current
	 * options from the {@link MapView} instance will be returned.
	 *
	 * @return A copy of the {@link DirectionsOptions} for this fragment.
	 */
	public DirectionsOptions getDirectionsOptions()
	{
		if (directionsOptions != null)
		{
			return new DirectionsOptions(directionsOptions);
		}
		if (mapView != null)
		{
			return mapView.getDirectionsOptions();
		}

		return DirectionsOptions.getDefaultOptions();
	}

	/**
	 * Set the {@link DirectionsOptions} for this fragment and its {@link MapView}.
	 */
	public void setDirectionsOptions(DirectionsOptions options)
	{
		// Same pattern as setMapOptions: values go into the existing instance, which is then
		// applied to the view.
		if (directionsOptions == null)
		{
			directionsOptions = DirectionsOptions.getDefaultOptions();
		}
		directionsOptions.set(options);
		if (mapView != null)
		{
			mapView.setDirectionsOptions(directionsOptions);
		}
	}

	/**
	 * Set the {@link MapView.MapEventListener} for this fragment.
	 *
	 * @param listener The listener that should be called when MapEvents happen
	 */
	public void setMapEventListener(MapView.MapEventListener listener)
	{
		// Null is allowed; callbacks then fall back to the fragment's own handling or return
		// false.
		mapEventListener = listener;
	}

	/**
	 * Set the {@link MapView.MapClickEventListener} for this fragment.
	 *
	 * @param listener The listener that should be called when map click events happen
	 */
	public void setMapClickEventListener(MapView.MapClickEventListener listener)
	{
		mapClickEventListener = listener;
	}

	/**
	 * Set the {@link MapView.DirectionsEventListener} for this fragment.
	 *
	 * @param listener The listener that should be called when DirectionEvents happen
	 */
	public void setDirectionsEventListener(MapView.DirectionsEventListener listener)
	{
		directionsEventListener = listener;
	}

	/**
	 * Set the {@link MapView.MarkerEventListener} for this fragment.
	 *
	 * @param listener The listener that should be called when MarkerEvents happen
	 */
	public void setMarkerEventListener(MapView.MarkerEventListener listener)
	{
		markerEventListener = listener;
	}

	/**
	 * Get the {@link MapView} that this fragment uses.
	 *
	 * @return The {@link MapView} instance in use by the {@link MapFragment}
	 */
	public MapView getMapView()
	{
		return mapView;
	}


	/*
	 * Start Directions Methods
	 */

	/**
	 * Start directions to the {@code destination}.
	 * <p>Try to get the user current location, if it fails (or is not recent enough),
	 * launch search activity to find the user location.
	 * Be sure to be listening to {@link MapFragment#setDirectionsEventListener(MapView.DirectionsEventListener)}
	 * to know when the route is started</p>
	 *
	 * @param destination The destination to go to
	 */
	public void startDirections(final DirectionsDestination destination)
	{
		// Any calculation in progress is cancelled even when this call then returns early below.
		if (directions != null)
		{
			directions.cancel();
		}

		// While a location lookup runs, a new call is ignored, even for a different destination.
		if (locationRequest != null && locationRequest.isRunning())
		{
			return;
		}

		// This path never uses a stored source; the source always comes from the current location
		// or the search screen.
		source = null;
		// Without an attached activity the destination is only stored, and onResume retries it.
		if (getActivity() == null)
		{
			this.destination = destination;
			return;
		}

		// Cleared so a later onResume does not start the same request again.
		this.destination = null;
		mapView.onDirectionsRequestStart();
		locationRequest = LocationRequest.requestCurrentLocation(getActivity(), appKey, new LocationRequest.LocationRequestListener()
		{
			@Override
			public void onResult(MeridianLocation location)
			{
				// Only a fix at most 10000 ms old is used as the source; a null fix or, say, one
				// 12000 ms old sends the user to search instead.
				if (location != null && location.getAgeMillis() <= 10000)
				{
					onSourceResult(
							destination,
							DirectionsSource.forMapPoint(
									location.getMapKey(),
									location.getPoint()
							)
					);
				}
				else
				{
					launchSearch(MapFragment.this, destination);
				}
			}

			@Override
			public void onError(LocationRequest.ErrorType error)
			{
				// A CANCELED error (from onStop) ends quietly; every other error falls back to
				// search.
				if (error != LocationRequest.ErrorType.CANCELED)
				{
					launchSearch(MapFragment.this, destination);
				}
			}
		});
	}

	/**
	 * Builds and calculates a Directions request from src to dest, with results delivered through
	 * a DirectionsListener wrapping this fragment.
	 */
	public void onSourceResult(DirectionsDestination dest, DirectionsSource src)
	{
		if (directions != null)
		{
			directions.cancel();
		}

		// When detached, only the destination is kept for onResume; src is not stored here.
		if (getActivity() == null)
		{
			destination = dest;
			return;
		}
		destination = null;

		// The transport type follows the map view's accessibility setting at the time of the
		// request.
		TransportType transportType = MapView.isAccessible(getActivity()) ? TransportType.ACCESSIBLE : TransportType.WALKING;

		directions = new Directions.Builder()
				.setAppKey(appKey)
				.setDestination(dest)
				.setListener(new DirectionsListener(this))
				.setTransportType(transportType)
				.setReroute(rerouting)
				.setSource(src)
				.build();

		// The reroute flag applies to this one request only.
		rerouting = false;

		directions.calculate();
	}

	@Override
	public void onUseAccessiblePathsChange()
	{
		// The client is notified first, even when there are no directions to recalculate.
		if (directionsEventListener != null)
		{
			directionsEventListener.onUseAccessiblePathsChange();
		}

		if (directions == null)
		{
			return;
		}

		TransportType transportType = MapView.isAccessible(getActivity()) ? TransportType.ACCESSIBLE : TransportType.WALKING;

		// Rebuilds from the current request with only the transport type changed, then calculates
		// again.
		directions = new Directions.Builder(directions)
				.setTransportType(transportType)
				.build();

		directions.calculate();
	}

	public final void checkRouteOrientation()
	{
		// Runs only with a detector and a route; routeStepIndex must then be a valid index into
		// the route's steps.
		if (orientationDetector != null && route != null)
		{
			orientationDetector.checkOrientation(location, orientation, (RouteStep) route.getSteps().get(routeStepIndex));
		}
	}

	/**
	 * Ends the directions if they are running.
	 */
	public void endDirections()
	{
		// Does nothing unless directions were started through this fragment; mapView must be
		// non-null when it runs.
		if (directions == null) return;

		directions.cancel();
		mapView.endDirections();
	}


	/*
	 * Map Event Listeners
	 */
	public MapView.MapEventListener mapEventListener;
	@Override
	public void onMapRenderFinish()
	{
		if (mapEventListener != null)
		{
			mapEventListener.onMapRenderFinish();
		}
	}

	@Override
	public void onMapLoadStart()
	{
		if (mapEventListener != null)
		{
			mapEventListener.onMapLoadStart();
		}
	}

	@Override
	public void onMapLoadFinish()
	{
		if (mapEventListener != null)
		{
			mapEventListener.onMapLoadFinish();
		}
	}

	@Override
	public void onMapLoadFail(Throwable throwable)
	{
		// A client listener fully replaces the default error dialog.
		if (mapEventListener != null)
		{
			mapEventListener.onMapLoadFail(throwable);
			return;
		}

		// The dialog needs an attached activity, and getString needs a context, so nothing is
		// shown when detached.
		if (isAdded())
		{
			String message;
			// Uses the error's localized message when it is non-empty, otherwise a generic
			// invalid-map message.
			if (throwable != null && !Strings.isNullOrEmpty(throwable.getLocalizedMessage()))
			{
				message = throwable.getLocalizedMessage();
			}
			else
			{
				message = getString(R.string.mr_error_invalid_map);
			}
			new AlertDialog.Builder(getActivity())
				.setTitle(FontUtil.typeface(FontUtil.getBoldFont(getContext()), getString(R.string.mr_error_title)))
				.setMessage(FontUtil.typeface(FontUtil.getFont(getContext()), message))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(FontUtil.typeface(FontUtil.getBoldFont(getContext()), getString(R.string.mr_ok)), null)
				.show();
		}
	}

	@Override
	public void onPlacemarksLoadFinish()
	{
		if (mapEventListener != null)
		{
			mapEventListener.onPlacemarksLoadFinish();
		}
	}

	@Override
	public void onLocationUpdated(MeridianLocation location)
	{
		// Stored before the check, so the detector sees the new location.
		this.location = location;
		checkRouteOrientation();
		if (mapEventListener != null)
		{
			mapEventListener.onLocationUpdated(location);
		}
	}

	@Override
	public void onOrientationUpdated(MeridianOrientation orientation)
	{
		this.orientation = orientation;
		checkRouteOrientation();
		if (mapEventListener != null)
		{
			mapEventListener.onOrientationUpdated(orientation);
		}
	}

	@Override
	public void onMapTransformChange(Matrix matrix)
	{
		if (mapEventListener != null)
		{
			mapEventListener.onMapTransformChange(matrix);
		}
	}

	/*
	 * Click Listeners
	 */
	public MapView.MapClickEventListener mapClickEventListener;

	@Override
	public boolean onMapClick()
	{
		// Returns false when no click listener is set.
		return mapClickEventListener != null && mapClickEventListener.onMapClick();
	}

	@Override
	public boolean onOverviewButtonClick()
	{
		return mapClickEventListener != null && mapClickEventListener.onOverviewButtonClick();
	}

	@Override
	public boolean onLocationButtonClick()
	{
		return mapClickEventListener != null && mapClickEventListener.onLocationButtonClick();
	}

	@Override
	public boolean onLongPress()
	{
		return mapClickEventListener != null && mapClickEventListener.onLongPress();
	}

	/*
	 * Directions Listeners
	 */
	@Override
	public void onDirectionsReroute()
	{
		// Set before the null check, so the flag stays true after a failed reroute and applies to
		// the next onSourceResult.
		rerouting = true;

		if (directions == null)
		{
			LOGGER.w("Failed to re-route because directions are not known. This is usually caused by using mapView.setRoute with mapFragment. Use StartDirections instead.");
			return;
		}

		// A FriendPoint destination refreshes its initial location before directions are requested
		// again.
		if (directions.getDestination() instanceof DirectionsDestination.FriendPoint)
		{
			((DirectionsDestination.FriendPoint)directions.getDestination()).updateInitialLocation();
		}

		// Starts over from a fresh current-location lookup, which supplies the new source.
		startDirections(directions.getDestination());
	}


	public MapView.DirectionsEventListener directionsEventListener;

	/**
	 * @see MapView.DirectionsEventListener#onDirectionsClick(Marker)
	 */
	@Override
	public boolean onDirectionsClick(Marker marker)
	{
		// A client listener returning true consumes the click and skips the default handling.
		if (directionsEventListener != null && directionsEventListener.onDirectionsClick(marker))
		{
			return true;
		}

		DirectionsDestination dest = null;
		// The destination depends on the marker. A placemark goes by key when invalid, otherwise
		// by its point on its parent map. A tag marker goes by its beacon, and a user marker by
		// its position on the current map. Any other marker returns false.
		Placemark placemark = mapView.getAssociatedPlacemark(marker);
		if (placemark != null)
		{
			if (placemark.isInvalid())
			{
				dest = DirectionsDestination.forPlacemarkKey(placemark.getKey());
			}
			else
			{
				dest = DirectionsDestination.forMapPoint(
						placemark.getKey().getParent(),
						new PointF(placemark.getX(), placemark.getY())
				);
			}
		}
		else if (marker instanceof TagMarker)
		{
			dest = DirectionsDestination.forTag(((TagMarker)marker).getTagBeacon());
		}
		else if (mapView.getUserMarkers() != null && mapView.getUserMarkers().contains(marker))
		{
			dest = DirectionsDestination.forMapPoint(
					mapKey,
					new PointF(
							marker.getPosition()[0],
							marker.getPosition()[1]
					)
			);
		}

		if (dest == null) return false;

		startDirections(dest);
		// Returns false even after starting directions.
		return false;
	}

	/**
	 * @see MapView.DirectionsEventListener#onDirectionsStart()
	 */
	@Override
	public boolean onDirectionsStart()
	{
		return directionsEventListener != null && directionsEventListener.onDirectionsStart();
	}

	/**
	 * @see MapView.DirectionsEventListener#onRouteStepIndexChange(int)
	 */
	@Override
	public boolean onRouteStepIndexChange(int index)
	{
		LOGGER.d("Step index changed to %d", index);
		// When the client consumes the change, the fragment's own step index is not updated and
		// orientation is not checked.
		if (directionsEventListener != null && directionsEventListener.onRouteStepIndexChange(index))
		{
			return true;
		}
		this.routeStepIndex = index;
		checkRouteOrientation();
		return false;
	}

	/**
	 * @see MapView.DirectionsEventListener#onDirectionsClosed()
	 */
	@Override
	public boolean onDirectionsClosed()
	{
		// Closing clears the route in the fragment and the view, resets the detector and hides its
		// banner before the client is told.
		route = null;
		if (mapView != null)
		{
			mapView.setRoute(null, 0);
		}

		if (orientationDetector != null)
		{
			orientationDetector.reset();
			if (mapView != null)
			{
				mapView.hideBannerMessage(null);
			}
		}

		return directionsEventListener != null && directionsEventListener.onDirectionsClosed();
	}

	/**
	 * @see MapView.DirectionsEventListener#onDirectionsError(Throwable)
	 */
	@Override
	public boolean onDirectionsError(Throwable throwable)
	{
		return directionsEventListener != null && directionsEventListener.onDirectionsError(throwable);
	}


	/*
	 * Marker Event Listener
	 */
	public MapView.MarkerEventListener markerEventListener;

	/**
	 * @see MapView.MarkerEventListener#onMarkerSelect(Marker)
	 */
	@Override
	public boolean onMarkerSelect(Marker marker)
	{
		// A client listener fully replaces the default handling.
		if (markerEventListener != null)
		{
			return markerEventListener.onMarkerSelect(marker);
		}

		// A placemark with a related map switches the view to that map and consumes the selection.
		// Otherwise, only clustered markers are reported as handled.
		Placemark placemark = mapView.getAssociatedPlacemark(marker);
		if(placemark != null)
		{
			EditorKey mapKey = placemark.getRelatedMapKey();
			if(mapKey != null)
			{
				getMapView().setMapKey(mapKey);
				return true;
			}
			return false;
		}
		return marker instanceof ClusteredMarker;
	}

	/**
	 * @see MapView.MarkerEventListener#onMarkerDeselect(Marker)
	 */
	@Override
	public boolean onMarkerDeselect(Marker marker)
	{
		return markerEventListener != null && markerEventListener.onMarkerDeselect(marker);
	}

	/**
	 * @see MapView.MarkerEventListener#onCalloutClick(Marker)
	 */
	@Override
	public boolean onCalloutClick(Marker marker)
	{
		return markerEventListener != null && markerEventListener.onCalloutClick(marker);
	}

	/**
	 * @see MapView.MarkerEventListener#markerForSelectedMarker(Marker)
	 */
	@Override
	public Marker markerForSelectedMarker(Marker marker)
	{
		// Returns null when no marker listener is set.
		if (markerEventListener != null)
		{
			return markerEventListener.markerForSelectedMarker(marker);
		}
		return null;
	}

	/**
	 * @see MapView.MarkerEventListener#markerForPlacemark(Placemark)
	 */
	@Override
	public Marker markerForPlacemark(Placemark placemark)
	{
		if (markerEventListener != null)
		{
			return markerEventListener.markerForPlacemark(placemark);
		}
		return null;
	}

	@Override
	public void onOrientationRight()
	{
		// The banner is changed only while the fragment is visible.
		if (isVisible())
		{
			getMapView().hideBannerMessage(getString(R.string.mr_reorient_finished));
		}
	}

	@Override
	public void onOrientationWrong()
	{
		if (isVisible())
		{
			getMapView().showBannerMessage(getString(R.string.mr_reorient_yourself));
		}
	}

	/**
	 * The destination's search exclusions go to the search screen, and the destination itself goes
	 * in the intent under the same key that onActivityResult reads back.
	 */
	public static void launchSearch(MapFragment fragment, DirectionsDestination destination)
	{
		Intent intent = SearchActivity.createIntent(fragment.getActivity(), fragment.appKey,
				destination == null ? null : destination.getSearchExclusions());
		intent.putExtra("meridian.PendingDestinationKey", destination);
		fragment.startActivityForResult(intent, SEARCH_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the search request is handled here; other codes go straight to the superclass.
		if (requestCode == SEARCH_REQUEST_CODE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The destination is read from the returned data under the key launchSearch used;
				// the chosen placemark becomes the source, by key or by point as in
				// onDirectionsClick.
				DirectionsDestination destination = (DirectionsDestination) data.getSerializableExtra("meridian.PendingDestinationKey");
				Placemark placemark = SearchActivity.getSearchResult(data).getPlacemark();

				DirectionsSource source;
				if (placemark.isInvalid())
				{
					source = DirectionsSource.forPlacemarkKey(placemark.getKey());
				}
				else
				{
					source = DirectionsSource.forMapPoint(
							placemark.getKey().getParent(),
							new PointF(placemark.getX(), placemark.getY())
					);
				}

				onSourceResult(destination, source);
			}

			// Called for every result code of the search request, including after a successful
			// one.
			mapView.onDirectionsRequestCanceled();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
