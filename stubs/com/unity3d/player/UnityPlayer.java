// Stand-in for Unity's player, which only the Unity engine holds: it logs what reaches it.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

public class UnityPlayer {

    public UnityPlayer(Context context) {
    }

    /**
     * This only logs; Unity calls the method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.d("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
    }

    public void quit() {
        Log.d("UnityPlayer", "quit");
    }
}
