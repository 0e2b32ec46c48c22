/*
 * Checks the quick settings tile service against the system screen-off timeout: what the tile
 * shows for a given timeout, that a click toggles the timeout, that a click without write-settings
 * access changes nothing and opens MainActivity, and which analytics lines adding, removing and
 * clicking log. Each test writes the timeout first, then creates the service so its tile starts
 * from that value, and reuses MainActivityTest's helpers for permission and log checks.
 */
package com.syreno.screenwidgetdemo;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TileTest
{
    Context context = RuntimeEnvironment.getApplication();
    ContentResolver resolver = context.getContentResolver();

    ScreenTimeoutTile createTile(int timeout)
    {
        // Written before create so the service starts with this timeout.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        // Only create runs; each test calls the tile callbacks itself in the order the system
        // would.
        ServiceController<ScreenTimeoutTile> controller = Robolectric.buildService(ScreenTimeoutTile.class).create();
        return controller.get();
    }

    void assertShows(Tile tile, String label, int icon, int state)
    {
        assertEquals(label, tile.getLabel().toString());
        // The icon is compared by drawable resource id, so the tile icon must be built from a
        // resource.
        assertEquals(icon, tile.getIcon().getResId());
        assertEquals(state, tile.getState());
    }

    @Test
    public void addedAndListeningTileShowsTheState()
    {
        ScreenTimeoutTile service = createTile(90000);
        service.onTileAdded();
        // 90000 ms is a minute and a half; the expected label is "1 min", not rounded up, and a
        // finite timeout counts as inactive.
        assertShows(service.getQsTile(), "1 min", R.drawable.icon_off, Tile.STATE_INACTIVE);

        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
        // The tile changes only when a callback runs, so the new timeout shows after
        // onStartListening.
        service.onStartListening();
        assertShows(service.getQsTile(), "Always on", R.drawable.icon_on, Tile.STATE_ACTIVE);
    }

    @Test
    public void clickTogglesThroughTheWidgetProvider() throws Exception
    {
        ScreenTimeoutTile service = createTile(120000);

        service.onClick();
        // Idled because the toggle is expected to go through the widget provider after onClick
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.MAX_VALUE, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        // Listening restarts so the tile reads the changed setting.
        service.onStartListening();
        assertShows(service.getQsTile(), "Always on", R.drawable.icon_on, Tile.STATE_ACTIVE);
        assertTrue(MainActivityTest.logged("Answers", "custom: Quick Settings - Tile Click {Tile=Tile clicked}"));
    }

    @Test
    public void clickWithoutAccessClosesDialogsAndOpensMainActivity() throws Exception
    {
        ScreenTimeoutTile service = createTile(120000);
        MainActivityTest.setWriteSettings(AppOpsManager.MODE_ERRORED);

        service.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unchanged timeout shows the click did nothing without access.
        assertEquals(120000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier do not matter.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, broadcasts.get(broadcasts.size() - 1).getAction());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void addingAndRemovingTheTileLogEvents()
    {
        ScreenTimeoutTile service = createTile(120000);
        service.onTileAdded();
        service.onTileRemoved();

        assertTrue(MainActivityTest.logged("Answers", "custom: Quick Settings - Screen Timeout {Tile=Tile added}"));
        assertTrue(MainActivityTest.logged("Answers", "custom: Quick Settings - Screen Timeout {Tile=Tile removed}"));
    }
}
