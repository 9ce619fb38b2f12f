package com.ixberel.minimon;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class RestartActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		NotificationManager nm = 
			(NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		
		// Removes the notification stored under "ID". A missing key yields 0.
		nm.cancel( savedInstanceState.getInt( "ID" ) );
		
	    PackageManager pm = getPackageManager();
	    // Relaunches the app through its launcher intent, then closes this activity.
	    Intent app = pm.getLaunchIntentForPackage( this.getPackageName() );
	    
	    startActivity(app); 
	    finish();
	}
}
