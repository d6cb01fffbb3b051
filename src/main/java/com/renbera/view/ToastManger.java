/*
 * Static helpers that show a short or long toast from a message string or a string resource id.
 * The showToastInUiThread pair posts through runOnUiThread, so they may be called from worker
 * threads. The showToastOfDefault variants show the toast at once on the calling thread. Every
 * helper uses the application context and does nothing when given a null Activity or Context.
 */
package com.renbera.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastManger 
{
	public static void showToastInUiThread( final Activity activity, final String msg)
	{
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					Toast.makeText(activity.getApplicationContext(),
							msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	public static void showToastInUiThread( final Activity activity, final int stringId)
	{
		if(activity != null)
		{
			// The string id is resolved inside the posted Runnable, on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					Toast.makeText(activity.getApplicationContext(),
							activity.getApplicationContext().getString(stringId), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public static void showToastOfDefault( Context context, String msg)
	{
		if(context != null)
		{
			Toast.makeText(context.getApplicationContext(),
					msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showToastOfDefault( Context context, int stringId)
	{
		if(context != null)
		{
			Toast.makeText(context.getApplicationContext(),
					context.getApplicationContext().getString(stringId), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * This long-duration variant only accepts a resource id.
	 */
	public static void showToastOfDefaultLong( Context context, int stringId)
	{
		if(context != null)
		{
			Toast.makeText(context.getApplicationContext(),
					context.getApplicationContext().getString(stringId), Toast.LENGTH_LONG).show();
		}
	}
	
	
}
