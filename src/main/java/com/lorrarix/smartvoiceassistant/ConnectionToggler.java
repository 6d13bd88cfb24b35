/*
 * Switches Wi-Fi, mobile data and Bluetooth on or off for the held context. The Wi-Fi and
 * Bluetooth methods read the current state and call the setter only on a change. The mobile data
 * methods call setMobileDataEnabled by reflection on the ConnectivityManager's internal service
 * object, logging and swallowing any failure.
 */
package com.lorrarix.smartvoiceassistant;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ConnectionToggler{
	
	private Context context;
	
	public ConnectionToggler(Context context)
	{
		this.context=context;
	}
	
	
	
	
	public void enableWifi()
	{   Log.d("ToggleManager", "wifi on");
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// When Wi-Fi is already on, this method only logs.
		if(wifiManager.isWifiEnabled()==false)
		{
			wifiManager.setWifiEnabled(true);
		}
		
	}

	public void disableWifi()
	{   Log.d("ToggleManager", "wifi off");
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager.isWifiEnabled()==true)
		{
			wifiManager.setWifiEnabled(false);
		}
		
	}
	public void enableMobileData() {//mobile connection

		Log.d("ToggleManager", "mobile on");
		try
		{
	    	ConnectivityManager dataManager;
	    	dataManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	// the setter lives on the internal service object held in mService
	    	Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
	    	serviceField.setAccessible(true);
	    	Object connectivityService = serviceField.get(dataManager);
	    	// getClass().getName() gives the runtime class, and getDeclaredMethod finds only a
	    	// method declared on that exact class, not an inherited one. A missing field or
	    	// method, denied access or a failing call all end in the catch below.
	    	Method dataMtd = Class.forName(connectivityService.getClass().getName())
	    			.getDeclaredMethod("setMobileDataEnabled", boolean.class);
	    	dataMtd.setAccessible(true);
	    	dataMtd.invoke(connectivityService, true);
		}
		catch(Exception e)
		{
			// On failure mobile data is left unchanged and the error is only logged; callers get
			// no signal.
			e.printStackTrace();
			Log.d("ToggleManager", "cannot turn on mobile data");
		}

	}
	/**
	 * Follows the same reflective path as enableMobileData, passing false.
	 */
	public void disableMobileData()
	{
		Log.d("ToggleManager", "mobile off");
		try
		{
	    	ConnectivityManager dataManager;
	    	dataManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
	    	serviceField.setAccessible(true);
	    	Object connectivityService = serviceField.get(dataManager);
	    	Method dataMtd = Class.forName(connectivityService.getClass().getName())
	    			.getDeclaredMethod("setMobileDataEnabled", boolean.class);
	    	dataMtd.setAccessible(true);
	    	dataMtd.invoke(connectivityService, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.d("ToggleManager", "cannot turn off mobile data");
	 	}

	}



	public void enableBluetooth() 
	{
		Log.d("ToggleManager", "bluetooth on");
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// enable and disable run asynchronously, so the adapter may not have changed state yet
		// when these methods return. A device without Bluetooth has no adapter and is left alone.
		if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()==false)
		{
			mBluetoothAdapter.enable();
		}
		
	}

	/**
	 * Mirrors enableBluetooth: with no adapter, or an adapter already off, nothing is called.
	 */
	public void disableBluetooth()
	{
		Log.d("ToggleManager", "bluetooth off");
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()==true)
		{
			mBluetoothAdapter.disable();
		}
	}



	


}
