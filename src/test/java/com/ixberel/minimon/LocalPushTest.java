/*
 * Checks local push notifications. SetNoti schedules an alarm, and firing it posts a notification
 * that reopens MainActivity and vibrates. CancelNoti and CancelAllNoti remove alarms from
 * AlarmManager and IDs from the activity's listNotiID. @Before launches a fresh activity for each
 * test and keeps the alarm and notification shadows.
 */
package com.ixberel.minimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith( RobolectricTestRunner.class )
public class LocalPushTest
{
    private MainActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() throws Exception
    {
        activity = Game.launch().setup().get();
        alarms = shadowOf( activity.getSystemService( AlarmManager.class ) );
        notifications = shadowOf( activity.getSystemService( NotificationManager.class ) );
    }

    /**
     * Firing only sends the PendingIntent; idling the main looper delivers it to the receiver so
     * that its notification exists afterwards.
     */
    private void fireNextAlarm()
    {
        alarms.fireAlarm( alarms.peekNextScheduledAlarm() );
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /**
     * Reads the "ID" extra from each scheduled alarm's PendingIntent, in the order AlarmManager
     * lists them, using -1 where the extra is absent.
     */
    private List<Integer> scheduledIds()
    {
        List<Integer> ids = new ArrayList<Integer>();
        for ( ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms() )
            ids.add( shadowOf( alarm.operation ).getSavedIntent().getIntExtra( "ID" , -1 ) );
        return ids;
    }

    @Test
    public void firedAlarmsPostNotificationsThatOpenMainActivityWithTheirOwnId() throws Exception
    {
        // Taken before SetNoti, so the expected trigger time is now + 1000, with 100 ms allowed
        // for the time the calls take.
        long now = System.currentTimeMillis();
        Game.call( activity , "SetNoti" , 1 , 1000L , "Feed me!" );
        Game.call( activity , "SetNoti" , 2 , 2000L , "Play with me!" );
        // RTC_WAKEUP means the trigger is wall-clock time and wakes the device.
        assertEquals( AlarmManager.RTC_WAKEUP , alarms.peekNextScheduledAlarm().getType() );
        assertEquals( now + 1000 , alarms.peekNextScheduledAlarm().getTriggerAtMs() , 100 );
        fireNextAlarm();
        fireNextAlarm();

        int pushMail = activity.getResources().getIdentifier( "push_mail" , "drawable" , activity.getPackageName() );
        for ( int id : new int[] { 1 , 2 } )
        {
            Notification notification = notifications.getNotification( id );
            assertEquals( "Another Chronicle" , notification.extras.getString( Notification.EXTRA_TITLE ) );
            assertEquals( id == 1 ? "Feed me!" : "Play with me!" , notification.extras.getString( Notification.EXTRA_TEXT ) );
            assertEquals( pushMail , notification.getSmallIcon().getResId() );
            // Each notification's tap intent opens MainActivity and carries the same ID as the
            // alarm that posted it.
            Intent open = shadowOf( notification.contentIntent ).getSavedIntent();
            assertEquals( MainActivity.class.getName() , open.getComponent().getClassName() );
            assertEquals( id , open.getIntExtra( "ID" , -1 ) );
        }
        // The shadow reports the duration of the last vibrate call, 500 ms here.
        assertEquals( 500 , shadowOf( ( Vibrator ) activity.getSystemService( Context.VIBRATOR_SERVICE ) ).getMilliseconds() );
    }

    @Test
    public void emptyContentsPostNothingAndDoNotVibrate() throws Exception
    {
        // Empty contents: the fired alarm is expected to post no notification and start no
        // vibration.
        Game.call( activity , "SetNoti" , 3 , 1000L , "" );
        fireNextAlarm();
        assertEquals( 0 , notifications.size() );
        assertFalse( shadowOf( ( Vibrator ) activity.getSystemService( Context.VIBRATOR_SERVICE ) ).isVibrating() );
    }

    @Test
    public void cancelNotiCancelsOnlyThatIdsAlarmAndIgnoresAnIdNeverSet() throws Exception
    {
        // Schedules IDs 1, 2 and 3 at 1000, 2000 and 3000 ms.
        for ( int id = 1 ; id <= 3 ; id++ ) Game.call( activity , "SetNoti" , id , id * 1000L , "Push " + id );
        Game.call( activity , "CancelNoti" , 2 );
        // ID 9 was never set; the call must not throw and must leave the other alarms alone.
        Game.call( activity , "CancelNoti" , 9 );
        assertEquals( Arrays.asList( 1 , 3 ) , scheduledIds() );
        // List.equals compares element by element, so listNotiID must hold exactly Integer 1 then
        // 3, in that order.
        assertEquals( Arrays.asList( 1 , 3 ) , activity.listNotiID );
    }

    @Test
    public void cancelAllNotiCancelsEveryAlarmAndEmptiesTheList() throws Exception
    {
        for ( int id = 1 ; id <= 3 ; id++ ) Game.call( activity , "SetNoti" , id , id * 1000L , "Push " + id );
        Game.call( activity , "CancelAllNoti" );
        assertTrue( alarms.getScheduledAlarms().isEmpty() );
        assertTrue( activity.listNotiID.isEmpty() );
    }
}
