/*
 * Pins an activity's screen to its current orientation and later releases it, with the same lock
 * and unlock code repeated for SherlockFragmentActivity, SherlockActivity and plain Activity. Lock
 * reads the orientation from the activity's resources and requests the matching sensor-based
 * value, so the screen can still turn upside down within portrait or within landscape. Unlock
 * hands the choice back to the system, so callers pair each lock with a later unlock on the same
 * activity.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class Utils {

    public void lockScreenRotation(SherlockFragmentActivity act) {
        // Only portrait and landscape are handled; any other orientation value matches no case and
        // leaves the requested orientation unchanged.
        switch (act.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

        }
    }

    public void lockScreenRotation(SherlockActivity act) {
        switch (act.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

        }
    }

    public void lockScreenRotation(Activity act) {
        switch (act.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

        }
    }


    /**
     * UNSPECIFIED lets the system choose the orientation again, undoing either value set by a
     * lock.
     */
    public void unlockScreenRotation(SherlockFragmentActivity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void unlockScreenRotation(SherlockActivity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void unlockScreenRotation(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
