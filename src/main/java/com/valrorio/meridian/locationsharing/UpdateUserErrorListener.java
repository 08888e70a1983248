/*
 * Error half of a user update started by a RemovePhotoListener: wraps the failure in a
 * LocationSharingException for the owner's callback.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public final class UpdateUserErrorListener implements MeridianRequest.ErrorListener
{
	public final RemovePhotoListener owner;

	public UpdateUserErrorListener( RemovePhotoListener listener )
	{
		owner = listener;
	}

	@Override
	public final void onError( Throwable t )
	{
		// The callback is read from the owner when the error arrives, and the error is dropped if
		// there is none.
		LocationSharing.Callback callback = owner.callback;
		if ( callback != null )
		{
			callback.onError( new LocationSharingException( t ) );
		}
	}
}
