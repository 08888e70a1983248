/*
 * Success half of the same user fetch: stores the returned User as the shared current user, then
 * reports it to the owner's callback.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public final class FetchUserResponseListener implements MeridianRequest.Listener<User>
{
	public final UploadPhotoListener owner;

	public FetchUserResponseListener( UploadPhotoListener listener )
	{
		owner = listener;
	}

	@Override
	public final void onResponse( final User result )
	{
		// This is stored before the callback runs, so code inside onSuccess already sees the new
		// current user.
		LocationSharing.shared().setCurrentUser( result );
		LocationSharing.Callback callback = owner.callback;
		if ( callback != null )
		{
			callback.onSuccess( result );
		}
	}
}
