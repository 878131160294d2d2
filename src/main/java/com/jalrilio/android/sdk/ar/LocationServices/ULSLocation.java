package com.jalrilio.android.sdk.ar.LocationServices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.jalrilio.android.sdk.ar.PermissionRequester;

/**
 * Singleton listener that keeps one shared last-known location. Updates stop after the first fix,
 * so later reads return that fix.
 */
public class ULSLocation implements LocationListener {

	/* Singleton pattern. */
	private static ULSLocation instance = null;

	/* Class view. */
	private static LocationManager locationManager = null;
	/**
	 * Static, so all callers share one fix. It stays null until a provider reports a location or
	 * has a cached one.
	 */
	private static Location lastLocation = null;
	private Context context = null;

	/**
	 * Private constructor for singleton management.
	 * 
	 * @param context
	 *            The application context.
	 */
	private ULSLocation(final Context context) {
		this.context = context;

		// The permission dialog is requested when a permission is missing and no rationale is due.
		// In every other case updates are requested at once, and start only with a permission.
		if (!PermissionRequester.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION)
				&& PermissionRequester.canRequestWithoutRationale(Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION)) {
			PermissionRequester.requestPermissions(new PermissionRequester.PermissionCallback() {

				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onResult(boolean success) {
					if (success) {
						// Updates start only once the user grants the request. After a refusal the
						// location stays null.
						ULSLocation.this.requestLocationUpdates(context);
					}
				}
			}, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		} else {
			this.requestLocationUpdates(context);
		}
	}

	/**
	 * Gets the shared instance of the {@link ULSLocation} class.
	 * 
	 * @param context
	 *            The application context.
	 * @return The single instance of {@link ULSLocation}.
	 */
	public static ULSLocation sharedInstance(final Context context) {
		// The first context given is kept for the life of the instance. Contexts passed on later
		// calls are ignored.
		if (instance == null) {
			instance = new ULSLocation(context);
		}
		return instance;
	}

	/**
	 * Start location update.
	 * 
	 * @param context
	 *            The application context.
	 */
	private void requestLocationUpdates(final Context context) {
		/* Acquire a reference to the system Location Manager. */
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// GPS is used when enabled. Otherwise the network provider is registered, with the same
		// permission check.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			/* Register this listener to receive location updates. */
			if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					|| (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				// At most one update every 60000 ms (60 s), with no minimum distance between
				// updates.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0f, this);
				lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// When GPS has no cached fix yet, the network provider's cached fix is used
				// instead.
				if (lastLocation == null) {
					lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		} else if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				|| (ActivityCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0f, this);
			lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	/**
	 * Gets the current latitude.
	 * 
	 * @param context
	 *            The application context.
	 * @return The latitude.
	 */
	public static double getGpsLatitude(final Context context) {
		// Precondition: a fix must exist. Before one arrives, getLocation() returns null and this
		// call throws.
		return sharedInstance(context).getLocation().getLatitude();
	}

	/**
	 * Gets the current longitude.
	 * 
	 * @param context
	 *            The application context.
	 * @return The longitude.
	 */
	public static double getGpsLongitude(final Context context) {
		return sharedInstance(context).getLocation().getLongitude();
	}

	/**
	 * Gets the current horizontal accuracy in meters.
	 * 
	 * @param context
	 *            The application context.
	 * @return The horizontal accuracy in meters.
	 */
	public static double getGpsHA(final Context context) {
		return sharedInstance(context).getLocation().getAccuracy();
	}

	/**
	 * Gets the location corresponding to the last known latitude and longitude.
	 * 
	 * @return The current location.
	 */
	public Location getLocation() {
		return lastLocation;
	}

	/**
	 * Called when the location has changed.
	 * 
	 * <p>
	 * There are no restrictions on the use of the supplied Location object.
	 * </p>
	 * 
	 * @param location
	 *            The new location, as a Location object.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Only one fix is taken: the listener unregisters right after it. Updates are requested
		// again only from the constructor, which runs once.
		lastLocation = location;

		if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				|| (ActivityCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			/* Remove the listener you previously added. */
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * Called when the provider status changes.
	 * 
	 * <p>
	 * This method is called when a provider is unable to fetch a location or if the provider has recently become
	 * available after a period of unavailability.
	 * </p>
	 * 
	 * @param provider
	 *            The name of the location provider associated with this update.
	 * @param status
	 *            OUT_OF_SERVICE if the provider is out of service, and this is not expected to change in the near
	 *            future; TEMPORARILY_UNAVAILABLE if the provider is temporarily unavailable but is expected to be
	 *            available shortly; and AVAILABLE if the provider is currently in service.
	 * @param extras
	 *            An optional Bundle which will contain provider specific status variables.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Called when the user clicks on the Switch off button to disable the provider.
	 * 
	 * @param provider
	 *            The name of the provider associated with this event.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		// Disabling the provider stops updates for good, since onProviderEnabled does not register
		// again.
		if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				|| (ActivityCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			/* Remove the listener you previously added. */
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * Called when the provider is enabled by the user.
	 * 
	 * @param provider
	 *            The name of the provider associated with this event.
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}
}
