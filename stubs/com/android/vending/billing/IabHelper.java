package com.android.vending.billing;

import android.content.Context;

/**
 * Stand-in for the store billing helper, which is not rebuilt here: setup always reports that
 * billing is unavailable (response 3), so nothing is ever paid.
 */
public class IabHelper
{
    public IabHelper( Context context , String base64PublicKey )
    {
    }

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished( IabResult result );
    }

    public void enableDebugLogging( boolean enable )
    {
    }

    public void startSetup( OnIabSetupFinishedListener listener )
    {
        listener.onIabSetupFinished( new IabResult( 3 , "Billing service unavailable on device." ) );
    }

    public void dispose()
    {
    }
}
