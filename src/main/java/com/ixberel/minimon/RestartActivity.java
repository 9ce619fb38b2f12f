package com.ixberel.minimon;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RestartActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager nm = 
			(NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		
		// Removes the notification whose id the starting intent carries under "ID". A missing extra yields 0.
		nm.cancel( getIntent().getIntExtra( "ID" , 0 ) );
		
	    // Relaunches the app through its launcher intent, then closes this activity.
	    Intent app = getPackageManager().getLaunchIntentForPackage( this.getPackageName() );
	    
	    startActivity(app); 
	    finish();
	}
}
