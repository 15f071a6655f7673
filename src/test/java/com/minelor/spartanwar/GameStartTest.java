package com.minelor.spartanwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startSetsEveryPartGoing() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertSame(activity, GameActivity.instance);
        assertSame(activity.getGameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity.getGameLayout(), activity.glView.getParent());
        assertEquals(View.VISIBLE, activity.glView.getVisibility());
        for (String part : new String[] { "CommonUtils", "AudioEngine", "NetUtils", "ExtHttpConnection",
                "NotificationUtils", "TextInput", "StoreUtils", "SoCailUtils" })
            Engine.await(part + ".initJNI()");
        assertTrue(DeviceInfo.getScreenWidth() > 0);

        SharedPreferences prefs = DataUtils.getPrefs();
        assertTrue(prefs.getBoolean("BUILD", false));
        assertTrue(prefs.getBoolean("COMBAT", false));
    }
}
