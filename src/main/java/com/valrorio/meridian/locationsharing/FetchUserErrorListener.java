/*
 * Error half of a user fetch started by an UploadPhotoListener: wraps the failure in a
 * LocationSharingException and passes it to the owner's callback.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public final class FetchUserErrorListener implements MeridianRequest.ErrorListener
{
	public final UploadPhotoListener owner;

	public FetchUserErrorListener( UploadPhotoListener listener )
	{
		owner = listener;
	}

	@Override
	public final void onError( final Throwable t )
	{
		// The callback is read from the owner only when the error arrives, and the error is
		// dropped if it is null.
		LocationSharing.Callback callback = owner.callback;
		if ( callback != null )
		{
			callback.onError( new LocationSharingException( t ) );
		}
	}
}
