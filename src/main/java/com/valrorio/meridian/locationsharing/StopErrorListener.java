/*
 * Logs a failed stop-sharing request; on this path running stays true and the service is not
 * stopped.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public final class StopErrorListener implements MeridianRequest.ErrorListener
{
	@Override
	public final void onError( Throwable t )
	{
		UploadLocationService.LOG.e("Error stopping location sharing", t);
	}
}
