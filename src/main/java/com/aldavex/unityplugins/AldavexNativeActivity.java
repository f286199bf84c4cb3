/*
 * Unity activity that tracks whether the app is in the foreground, checks Play services
 * availability, and relays the result of permission request 0 to Unity. onPause and onResume
 * toggle the static AppSuspended flag, which the uncaught-exception handler reads when it reports
 * out-of-memory errors.
 */
package com.aldavex.unityplugins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class AldavexNativeActivity extends UnityPlayerNativeActivity {

    // New intents are deliberately ignored
    @Override
    protected void onNewIntent(Intent intent) {
    }

	@Override
	protected void onPause() {
		AppSuspended = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppSuspended = false;
		super.onResume();
	}

    /**
     * Starts true, so the app counts as suspended until the first onResume runs.
     */
    public static boolean AppSuspended = true;

	public static boolean isGooglePlayServicesAvailable(Activity activity) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		// Only SUCCESS yields true; any other status code is logged and yields false.
		int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);

		Log.d("Banzai", "Status of gaming service availability: " + status);

		return status == ConnectionResult.SUCCESS;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A player left in the inherited field is quit and cleared before super.onCreate runs.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 0 is handled; results for any other code are dropped.
		switch (requestCode)
		{
			case 0:
			{
				// An empty result array, as from a cancelled request, counts as denied and sends
				// NotPermit.
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
					UnityPlayer.UnitySendMessage("UniAndroidPermission", "OnPermit", "");
				else
					UnityPlayer.UnitySendMessage("UniAndroidPermission", "NotPermit", "");
				return;
			}
		}
	}
}
