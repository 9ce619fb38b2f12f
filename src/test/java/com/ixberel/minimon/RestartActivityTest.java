/*
 * Posts notification 7 by calling LocalAlarmReceiver directly. It then creates RestartActivity
 * with ID 7 and expects it to remove that notification, start MainActivity with the launcher
 * category, and finish.
 */
package com.ixberel.minimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class RestartActivityTest
{
    @Test
    public void restartRemovesTheNotificationRelaunchesTheAppAndFinishes()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Calling onReceive directly with the application context skips AlarmManager; the ID and
        // Contents extras are what the receiver reads.
        new LocalAlarmReceiver().onReceive( app , new Intent().putExtra( "ID" , 7 ).putExtra( "Contents" , "Come back!" ) );
        NotificationManager notifications = app.getSystemService( NotificationManager.class );
        assertEquals( 1 , shadowOf( notifications ).size() );

        // Only create() runs, so all three effects must happen in onCreate.
        RestartActivity activity = Robolectric.buildActivity( RestartActivity.class , new Intent().putExtra( "ID" , 7 ) ).create().get();
        assertEquals( 0 , shadowOf( notifications ).size() );
        Intent started = shadowOf( activity ).getNextStartedActivity();
        // Only the first category is checked.
        assertEquals( Intent.CATEGORY_LAUNCHER , started.getCategories().iterator().next() );
        assertEquals( MainActivity.class.getName() , started.getComponent().getClassName() );
        assertTrue( activity.isFinishing() );
    }
}
