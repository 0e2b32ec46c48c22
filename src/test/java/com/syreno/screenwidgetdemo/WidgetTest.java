/*
 * Checks the home-screen widget provider against the system screen-off timeout: two widgets are
 * created through Robolectric's widget manager, their label and button icon are read from the
 * views it keeps, and clicks are made on those views. Tests cover redrawing on an update
 * broadcast, toggling to always on and back to the saved timeout, the 30-second fallback, and the
 * no-permission path to MainActivity.
 */
package com.syreno.screenwidgetdemo;

import android.app.AppOpsManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
    Context context = RuntimeEnvironment.getApplication();
    ContentResolver resolver = context.getContentResolver();
    /**
     * Robolectric's widget manager keeps a view for each widget id, rebuilt from what the provider
     * pushes, and assertShows and click read those views.
     */
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    int timeout() throws Settings.SettingNotFoundException
    {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT);
    }

    int[] createWidgets(int timeout)
    {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        // Creates two widget ids for MyAppWidgetProvider on the off layout; the provider's update
        // then draws them from the timeout set just before.
        return widgets.createWidgets(MyAppWidgetProvider.class, R.layout.screen_toggle_off, 2);
    }

    void assertShows(int[] ids, String label, int icon)
    {
        for (int id : ids)
        {
            assertEquals(label, ((TextView) widgets.getViewFor(id).findViewById(R.id.label)).getText().toString());
            ImageButton button = widgets.getViewFor(id).findViewById(R.id.imageButton);
            // Compared by the resource the drawable was created from, since the button holds only
            // a Drawable.
            assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    void click(int id)
    {
        widgets.getViewFor(id).findViewById(R.id.imageButton).performClick();
        // The click's effect is expected to arrive through queued main-thread work, so the looper
        // is idled before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateDrawsEveryWidgetWithTheState()
    {
        int[] ids = createWidgets(90000);
        // 90000 ms is expected to show "1 min" with the off icon.
        assertShows(ids, "1 min", R.drawable.icon_off);

        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
        // An explicit update broadcast, as the system would send, makes the provider redraw every
        // id.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, MyAppWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(ids, "Always on", R.drawable.icon_on);
    }

    @Test
    public void clickSwitchesToAlwaysOnAndBack() throws Exception
    {
        int[] ids = createWidgets(120000);

        click(ids[0]);
        assertEquals(Integer.MAX_VALUE, timeout());
        // Both ids are checked, so a click on one widget must redraw every widget.
        assertShows(ids, "Always on", R.drawable.icon_on);
        assertTrue(MainActivityTest.logged("Answers",
                "content: Widget Actions {contentType=State switch, contentId=1, Always on=true}"));

        click(ids[1]);
        // Clicking the other widget restores the 120000 ms that was in place before going always
        // on, labelled "2 min".
        assertEquals(120000, timeout());
        assertShows(ids, "2 min", R.drawable.icon_off);
        assertTrue(MainActivityTest.logged("Answers",
                "content: Widget Actions {contentType=State switch, contentId=1, Always on=false}"));
    }

    @Test
    public void clickRestoresThirtySecondsWhenNoneWasSaved() throws Exception
    {
        // Starts already at Integer.MAX_VALUE, so no earlier timeout exists to restore and 30000
        // ms is expected.
        click(createWidgets(Integer.MAX_VALUE)[0]);
        assertEquals(30000, timeout());
    }

    @Test
    public void clickWithoutAccessOpensMainActivityAndChangesNothing() throws Exception
    {
        int[] ids = createWidgets(120000);
        MainActivityTest.setWriteSettings(AppOpsManager.MODE_ERRORED);

        click(ids[0]);
        assertEquals(120000, timeout());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // bit must be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
