package com.android.vending.billing;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Play Store's billing service interface, which is not rebuilt here: it only
 * wraps the binder that the store hands over, and offers no billing call.
 */
public interface IInAppBillingService extends IInterface
{
    abstract class Stub
    {
        public static IInAppBillingService asInterface( IBinder binder )
        {
            return binder == null ? null : () -> binder;
        }
    }
}
