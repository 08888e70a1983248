/*
 * Error half of a reset request: runs LocationSharing.clearSession for this context even though
 * the server call failed, then passes the converted error to the optional callback.
 */
package com.valrorio.meridian.locationsharing;

import android.content.Context;

import com.valrorio.meridian.requests.MeridianRequest;

public final class ResetOnErrorListener implements MeridianRequest.ErrorListener
{
	public final LocationSharing sharing;
	public final Context context;
	public final LocationSharing.Callback callback;

	public ResetOnErrorListener( Context context, LocationSharing.Callback callback, LocationSharing sharing )
	{
		this.sharing = sharing;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onError( Throwable t )
	{
		// clearSession runs before the callback, so the caller sees the same local state on
		// failure as on success.
		LocationSharing.clearSession( sharing, context );
		if ( callback != null )
		{
			callback.onError( LocationSharing.toSharingException( sharing, t ) );
		}
	}
}
