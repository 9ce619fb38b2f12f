/*
 * Launches the app's launcher activity under Robolectric, then calls MainActivity's methods by
 * name through reflection, as the game would, and prints what each call produced. launch() builds
 * the activity from the manifest's launch intent. call() finds and invokes a declared method.
 * sent() reads back what UnityPlayer.UnitySendMessage logged under the tag "Unity". play() must
 * run setup() before any call. It also idles the main looper after firing an alarm and after the
 * clipboard copy, because that work only runs once the looper does.
 */
package com.ixberel.minimon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches the app as its launcher would, then this plays the
 * game's part, calling each of MainActivity's methods by name as Unity's bridge does, and prints
 * what came back. Run it with: mvn -q test -Dtest=Game
 */
@RunWith( RobolectricTestRunner.class )
public class Game
{
    /** Builds the activity that the manifest's launch intent names, with that intent. */
    static ActivityController<MainActivity> launch() throws Exception
    {
        // getLaunchIntentForPackage resolves the activity the manifest marks as the launcher; if
        // there is none it returns null, and the next line then throws a NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage( "com.ixberel.minimon" );
        Class<?> activity = Class.forName( intent.getComponent().getClassName() );
        // The generic cast is unchecked at runtime, so treating get() as MainActivity relies on
        // the launcher activity being MainActivity.
        return ( ActivityController<MainActivity> ) Robolectric.buildActivity( activity.asSubclass( Activity.class ) , intent );
    }

    /** Calls a method of MainActivity by name, private ones too, as Unity's bridge does. */
    static Object call( MainActivity activity , String name , Object... args ) throws Exception
    {
        // getDeclaredMethods covers only MainActivity's own methods, private ones included, but
        // none it inherits; overloads are not told apart, so the first method whose name matches
        // is the one invoked.
        for ( Method method : MainActivity.class.getDeclaredMethods() )
        {
            if ( method.getName().equals( name ) )
            {
                // Without this, invoking a private method throws IllegalAccessException.
                method.setAccessible( true );
                // Reflection unboxes the arguments to the parameter types, so passing 1 and 3000L
                // fits an (int, long, String) method; a void method returns null, and an exception
                // thrown inside arrives wrapped in InvocationTargetException.
                return method.invoke( activity , args );
            }
        }
        throw new NoSuchMethodException( name );
    }

    /** What UnityPlayer.UnitySendMessage sent to the game so far, oldest first. */
    static List<String> sent()
    {
        List<String> messages = new ArrayList<String>();
        // ShadowLog captures android.util.Log output; UnitySendMessage logs each message under
        // "Unity" as "gameObject.methodName(message)".
        for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "Unity" ) ) messages.add( item.msg );
        return messages;
    }

    @Test
    public void play() throws Exception
    {
        // setup() takes the activity through create, start, post-create and resume before any
        // bridge call is made.
        MainActivity activity = launch().setup().get();
        System.out.println( "launched " + activity.getComponentName().getClassName() );

        call( activity , "InitVersion" );
        call( activity , "GetCountryCode" );
        call( activity , "GetLanguage" );
        for ( String message : sent() ) System.out.println( "to the game: " + message );
        System.out.println( "getAppVersion() = " + call( activity , "getAppVersion" ) );

        // Three alarms with IDs 1, 2 and 3, due 3000, 60000 and 90000 ms from now.
        call( activity , "SetNoti" , 1 , 3000L , "Your minimon misses you!" );
        call( activity , "SetNoti" , 2 , 60000L , "A gift is waiting." );
        call( activity , "SetNoti" , 3 , 90000L , "Come back for a bonus." );
        ShadowAlarmManager alarms = shadowOf( activity.getSystemService( AlarmManager.class ) );
        // Only one alarm is fired, and the next lines read notification 1, so
        // peekNextScheduledAlarm is expected to return the alarm for ID 1.
        alarms.fireAlarm( alarms.peekNextScheduledAlarm() );
        // Firing only sends the alarm's PendingIntent; the receiver that posts the notification
        // runs when the main looper is idled.
        shadowOf( Looper.getMainLooper() ).idle();
        Notification posted = shadowOf( activity.getSystemService( NotificationManager.class ) ).getNotification( 1 );
        System.out.println( "notification 1 posted: " + posted.extras.getString( Notification.EXTRA_TITLE )
                + " / " + posted.extras.getString( Notification.EXTRA_TEXT ) );
        call( activity , "CancelNoti" , 2 );
        System.out.println( "after CancelNoti(2), alarms left: " + alarms.getScheduledAlarms().size() );
        call( activity , "CancelAllNoti" );
        System.out.println( "after CancelAllNoti(), alarms left: " + alarms.getScheduledAlarms().size() );

        call( activity , "CopyClipBoard" , "MINIMON-FRIEND-1234" );
        // The copy is posted to the main thread, so the clipboard stays unchanged until the looper
        // runs.
        shadowOf( Looper.getMainLooper() ).idle();
        System.out.println( "clipboard: " + activity.getSystemService( ClipboardManager.class ).getText() );

        call( activity , "DialogOk" , "Your data was saved." );
        // getLatestAlertDialog is null if DialogOk showed no dialog.
        System.out.println( "dialog shown: " + shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );

        // A BACK key down followed by up is expected to finish the activity.
        call( activity , "sendKeyDownEvent" , KeyEvent.KEYCODE_BACK );
        call( activity , "sendKeyUpEvent" , KeyEvent.KEYCODE_BACK );
        System.out.println( "BACK sent, activity finishing: " + activity.isFinishing() );
    }
}
