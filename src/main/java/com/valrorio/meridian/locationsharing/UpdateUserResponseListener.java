/*
 * Success half of the user update: keeps the locally stored password, saves the returned User as
 * current user, then reports it to the owner's callback.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public final class UpdateUserResponseListener implements MeridianRequest.Listener<User>
{
	public final RemovePhotoListener owner;

	public UpdateUserResponseListener( RemovePhotoListener listener )
	{
		owner = listener;
	}

	@Override
	public final void onResponse( User result )
	{
		// Copies the stored password onto the response so that getCredentials still works for
		// later requests; this throws if no current user is set.
		result.setPassword( LocationSharing.shared().getCurrentUser().getPassword() );
		LocationSharing.shared().setCurrentUser( result );
		LocationSharing.Callback callback = owner.callback;
		if ( callback != null )
		{
			callback.onSuccess( result );
		}
	}
}
