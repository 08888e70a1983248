/*
 * Volley PUT request that uploads the current user's photo to that user's sharing image path. The
 * photo is read from a content URI when the body is built, scaled so its longer side is 500 px,
 * JPEG-compressed and wrapped in a multipart body whose boundary goes into the content type. Basic
 * auth comes from the current user's credentials. On success the listener receives null; on
 * failure any response body is logged and the error goes to errorListener.
 */
package com.valrorio.meridian.locationsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.MeridianRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;


public final class UploadPhotoRequest extends Request<String>
{
	public static final MeridianLogger LOG = MeridianLogger.forTag( "UploadPhotoRequest" ).andFeature( MeridianLogger.Feature.LOCATION_SHARING );
	public MeridianRequest.Listener<String> listener;
	public MeridianRequest.ErrorListener errorListener;
	public Context context;
	public Uri photoUri;
	/**
	 * Replaced in each getBody call; getBodyContentType reports the boundary of whichever instance
	 * is current at that moment.
	 */
	public MultipartBody multipartBody = new MultipartBody();

	/**
	 * Collects the context, photo URI and listeners; the path is resolved only in build.
	 */
	public static class Builder
	{
		public Context context;
		public Uri photoUri;
		public MeridianRequest.Listener<String> listener;
		public MeridianRequest.ErrorListener errorListener;

		public Builder()
		{
		}

		public Builder setContext( Context ppContext )
		{
			context = ppContext;
			return this;
		}
		public Builder setPhotoUri( Uri photoUri )
		{
			this.photoUri = photoUri;
			return this;
		}
		public Builder setListener( MeridianRequest.Listener<String> listener )
		{
			this.listener = listener;
			return this;
		}
		public Builder setErrorListener( MeridianRequest.ErrorListener errorListener )
		{
			this.errorListener = errorListener;
			return this;
		}

		public UploadPhotoRequest build()
		{
			String pathTemplate = "/users/$user_id/image";
			// A current user must exist at build time; for example, key abc gives
			// /users/abc/image.
			String path = pathTemplate.replace( "$user_id", LocationSharing.shared().getCurrentUser().getKey() );
			return new UploadPhotoRequest( context, path, photoUri, listener, errorListener );
		}
	}

	public UploadPhotoRequest( final Context context, final String path, final Uri photoUri, final MeridianRequest.Listener<String> listener, final MeridianRequest.ErrorListener errorListener )
	{
		// The full URL is the API base, then /api/sharing, then the path; the Volley error
		// listener logs any response body text, then forwards the VolleyError.
		super( Method.PUT, Meridian.getShared().getAPIBaseUri() + "/api/sharing" + path, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
				if ( error.networkResponse != null && error.networkResponse.data != null )
				{
					// Decoded with the platform default charset, for logging only.
					LOG.e( "Error: %s", new String( error.networkResponse.data ) );
				}
				if ( errorListener != null )
				{
					errorListener.onError( error );
				}
			}
		} );

		// Set after super; the anonymous error listener captured the constructor parameter, not
		// this field.
		this.context = context;
		this.photoUri = photoUri;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	public final void deliverResponse( String response )
	{
		// The server's response text is discarded; the listener always gets null.
		if ( listener != null )
		{
			listener.onResponse( null );
		}
	}

	@Override
	public final byte[] getBody() throws AuthFailureError
	{
		byte[] result = null;

		try
		{
			multipartBody = new MultipartBody();
			multipartBody.begin();

			// The ratio makes the longer side 500 px: 2000x1500 gives 0.25 and 500x375, and a
			// smaller 250x100 is scaled up to 500x200.
			int targetSizeInPx = 500;

			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

			// Each getBody call decodes the full photo again.
			Bitmap source = MediaStore.Images.Media.getBitmap( context.getContentResolver(), photoUri );
			float ratio = (float)targetSizeInPx / Math.max( source.getWidth(), source.getHeight() );
			source = Bitmap.createScaledBitmap( source, Math.round(source.getWidth() * ratio), Math.round(source.getHeight() * ratio), true );

			// JPEG quality 80.
			source.compress( Bitmap.CompressFormat.JPEG, 80, byteOut );

			ByteArrayInputStream imageStream = new ByteArrayInputStream( byteOut.toByteArray() );
			multipartBody.addImage( imageStream );

			multipartBody.finish();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write( multipartBody.outputStream.toByteArray() );
			result = bos.toByteArray();

		}
		catch ( IOException e )
		{
			// On a read failure the request fails with an error.
			LOG.e( "Error reading image" );
			// Wrapping the IOException in AuthFailureError lets it leave getBody, whose signature
			// allows only that checked type.
			throw new AuthFailureError( "Error reading image", e );
		}

		return result;
	}

	@Override
	public final String getBodyContentType()
	{
		return "multipart/form-data; boundary=" + multipartBody.boundary;
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError
	{
		// Volley's default headers may be an immutable empty map, so a fresh HashMap replaces it
		// before adding.
		Map<String, String> headers = super.getHeaders();
		if ( headers == null || headers.isEmpty() )
		{
			headers = new HashMap<>();
		}

		// Basic auth from key:password, Base64 without line breaks; a null password is sent as the
		// text null.
		headers.put( "Authorization",
				"Basic " + Base64.encodeToString(
						LocationSharing.shared().getCurrentUser().getCredentials().getBytes(),
						Base64.NO_WRAP ) );

		return headers;
	}

	@Override
	public final Response<String> parseNetworkResponse( NetworkResponse response )
	{
		Response<String> result;
		try
		{
			// The body is decoded as UTF-8 and cached using getCacheEntry.
			result = Response.success( new String( response.data, "UTF-8" ), getCacheEntry() );
		}
		catch ( UnsupportedEncodingException e )
		{
			// UTF-8 is guaranteed by the Java platform, so this catch is not expected to run.
			LOG.e( "Error parsing response", e );
			result = null;
		}
		return result;
	}

	@Override
	public final RetryPolicy getRetryPolicy()
	{
		// Zero initial timeout, two retries and backoff multiplier 1, built fresh on each call.
		return new DefaultRetryPolicy(
				0,
				2,          // max retries
				1.0F
		);
	}

	@Override
	public final int getMethod()
	{
		// Matches the PUT passed to the constructor.
		return Method.PUT;
	}
}
