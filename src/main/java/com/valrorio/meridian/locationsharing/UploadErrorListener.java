/*
 * Logs a failed friends request sent from uploadLocation through the service's shared logger;
 * nothing else reacts to the failure.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public final class UploadErrorListener implements MeridianRequest.ErrorListener
{
	@Override
	public final void onError( Throwable t )
	{
		UploadLocationService.LOG.e( "Error uploading location", t );
	}
}
