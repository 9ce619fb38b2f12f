package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. UnitySendMessage logs, under
 * the tag "Unity", what would reach the game: "gameObject.methodName(message)".
 */
public class UnityPlayer
{
    public static void UnitySendMessage( String gameObject , String methodName , String message )
    {
        Log.i( "Unity" , gameObject + "." + methodName + "(" + message + ")" );
    }
}
