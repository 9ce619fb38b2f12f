/*
 * Hosts the Unity player and connects it to Android services. It binds the Play billing service,
 * starts an IabHelper, and forwards lifecycle events to the Pati singleton. Its public methods
 * schedule or cancel local notifications, send the version, country and language back to a Unity
 * object, and copy text to the clipboard. SetNoti sets a wake-up alarm that delivers an "ID" and
 * "Contents" bundle to LocalAlarmReceiver and records the id in listNotiID. CancelNoti and
 * CancelAllNoti rebuild a matching pending intent from that list, and the IsPushAllClear flag ties
 * the two together during a bulk cancel.
 */
package com.ixberel.minimon;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.ixberel.api.Pati;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends UnityPlayerActivity
{

    private static final String TAG = "MainActivity";
    private IabHelper mHelper;
    private IInAppBillingService mService;

    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Holds the ids passed to SetNoti in call order; an id set twice appears twice, and each
     * CancelNoti call removes one occurrence.
     */
    List<Integer> listNotiID = new ArrayList<Integer>();

    /**
     * mService is set only while the billing service is connected.
     */
    ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected( ComponentName name , IBinder service )
        {
            mService = IInAppBillingService.Stub.asInterface( service );
        }

        @Override
        public void onServiceDisconnected( ComponentName name )
        {
            mService = null;
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e( TAG , "---------------------Start---------------------" );

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; mService is filled in later through
        // mServiceConn, not by this call.
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        mHelper = new IabHelper( this , base64EncodedPublicKey );
        mHelper.enableDebugLogging( true );
        // Setup finishes asynchronously; a failure is only logged and the activity keeps starting.
        mHelper.startSetup( new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished( IabResult result )
            {
                if ( !result.isSuccess() )
                {
                    // Oh noes, there was a problem.
                    Log.d( TAG , "Problem setting up In-app Billing: " + result );
                }
            }
        } );
        // Creates the Pati instance that the lifecycle overrides below fetch with getInstance.
        InitPati( savedInstanceState );
    }

    @Override
    protected void onPause()
    {
        Log.d( TAG , "onPause()" );
        super.onPause();
        Pati.getInstance().onPause();
    }

    @Override
    protected void onResume()
    {
        Log.d( TAG , "onResume()" );
        super.onResume();
        Pati.getInstance().onResume();
    }

    @Override
    protected void onStart()
    {
        Log.d( TAG , "onStart()" );
        super.onStart();
    }

    @Override
    public void onStop()
    {
        Log.d( TAG , "onStop()" );
        super.onStop();
        Pati.getInstance().onStop();
    }

    @Override
    public void onDestroy()
    {
        Log.d( TAG , "onDestroy()" );
        super.onDestroy();
        Pati.getInstance().onDestroy();
        // bindService registered the connection whether or not the service connected, so it is
        // always released.
        unbindService( mServiceConn );
        if ( mHelper != null ) mHelper.dispose();
        mHelper = null;
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        Log.d( TAG , "onSaveInstanceState()" );
        super.onSaveInstanceState( outState );
        Pati.getInstance().onSaveInstanceState( outState );
    }

    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data )
    {
        Log.d( TAG , "onActivityResult()" );
        super.onActivityResult( requestCode , resultCode , data );
        Pati.getInstance().onActivityResult( requestCode , resultCode , data );
    }

    /**
     * An intent delivered to this already running activity is dropped here, so getIntent still
     * returns the one that started it.
     */
    @Override
    protected void onNewIntent( Intent intent )
    {

    }

    private void InitPati( Bundle savedInstanceState )
    {
        Log.d( TAG , "InitPati()" );
        Pati.createInstance( this );
        Pati.getInstance().initFacebook( savedInstanceState );
        Pati.getInstance().initGooglePlus();
    }

    public void InitVersion()
    {
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName() , 0 );
            Log.d( TAG , "packageInfo.versionName :" + packageInfo.versionName );
            // Unity receives the version name through the RecvToAndroidVersionName method of its
            // AndroidManager object.
            UnityPlayer.UnitySendMessage( "AndroidManager" , "RecvToAndroidVersionName" ,  packageInfo.versionName );
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            // A missing package turns into an unchecked exception instead of a message to Unity.
            throw new RuntimeException( "Could not get package name: " + e );
        }
    }

    /**
     * Country and language come from the default locale at call time and reach Unity the same way
     * as the version name.
     */
    private void GetCountryCode()
    {
        String countryCode = Locale.getDefault().getCountry();
        Log.d( TAG , "countryCode :" + countryCode );
        UnityPlayer.UnitySendMessage( "AndroidManager" , "RecvToAndroidCountryCode" , countryCode );
    }

    private void GetLanguage()
    {
        String language = Locale.getDefault().getLanguage();
        Log.d( TAG , "language :" + language );
        UnityPlayer.UnitySendMessage( "AndroidManager" , "RecvToAndroidLanguage" , language );
    }

    /**
     * sendKeyDownEvent and sendKeyUpEvent build bare key events and route them through the
     * dispatchKeyEvent override below, so they get the touchscreen source too.
     */
    private void sendKeyDownEvent( int keyCode )
    {
        dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) );
    }

    private void sendKeyUpEvent( int keyCode )
    {
        dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, keyCode ) );
    }

    // Every key event is tagged as coming from the touchscreen
    public boolean dispatchKeyEvent( KeyEvent ev )
    {
        ev.setSource( InputDevice.SOURCE_TOUCHSCREEN );
        return super.dispatchKeyEvent( ev );
    }
    /***
     *
     * DialogBuilder (Temp)
     *
     ***/
    private void DialogOk( final String msg )
    {
        // Back presses and outside taps cannot dismiss the dialog; the empty OK handler still
        // closes it because AlertDialog buttons dismiss by default.
        new AlertDialog.Builder(this)
                .setTitle("Another Chronicle")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dlg, int which)
            {
            }
        }).show();
    }

    private int getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Returns the integer versionCode, whereas InitVersion sends the versionName string.
            return packageInfo.versionCode;
        }
        catch ( PackageManager.NameNotFoundException e) {
            throw new RuntimeException( "Could not get package name: " + e );
        }
    }

    /**
     * 로컬 푸시
     **/
    public void SetNoti( int id , long lTime , String contents )
    {
        Bundle bundle = new Bundle();
        bundle.putInt( "ID" , id );
		bundle.putString( "Contents" , contents );
		
		// The id is recorded before scheduling so that CancelNoti and CancelAllNoti can find it
		// later.
		listNotiID.add( id );

        //Main-> Receiver에서 어떤 아이디값을 받으라고 Notify 명령수행시 명시한다.
        Intent intent = new Intent( this, LocalAlarmReceiver.class );

        intent.putExtras( bundle );

        // The id is the request code, which lets CancelNoti rebuild an equal pending intent from
        // the id alone.
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0 );

        AlarmManager alarm = ( AlarmManager ) getSystemService( ALARM_SERVICE );

        // lTime is a delay in milliseconds from now; for example, 60000 fires about one minute
        // later and wakes the device if it is asleep.
        alarm.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lTime, sender );
    }

    public void CancelNoti( int id )
    {
        Log.d( TAG , "CancelNoti id :" + id );
        try
        {
            // Only ids recorded by SetNoti are cancelled; any other id is ignored without error.
            if ( listNotiID.contains( id ))
            {
                Bundle bundle = new Bundle();
                bundle.putInt( "ID" , id );

                // During CancelAllNoti the list is left alone. Removing entries while that loop
                // walks it by index would shift later ids down and skip them, so CancelAllNoti
                // clears the list afterwards instead.
                if ( !IsPushAllClear )
                {
                    // The cast selects remove(Object). For id 3 it drops the value 3, whereas
                    // remove(int) would drop the element at index 3.
                    listNotiID.remove( ( Integer ) id );
                }

                Intent intent = new Intent( this, LocalAlarmReceiver.class );

                intent.putExtras( bundle );

                // Pending intents match on request code and target, not extras, so this bundle
                // holding only ID still matches the alarm that SetNoti set with ID and Contents.
                PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0 );

                AlarmManager alarm = ( AlarmManager ) getSystemService( ALARM_SERVICE );

                // Only the pending alarm is removed; a notification LocalAlarmReceiver has already
                // posted stays on screen.
                alarm.cancel( sender );
                //알람취소 ...
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * True only while CancelAllNoti runs; it tells CancelNoti to leave listNotiID unchanged.
     */
    boolean IsPushAllClear = false;
    public void CancelAllNoti()
    {
        IsPushAllClear = true;
        // For ids [4, 7, 4] each entry is cancelled in turn, with 4 cancelled twice to no further
        // effect, and then the list is emptied.
        for ( int i = 0 ; i < listNotiID.size() ; i++ )
        {
            this.CancelNoti( listNotiID.get( i ) );
        }

        listNotiID.clear();

        IsPushAllClear = false;
    }
    
    /**
     * 클립보드
     **/
    public void CopyClipBoard( final String text )
    {
        Log.d( TAG , "CopyClipBoard :" + text );
        // Posting to the main looper with zero delay makes the clipboard write run on the main
        // thread, whichever thread calls this method.
        new Handler( Looper.getMainLooper() ).postDelayed( new Runnable()
        {
            public void run()
            {
                ClipboardManager clipboardManager = ( ClipboardManager ) getSystemService( Context.CLIPBOARD_SERVICE );
                clipboardManager.setText( text );
            }
        }, 0 );
    }
}
