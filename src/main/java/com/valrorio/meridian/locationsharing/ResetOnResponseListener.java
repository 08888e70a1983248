/*
 * Success half of the reset request: runs the same clearSession step as the error half, then
 * reports success without using the Boolean response.
 */
package com.valrorio.meridian.locationsharing;

import android.content.Context;

import com.valrorio.meridian.requests.MeridianRequest;

public final class ResetOnResponseListener implements MeridianRequest.Listener<Boolean>
{
	public final Context context;
	public final LocationSharing.Callback callback;
	public final LocationSharing sharing;

	public ResetOnResponseListener( Context context, LocationSharing.Callback callback, LocationSharing sharing )
	{
		this.sharing = sharing;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onResponse( Boolean result )
	{
		LocationSharing.clearSession( sharing, context );
		if ( callback != null )
		{
			// Callers get no User here; onSuccess always receives null.
			callback.onSuccess( null );
		}
	}
}
