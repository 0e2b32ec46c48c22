/*
 * Drives MainActivity under Robolectric and checks what each screen state, button and menu item
 * should do: which views show with and without the write-settings permission, which intents are
 * started, and which analytics lines reach the log. Permission is set through the app-ops service
 * before launch, started intents are read back one at a time from the application's shadow, and
 * analytics are matched as exact lines logged under the tag Answers, where the Answers class
 * prints the kind, the event name and its values map.
 */
package com.syreno.screenwidgetdemo;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    static final String STORE = "play.google.com/store/apps/details?id=";

    /**
     * Sets this app's WRITE_SETTINGS app-op mode: MODE_ERRORED leaves the app without the
     * permission, MODE_ALLOWED grants it. Tests that never call it expect the default to count as
     * granted.
     */
    static void setWriteSettings(int mode)
    {
        Context context = RuntimeEnvironment.getApplication();
        context.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                context.getPackageName(), mode);
    }

    /**
     * Looks for an exact message under a tag. Answers logs kind + ": " + name + " " + values, and
     * values is a LinkedHashMap, so putting contentType "Activity", contentId "1" and Opened
     * "true" on "Application Launch" gives "content: Application Launch {contentType=Activity,
     * contentId=1, Opened=true}"; changing the put order breaks the match.
     */
    static boolean logged(String tag, String line)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            if (item.msg.equals(line))
            {
                return true;
            }
        }
        return false;
    }

    static MainActivity launch()
    {
        // setupActivity runs create, start and resume and makes the window visible; idling then
        // runs work posted during start-up so list rows exist.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent nextStarted()
    {
        // Removes and returns the oldest started intent not yet read, or null when none is left,
        // so each call sees the next start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String rowText(RecyclerView list, int position, int id)
    {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so the list must
        // already be drawn, as launch ensures.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void launchWithoutAccessShowsOnlyThePermissionPanel()
    {
        // Denied before launch, so the first layout already reflects the missing permission.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPermissions).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_recycler_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonGetPro).getVisibility());
    }

    @Test
    public void launchWithAccessListsTileThenWidgetAndLogsLaunch()
    {
        // No mode is set here, so the app-op default applies.
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);

        assertEquals(View.GONE, activity.findViewById(R.id.layoutPermissions).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonGetPro).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.lbl_addtile_header), rowText(list, 0, R.id.header));
        assertEquals(activity.getString(R.string.lbl_addtile), rowText(list, 0, R.id.text));
        assertEquals(activity.getString(R.string.lbl_addwidget_header), rowText(list, 1, R.id.header));
        assertEquals(activity.getString(R.string.lbl_addwidget), rowText(list, 1, R.id.text));
        // Also checks the launch event line and that the ad view has started loading a request.
        assertTrue(logged("Answers", "content: Application Launch {contentType=Activity, contentId=1, Opened=true}"));
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void grantOpensWriteSettingsAndReturningShowsTheList()
    {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        // Kept as a controller so the same activity can be taken through leaving and coming back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        controller.get().findViewById(R.id.buttonPermissions).performClick();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The settings screen is opened for this package through a package: URI.
        assertEquals(Uri.parse("package:com.syreno.screenwidgetdemo"), intent.getData());

        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Mimics the user returning from the settings screen; the list shows only if the
        // permission is checked again on this path and not only at creation.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.my_recycler_view).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.layoutPermissions).getVisibility());
    }

    @Test
    public void getProOpensTheProStorePage()
    {
        launch().findViewById(R.id.buttonGetPro).performClick();

        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://" + STORE + "com.syreno.screenwidget", intent.getDataString());
    }

    @Test
    public void rateOpensTheMarketPageAndLogsRating()
    {
        assertTrue(shadowOf(launch()).clickMenuItem(R.id.menu_rate_app));

        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.syreno.screenwidgetdemo", intent.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // Masking ignores other flags, so the check needs all three of these set and allows more.
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(logged("Answers", "rating: Application rating {contentType=Play Store app, contentId=screen-widget}"));
    }

    @Test
    public void storeLinksFallBackToTheHttpPage()
    {
        MainActivity activity = launch();
        // From here a start fails unless its intent resolves to a registered activity; only the
        // http store pages are registered, so the https and market links seen in other tests
        // cannot start and the http ones are expected instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String id : new String[] {"com.syreno.screenwidget", "com.syreno.screenwidgetdemo"})
        {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE + id)), new ResolveInfo());
        }

        activity.findViewById(R.id.buttonGetPro).performClick();
        assertEquals("http://" + STORE + "com.syreno.screenwidget", nextStarted().getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_rate_app);
        assertEquals("http://" + STORE + "com.syreno.screenwidgetdemo", nextStarted().getDataString());
    }

    @Test
    public void recommendOpensAChooserOverTheStoreLinkAndLogsShare()
    {
        MainActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_recommend_app));

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Recommend Screen Widget", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the app name, a newline, then the https store page for this package.
        assertEquals("Screen Widget\nhttps://" + STORE + "com.syreno.screenwidgetdemo", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(logged("Answers",
                "share: Recommending application {method=Share, contentType=Application, contentId=ScreenWidget}"));
    }
}
