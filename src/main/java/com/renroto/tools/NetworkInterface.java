/*
 * Reports internet connectivity to native code through nativeOnRecive, once at init and again
 * whenever the system broadcasts a connectivity change to this receiver. Two different checks are
 * used. getInternetStatus looks at the active network and also backs hasInternetConnection, while
 * isConnect scans every network for a connected Wi-Fi or mobile one. Broadcasts are forwarded only
 * after init has set mInit and while GameActivity.getActivity() is non-null.
 */
package com.renroto.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.renroto.pxltools.CheckLucky;
import com.renroto.tsb2.GameActivity;

public class NetworkInterface extends BroadcastReceiver
{
	/**
	 * Last result of getInternetStatus; onReceive does not update it.
	 */
	static boolean mConnect = false;
	static boolean mInit = false;
	public NetworkInterface()
	{
	}
	
	public static void init()
	{
		mInit = true;
		Log.e("NetworkInterface", "NetworkInterface init activity : " + (GameActivity.getActivity() != null) );
	    if( GameActivity.getActivity() != null)
	    {
	    	nativeOnRecive( getInternetStatus() );
	    }
	}

	private static boolean getInternetStatus()
	{
		// When CheckLucky.isCheater() returns true, no network query is made and the status is
		// reported as disconnected.
		if(CheckLucky.isCheater())
		{
			Log.e("NetworkInterface", "CheckLucky isCheater true!!!!");
			mConnect = false;
			return false;
		}
		mConnect = false;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) Manager.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// No active network means false. isConnectedOrConnecting also counts a connection
			// still being set up, and an exception leaves mConnect at false.
			if(null == activeNetwork)
			    	return mConnect ;
			mConnect = activeNetwork.isConnectedOrConnecting();
		}
		catch(Exception e)
		{
			Log.e("NetworkInterface", "NetworkInterface exception " + e.toString());
			e.printStackTrace();
		}
		return mConnect ;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.e("NetworkInterface", "onReceive --- ");
		// Every other action this receiver may get is ignored.
		if(!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
		{
			return;
		}
		if( GameActivity.getActivity() == null )
		{
			return;
		}
		if( isConnect() )
		{
			if( GameActivity.getActivity() != null && mInit)
			{
				nativeOnRecive(true);
			}
			Log.e("NetworkInterface", "onReceive true ");
		}
		else
		{
			if( GameActivity.getActivity() != null && mInit)
			{
				nativeOnRecive(false);
			}
			Log.e("NetworkInterface", "onReceive false ");
		}
	}
	
	static public boolean hasInternetConnection()
	{
		return getInternetStatus();
	}
	public static boolean isConnect()
	{
			// The cast and the getActivity call need a live GameActivity; onReceive checks for one
			// before calling, so direct callers must do the same.
			ConnectivityManager connectivityManager = (ConnectivityManager)((GameActivity)GameActivity.getActivity()).getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo;
			// From Lollipop on, networks are listed with getAllNetworks, and earlier versions use
			// getAllNetworkInfo. In both branches the first WIFI or MOBILE network that is
			// connected and available returns true, and other types such as ethernet are passed
			// over.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				Network[] netArray = connectivityManager.getAllNetworks();
				for (Network net : netArray)
				{
					netInfo = connectivityManager.getNetworkInfo(net);
					if(netInfo != null && (netInfo.getTypeName().equalsIgnoreCase("WIFI") ||
						netInfo.getTypeName().equalsIgnoreCase("MOBILE")) &&
						netInfo.isConnected() &&
						netInfo.isAvailable())
					{
						Log.e("NetworkInterface", "NETWORKNAME: " + netInfo.getTypeName());
						return true;
					}
				}
			}
			else
			{
				if (connectivityManager != null)
				{
					NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
					if (netInfoArray != null)
					{
						for ( NetworkInfo netInfo2 : netInfoArray)
						{
							if( (netInfo2.getTypeName().equalsIgnoreCase("WIFI") ||
								netInfo2.getTypeName().equalsIgnoreCase("MOBILE")) &&
								netInfo2.isConnected() &&
								netInfo2.isAvailable() )
							{
								Log.e("NetworkInterface", "NETWORKNAME: " + netInfo2.getTypeName());
								return true;
							}
						}
					}
				}
			}
			return false;
	}
    public static native void nativeOnRecive(boolean connect);

}
