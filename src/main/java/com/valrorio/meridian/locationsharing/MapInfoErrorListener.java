/*
 * Error listener for map info lookups that discards the failure, so the location update waiting on
 * that map info is not uploaded.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public final class MapInfoErrorListener implements MeridianRequest.ErrorListener
{
	@Override
	public final void onError( Throwable error )
	{
		// Map info errors are ignored
	}
}
