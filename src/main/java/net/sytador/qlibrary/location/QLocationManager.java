/*
 * Singleton that reads the device's last known location and turns it into latitude/longitude
 * strings or a reverse-geocoded address. getInstance must be called before any other method,
 * because it stores the context and the LocationManager in static fields used by getLocation and
 * getAddress. Each later call replaces those fields. When no location is available, the public
 * readers fall back to 0,0. searchAddressWithLocation runs getAddress on a new thread and reports
 * to the listener from that thread.
 */
package net.sytador.qlibrary.location;

import all.qoo10.android.qstore.common.utils.QUtils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

public class QLocationManager {
	private static QLocationManager ourInstance = new QLocationManager();
	private OnSearchAddressEventListener _listener;
	
	/**
	 * Static and overwritten on every getInstance call; it is null until the first one.
	 */
	public static LocationManager _locManager;

    public static QLocationManager getInstance(Context appContext) {
    	_sAppContext = appContext;
    	
		_locManager = (LocationManager)_sAppContext.getSystemService(Context.LOCATION_SERVICE);
        return ourInstance;
    }

    private static Context _sAppContext = null;
    
    private QLocationManager() {
    }

    private Location getLocation()
    {
		Criteria criteria = new Criteria(); 
		criteria.setAccuracy(Criteria.ACCURACY_COARSE); 
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
    	
		// fall back to the first enabled provider when no suitable one is available
		String bestAvailableProvider = _locManager.getBestProvider(criteria, true);
		// If no provider is enabled, bestAvailableProvider stays null or disabled. The catch below
		// then turns the exception from getLastKnownLocation into a null location.
		if(bestAvailableProvider == null || !_locManager.isProviderEnabled(bestAvailableProvider))
		{
			List<String> _listAllProvider = _locManager.getAllProviders();
			for(int i=0; i < _listAllProvider.size(); i++)
			{
				String candidate = _listAllProvider.get(i);
				if( _locManager.isProviderEnabled(candidate))
				{
					bestAvailableProvider = candidate;
					break;
				}
			}	
		}
    	
    	Location location = null;
    	try
    	{
	    	// Returns a cached fix only and makes no new location request, so the result may be
	    	// stale, or null if the provider has none.
	    	location= _locManager.getLastKnownLocation(bestAvailableProvider);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
		return location;
    }

	public String getLocationInfo()
	{
		double myLatitude = 0, myLongitude = 0;

		Location myLocation = getLocation();
		if ( myLocation != null )
		{
			myLatitude = myLocation.getLatitude();
			myLongitude = myLocation.getLongitude();
		}

		// Uses six decimals and the default locale's number format. For example, 1.29027 and
		// 103.851959 become 1.290270/103.851959, and no location gives 0.000000/0.000000.
		return String.format("%f/%f", myLatitude, myLongitude);
	}
    
	public String[] getLocationInfos() 
	{
		double myLatitude = 0, myLongitude = 0;

		Location myLocation = getLocation();
		if ( myLocation != null )
		{
			myLatitude = myLocation.getLatitude();
			myLongitude = myLocation.getLongitude();
		}

		// Unlike getLocationInfo, String.valueOf gives the shortest form, for example "0.0" and
		// "0.0" when there is no location.
		return new String[] { String.valueOf( myLatitude ), String.valueOf( myLongitude ) };
	}    
    
	public void searchAddressWithLocation(OnSearchAddressEventListener listner) {
		// The listener is kept in a field, so a second call before the first thread finishes makes
		// both threads report to the newer listener.
		_listener = listner;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SearchAddressInfo info = getAddress();
				if(_listener != null) {
					// onCompleted runs on the worker thread, not the main thread, so any UI work
					// in it must be posted back to the main thread.
					_listener.onCompleted(info);
				}
			}
		}).start();
	}
	
	public SearchAddressInfo getAddress() {
		String rslt = "Not found address.";

		double myLatitude = 0, myLongitude = 0;
		Location myLocation = getLocation();
		if ( myLocation != null )
		{
			myLatitude = myLocation.getLatitude();
			myLongitude = myLocation.getLongitude();
		}
		
		Geocoder mGeocoder = new Geocoder(_sAppContext);
		List<Address> mResultList;
		try {
			// Geocoding runs even when no location was found, so it then looks up 0,0. At most one
			// result is requested.
			mResultList = mGeocoder.getFromLocation(myLatitude, myLongitude, 1);
			StringBuilder sb = new StringBuilder();
			if (mResultList.size() > 0) {
				Address mAddress = mResultList.get(0);
			
			    sb.append(QUtils.safetyString(mAddress.getAdminArea())).append(" ");
			    sb.append(QUtils.safetyString(mAddress.getLocality())).append(" ");
			    sb.append(QUtils.safetyString(mAddress.getThoroughfare()));
			    
			    Log.i("주소",QUtils.safetyString(mAddress.getAdminArea()));
			    Log.i("주소",QUtils.safetyString(mAddress.getLocality()));
			    Log.i("주소",QUtils.safetyString(mAddress.getThoroughfare()));
			    Log.i("싱가포르",QUtils.safetyString(mAddress.getThoroughfare()));
			    Log.i("싱가포르",QUtils.safetyString(mAddress.getPostalCode()));
			    Log.i("싱가포르",QUtils.safetyString(mAddress.getSubThoroughfare()));
			    Log.i("싱가포르",QUtils.safetyString(mAddress.getPremises()));
			}
			// An empty result list gives an empty address. An exception, such as a Geocoder
			// IOException when no network is available, leaves the initial "Not found address."
			// text.
			rslt = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } 
		
		return new SearchAddressInfo(rslt, myLatitude, myLongitude);
	}

	public static class SearchAddressInfo {
		public String address;
        public double latitude;
        public double longitude;
        
        /**
         * Private, so only getAddress creates instances. Latitude and longitude are 0 when no
         * location was available.
         */
        private SearchAddressInfo(String address, double latitude, double longitude) {
        	this.address = address;
        	this.latitude = latitude;
        	this.longitude = longitude;
        }
	}
	
	public interface OnSearchAddressEventListener {
		public void onCompleted(SearchAddressInfo info);
	}
    
}
