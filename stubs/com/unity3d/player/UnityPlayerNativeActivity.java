// Stand-in for Unity's player activity, which only the Unity engine holds: it sets up a player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity, this never sets the player as the content view.
        mUnityPlayer = new UnityPlayer(this);
    }
}
