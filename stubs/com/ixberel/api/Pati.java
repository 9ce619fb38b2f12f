package com.ixberel.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook / Google+ sign-in wrapper, which is not rebuilt here: a singleton
 * whose calls do nothing.
 */
public class Pati
{
    private static Pati instance;

    public static void createInstance( Activity activity )
    {
        instance = new Pati();
    }

    public static Pati getInstance()
    {
        return instance;
    }

    public void initFacebook( Bundle savedInstanceState ) {}
    public void initGooglePlus() {}
    public void onPause() {}
    public void onResume() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onSaveInstanceState( Bundle outState ) {}
    public void onActivityResult( int requestCode , int resultCode , Intent data ) {}
}
