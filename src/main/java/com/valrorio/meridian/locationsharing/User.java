/*
 * Location-sharing user record holding a key, display name, password and photo URL. fromJSON
 * accepts server JSON with first/last or full names, and toJSON writes the flat full_name form
 * that fromJSON reads back, which the service uses to pass users between starts. getCredentials
 * gives the key:password pair used for Basic auth, and getInitials feeds getInitialsBitmap, which
 * draws white initials centered on a colored bitmap.
 */
package com.valrorio.meridian.locationsharing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.util.Strings;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable
{
	public static final MeridianLogger LOG = MeridianLogger.forTag( "User" );
	private String key;
	private String fullName;
	private String password;
	private String photoURL;

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder( "User{" );
		sb.append( "key='" )
		  .append( key )
		  .append( '\'' );
		sb.append( ", fullName='" )
		  .append( fullName )
		  .append( '\'' );
		sb.append( ", password='" )
		  .append( password )
		  .append( '\'' );
		sb.append( ", photoURL='" )
		  .append( photoURL )
		  .append( '\'' );
		sb.append( '}' );
		return sb.toString();
	}

	public static User fromJSON( final String str ) throws JSONException
	{
		JSONObject json = new JSONObject( str );
		return fromJSON( json );
	}

	public static User fromJSON( final JSONObject json ) throws JSONException
	{
		User user = new User();
		// id is required; getString throws JSONException if it is absent.
		user.setKey( json.getString( "id" ) );
		// When first_name is non-empty, last_name must also exist; otherwise full_name is
		// required. Example: Ana and Ruiz give Ana Ruiz.
		if ( !Strings.isNullOrEmpty( json.optString( "first_name" ) ) )
		{
			user.setFullName( json.getString( "first_name" ) + " " + json.getString( "last_name" ) );
		}
		else
		{
			user.setFullName( json.getString( "full_name" ) );
		}
		// optString returns the text null for a JSON null, which is skipped; an absent key gives
		// an empty string, which is stored.
		if ( !json.optString( "image_url" ).equals( "null" ) )
		{
			user.setPhotoURL( json.optString( "image_url" ) );
		}
		// The password is optional; a missing or empty value leaves it unset.
		if ( !Strings.isNullOrEmpty( json.optString( "password", null ) ) )
		{
			user.setPassword( json.getString( "password" ) );
		}
		return user;
	}

	public String getCredentials()
	{
		// Example: key u1 and password pw give u1:pw; a null part prints as null.
		return String.format( "%s:%s", key, password );
	}

	public String getFullName()
	{
		return fullName;
	}

	public String getInitials()
	{
		// Splits the trimmed name on runs of spaces: one word gives its first letter, and two or
		// more give the first letters of the first two words, so ' ana maria ruiz ' gives AM.
		String[] tokens = fullName.trim().split( " +" );
		if ( tokens.length == 1 )
		{
			return tokens[ 0 ].substring(0, 1).toUpperCase();
		}
		else if ( tokens.length > 1 )
		{
			String first = tokens[ 0 ].substring(0, 1).toUpperCase();
			String second = tokens[ 1 ].substring(0, 1).toUpperCase();

			return first + second;
		}
		else
		{
			return "";
		}
	}

	public Bitmap getInitialsBitmap( int widthPx, int heightPx, int fontSizePx, int backgroundColor )
	{
		Bitmap bitmap = Bitmap.createBitmap( widthPx, heightPx, Bitmap.Config.ARGB_8888 );
		// The whole widthPx by heightPx bitmap is filled with the background color before the text
		// is drawn.
		bitmap.eraseColor( backgroundColor );

		Canvas canvas = new Canvas( bitmap );

		Paint textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		textPaint.setColor( Color.WHITE );
		textPaint.setTextSize( fontSizePx );

		Rect bounds = new Rect();
		textPaint.getTextBounds( getInitials(), 0, getInitials().length(), bounds );

		// Centers the text bounds, with y as the baseline: a 100x100 bitmap with 40x30 bounds
		// draws at 30,65.
		int x = ( bitmap.getWidth() - bounds.width() ) / 2;
		int y = ( bitmap.getHeight() + bounds.height() ) / 2;

		canvas.drawText( getInitials(), x, y, textPaint );

		return bitmap;
	}

	public String getKey()
	{
		return key;
	}

	public String getPassword()
	{
		return password;
	}

	public String getPhotoURL()
	{
		return photoURL;
	}

	public void setFullName( String fullName )
	{
		this.fullName = fullName;
	}

	public void setKey( String key )
	{
		this.key = key;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}

	public void setPhotoURL( String photoURL )
	{
		this.photoURL = photoURL;
	}

	/**
	 * Writes full_name rather than first/last so that fromJSON can read it back; JSONObject.put
	 * with a null value removes the key, so null fields are left out.
	 */
	public String toJSON()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put( "id", key );
			json.put( "full_name", fullName );
			json.put( "password", password );
			json.put( "image_url", photoURL );
		}
		catch ( JSONException e )
		{
			// Not expected with these string keys; whatever was already added is still returned.
			LOG.wtf( "Error building json", e );
		}
		return json.toString();
	}
}
