/*
 * Passes a friends response to the shared LocationSharing instance's friends-updated notification
 * after an unchecked cast to a raw List.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

import java.util.List;

public final class FriendsResponseListener implements MeridianRequest.Listener
{
	@Override
	public final void onResponse( Object obj )
	{
		// A response that is not a List throws ClassCastException here.
		List friends = (List) obj;
		LocationSharing.shared().notifyFriendsUpdated( friends );
	}
}
