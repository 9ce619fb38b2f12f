package com.android.vending.billing;

/**
 * Stand-in for the store billing result, which is not rebuilt here: a response code (0 is
 * success) and its message.
 */
public class IabResult
{
    private final int mResponse;
    private final String mMessage;

    public IabResult( int response , String message )
    {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess()
    {
        return mResponse == 0;
    }

    public String toString()
    {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
