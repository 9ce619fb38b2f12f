/*
 * Checks MainActivity's other bridge calls and its lifecycle. Launch is expected to bind the Play
 * Store billing service, to log the failed billing setup, and to release the binding on destroy.
 * The game receives the version and the default locale's country and language, keys are retagged
 * as touchscreen, and BACK finishes the activity. The clipboard copy and the OK dialog are checked
 * as well.
 */
package com.ixberel.minimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class MainActivityTest
{
    /**
     * JUnit builds a new instance for each test, so this shadow is taken afresh every time.
     */
    private final ShadowApplication app = shadowOf( RuntimeEnvironment.getApplication() );

    @Test
    public void launchBindsTheStoreAndLogsTheBillingFailureThroughItsLifecycle() throws Exception
    {
        ActivityController<MainActivity> controller = Game.launch().setup();
        // The first service intent recorded after setup is expected to be the billing bind.
        Intent bind = app.getNextStartedService();
        assertEquals( "com.android.vending.billing.InAppBillingService.BIND" , bind.getAction() );
        assertEquals( "com.android.vending" , bind.getPackage() );
        // IabHelper.startSetup answers with a failed IabResult (response 3), which leads to this
        // log line.
        assertTrue( ShadowLog.getLogsForTag( "MainActivity" ).stream()
                .anyMatch( log -> log.msg.startsWith( "Problem setting up In-app Billing: " ) ) );

        controller.pause().stop().destroy();
        // The default binding hands no binder, so the service never connected; the bind is still released.
        assertEquals( controller.get().mServiceConn , app.getUnboundServiceConnections().get( 0 ) );
    }

    @Test
    public void gameGetsTheVersionAndTheDefaultLocalesCountryAndLanguage() throws Exception
    {
        MainActivity activity = Game.launch().setup().get();
        Locale saved = Locale.getDefault();
        Game.call( activity , "InitVersion" );
        // new Locale("ja") has an empty country, hence the empty "RecvToAndroidCountryCode()"
        // message; Locale.KOREA gives KR and ko.
        for ( Locale locale : new Locale[] { Locale.KOREA , new Locale( "ja" ) } )
        {
            Locale.setDefault( locale );
            Game.call( activity , "GetCountryCode" );
            Game.call( activity , "GetLanguage" );
        }
        Locale.setDefault( saved );
        assertEquals( Arrays.asList( "AndroidManager.RecvToAndroidVersionName(1.0)" ,
                "AndroidManager.RecvToAndroidCountryCode(KR)" , "AndroidManager.RecvToAndroidLanguage(ko)" ,
                "AndroidManager.RecvToAndroidCountryCode()" , "AndroidManager.RecvToAndroidLanguage(ja)" ) , Game.sent() );
        // getAppVersion returns a boxed int, which assertEquals compares as an object with 1.
        assertEquals( 1 , Game.call( activity , "getAppVersion" ) );
    }

    @Test
    public void backFromTheGameClosesTheActivityAndKeysAreTaggedAsTouchscreen() throws Exception
    {
        MainActivity activity = Game.launch().setup().get();
        // A fresh key event; dispatchKeyEvent is expected to change its source to
        // SOURCE_TOUCHSCREEN.
        KeyEvent key = new KeyEvent( KeyEvent.ACTION_DOWN , KeyEvent.KEYCODE_A );
        activity.dispatchKeyEvent( key );
        assertEquals( InputDevice.SOURCE_TOUCHSCREEN , key.getSource() );

        Game.call( activity , "sendKeyDownEvent" , KeyEvent.KEYCODE_BACK );
        Game.call( activity , "sendKeyUpEvent" , KeyEvent.KEYCODE_BACK );
        assertTrue( activity.isFinishing() );
    }

    @Test
    public void copyClipBoardPutsTheTextOnTheClipboardOnceTheMainLooperRuns() throws Exception
    {
        MainActivity activity = Game.launch().setup().get();
        Game.call( activity , "CopyClipBoard" , "MINIMON-42" );
        // The clipboard write runs only after the main looper is idled.
        shadowOf( Looper.getMainLooper() ).idle();
        assertEquals( "MINIMON-42" , activity.getSystemService( ClipboardManager.class ).getText().toString() );
    }

    @Test
    public void dialogOkShowsTheMessageUnderTheTitleWithOkAndCannotBeCancelled() throws Exception
    {
        MainActivity activity = Game.launch().setup().get();
        Game.call( activity , "DialogOk" , "Saved." );
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue( dialog.isShowing() );
        assertEquals( "Saved." , shadowOf( dialog ).getMessage() );
        assertEquals( "Another Chronicle" , shadowOf( dialog ).getTitle() );
        assertEquals( "OK" , dialog.getButton( DialogInterface.BUTTON_POSITIVE ).getText() );
        // Not cancelable, so BACK or a touch outside cannot dismiss the dialog; only OK can.
        assertFalse( shadowOf( dialog ).isCancelable() );
    }
}
