package com.ixberel.minimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class MainActivityTest
{
    private final ShadowApplication app = shadowOf( RuntimeEnvironment.getApplication() );

    @Test
    public void launchBindsTheStoreAndLogsTheBillingFailureThroughItsLifecycle() throws Exception
    {
        ActivityController<MainActivity> controller = Game.launch().setup();
        Intent bind = app.getNextStartedService();
        assertEquals( "com.android.vending.billing.InAppBillingService.BIND" , bind.getAction() );
        assertEquals( "com.android.vending" , bind.getPackage() );
        assertTrue( ShadowLog.getLogsForTag( "MainActivity" ).stream()
                .anyMatch( log -> log.msg.startsWith( "Problem setting up In-app Billing: " ) ) );

        controller.pause().stop().destroy();
        // The default binding hands no binder, so the service never connected: no unbind.
        assertTrue( app.getUnboundServiceConnections().isEmpty() );
    }

    @Test
    public void destroyUnbindsAConnectedStore() throws Exception
    {
        app.setComponentNameAndServiceForBindService( new ComponentName( "com.android.vending" , "Billing" ) , new Binder() );
        ActivityController<MainActivity> controller = Game.launch().setup();
        controller.pause().stop().destroy();
        assertEquals( controller.get().mServiceConn , app.getUnboundServiceConnections().get( 0 ) );
    }
}
