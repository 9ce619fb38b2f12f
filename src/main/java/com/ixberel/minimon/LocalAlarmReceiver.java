/*
 * Turns an alarm broadcast into a system notification. onReceive reads the "ID" and "Contents"
 * extras, looks up the app_name string as the title and passes all three to ShowNoti. ShowNoti
 * builds an auto-cancelling notification that reopens MainActivity carrying the same ID, vibrates
 * for half a second and posts it under that ID.
 */
package com.ixberel.minimon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;

public class LocalAlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // A missing "ID" extra becomes -1, and the title resource is found by name at runtime
        // rather than through a generated constant.
        ShowNoti( context , intent.getIntExtra( "ID" , -1 ) , context.getResources().getString( context.getResources().getIdentifier( "app_name" , "string" , context.getPackageName() ) ) , intent.getStringExtra( "Contents" ) );
    }

    private void ShowNoti( Context context , int id , String title , String contents )
    {

        // An alarm with no "Contents" extra stops here, so it neither vibrates nor posts anything.
        if ( title == null || title.isEmpty()
          || contents == null || contents.isEmpty() )
        {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt( "ID" , id );

        Intent intent = new Intent( context , MainActivity.class );
        intent.putExtras( bundle );

        // Using id as the request code keeps a separate pending intent per notification, so
        // tapping one opens MainActivity with its own ID.
        PendingIntent appIntent = PendingIntent.getActivity( context, id, intent, 0 );

        int smallIconId = context.getResources().getIdentifier( "push_mail" , "drawable" , context.getPackageName() );
        Notification noti = new Notification.Builder( context )
                .setContentTitle( title )
                .setContentText( contents )
                .setSmallIcon( smallIconId )
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconId))
                .setAutoCancel(true)
                .setTicker( contents )
                .setWhen( System.currentTimeMillis() )
                .setContentIntent( appIntent ).build();

        ( ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE ) ).vibrate( 500 );//0.5초간 진동

        NotificationManager notiManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        notiManager.notify( id , noti );
    }
}
