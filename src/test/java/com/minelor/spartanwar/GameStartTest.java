/*
 * Checks what one full start of GameActivity leaves behind: the view tree, every native part
 * initialised, device info and the default preferences. It then checks the unpacking of game data
 * to external storage, both when it succeeds and when it fails.
 */
package com.minelor.spartanwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startSetsEveryPartGoing() {
        // setup runs create, start and resume, so the activity is visible.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertSame(activity, GameActivity.instance);
        // The game layout must be the first child of the content view.
        assertSame(activity.getGameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity.getGameLayout(), activity.glView.getParent());
        assertEquals(View.VISIBLE, activity.glView.getVisibility());
        // await scans the whole log each time, so the parts may report initJNI in any order.
        for (String part : new String[] { "CommonUtils", "AudioEngine", "NetUtils", "ExtHttpConnection",
                "NotificationUtils", "TextInput", "StoreUtils", "SoCailUtils" })
            Engine.await(part + ".initJNI()");
        assertTrue(DeviceInfo.getScreenWidth() > 0);

        // The default false makes a missing key fail, so both flags must be written as true.
        SharedPreferences prefs = DataUtils.getPrefs();
        assertTrue(prefs.getBoolean("BUILD", false));
        assertTrue(prefs.getBoolean("COMBAT", false));
    }

    @Test
    public void startUnpacksTheGameData() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Polls for up to about 5 s until the stored version code becomes 1; the loop itself never
        // fails, the asserts below do.
        for (int i = 0; i < 500 && DataUtils.getPrefs().getInt("KEY_CURRENT_VERSION_CODE", -1) != 1; i++)
            Engine.idleFor(10);
        // A little more time lets work posted right after the version is stored finish.
        Engine.idleFor(50);

        assertTrue(new File(Environment.getExternalStorageDirectory(), "minelor/sw2_minelor/AppOriginalData/version.txt").isFile());
        assertTrue(DataUtils.getPrefs().getBoolean("KEY_HAS_UNZIP_DATA", false));
        assertFalse(DataUtils.isVersionUpdated());
        // No TextView as the last child means no unzip status label is left on screen.
        assertNull(unzipLabel(activity));
    }

    @Test
    public void unpackFailureIsShown() throws Exception {
        // a file where the data folder should go makes the unzip fail
        assertTrue(new File(Environment.getExternalStorageDirectory(), "minelor").createNewFile());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        String failed = activity.getString(R.string.unzip_failed);
        // Waits up to about 5 s for the last child to be a label showing the failure string.
        for (int i = 0; i < 500 && (unzipLabel(activity) == null || !failed.contentEquals(unzipLabel(activity).getText())); i++)
            Engine.idleFor(10);

        assertEquals(failed, unzipLabel(activity).getText().toString());
        // Default true, so the key must be stored as false for this to pass.
        assertFalse(DataUtils.getPrefs().getBoolean("KEY_HAS_UNZIP_DATA", true));
    }

    private static TextView unzipLabel(GameActivity activity) {
        // The unzip label, if shown, is expected as the layout's last child; any other view gives
        // null.
        View last = activity.getGameLayout().getChildAt(activity.getGameLayout().getChildCount() - 1);
        return last instanceof TextView ? (TextView) last : null;
    }
}
