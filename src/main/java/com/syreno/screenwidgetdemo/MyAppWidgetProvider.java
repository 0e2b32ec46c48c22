/*
 * Drives the home-screen widget and performs the screen-timeout toggle for both the widget and the
 * quick-settings tile. A widget button press, or a tile press forwarded by ScreenTimeoutTile,
 * arrives in onReceive as ACTION_WIDGET_ACTIVATED. A real SCREEN_OFF_TIMEOUT value is then saved
 * to shared preferences and replaced with Integer.MAX_VALUE, or, if the setting is already
 * Integer.MAX_VALUE, the saved value is written back. Any other broadcast, and onUpdate, only
 * redraws the widgets through updateWidgets, which picks the on or off layout from the current
 * setting; after a toggle the tile is also asked to refresh.
 */
package com.syreno.screenwidgetdemo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.text.format.DateUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import io.fabric.sdk.android.Fabric;

import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;

public class MyAppWidgetProvider extends AppWidgetProvider
{
    /**
     * ScreenTimeoutTile sends this same action string and onReceive compares against it, so the
     * two strings must stay equal.
     */
    public static String ACTION_WIDGET_ACTIVATED = "com.syreno.screenwidgetdemo.WIDGET_ACTIVATED";
    public static String PREFS_NAME = "com.syreno.screenwidgetdemo.ScreenWidgetPrefs";
    /**
     * Holds the timeout in milliseconds that was in effect before always-on was switched on.
     */
    public static String KEY_SAVED_TIMEOUT = "set";

    public int[] getWidgetIds(Context context)
    {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, MyAppWidgetProvider.class));
    }

    public void updateWidgets(Context context)
    {
        // Any exception in this block, such as a missing SCREEN_OFF_TIMEOUT setting, is swallowed
        // and leaves the widgets as they were.
        try
        {
            //Check settings
            int duration = Settings.System.getInt(context.getContentResolver(),
                    SCREEN_OFF_TIMEOUT);
            // Integer.MAX_VALUE is the value onReceive writes for always-on; any other value
            // counts as a real timeout.
            boolean alwaysOnEnabled = duration == Integer.MAX_VALUE;

            //This is the intent that will be registered with the button
            Intent intent = new Intent(context, MyAppWidgetProvider.class);

            intent.setAction(ACTION_WIDGET_ACTIVATED);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all widgets,
            // and a click on it broadcasts ACTION_WIDGET_ACTIVATED back to this provider.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews;

            CharSequence labelValue;

            if (alwaysOnEnabled)
            {
                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.screen_toggle_on);

                labelValue = context.getString(R.string.label_on);
            }else
            {
                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.screen_toggle_off);

                // The minutes come from integer division of the millisecond value: 120000 gives 2,
                // 90000 gives 1 and 30000 gives 0.
                labelValue = context.getString(R.string.label_off, duration / DateUtils.MINUTE_IN_MILLIS);
            }

            remoteViews.setTextViewText(R.id.label, labelValue);

            remoteViews.setOnClickPendingIntent(R.id.imageButton, pendingIntent);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            int[] widgetIds = getWidgetIds(context);

            // Every widget receives the same RemoteViews, so all placed widgets show the same
            // state.
            for (int i = 0; i < widgetIds.length; i++)
            {
                appWidgetManager.updateAppWidget(widgetIds[i], remoteViews);
            }
        } catch (Exception ex)
        {
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        // Fabric is started here and again on every receive, because a broadcast can run without
        // the activity having started Fabric first.
        Fabric.with(context, new Crashlytics());
        Fabric.with(context, new Answers());
    }

    @Override
    public void onReceive(final Context context, final Intent requestedIntent)
    {
        Fabric.with(context, new Crashlytics());
        Fabric.with(context, new Answers());

        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // other callbacks; the toggle action is handled below.
        super.onReceive(context, requestedIntent);

        if (!requestedIntent.getAction().equals(ACTION_WIDGET_ACTIVATED))
        {
            updateWidgets(context);
        } else
        {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            try
            {
                int duration = Settings.System.getInt(context.getContentResolver(),
                        SCREEN_OFF_TIMEOUT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Without the grant, the setting is left as it is and the user is taken to
                    // MainActivity, which shows the permission prompt; NEW_TASK is required to
                    // start an activity from a non-activity context.
                    if (!Settings.System.canWrite(context.getApplicationContext()))
                    {
                        Intent intent = new Intent(context, MainActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        return;
                    }
                }

                Answers answers;

                ContentViewEvent event;

                if (duration != Integer.MAX_VALUE)
                {
                    SharedPreferences.Editor editor = settings.edit();

                    // The current timeout is saved with a synchronous commit before always-on is
                    // written, so a later toggle can restore it.
                    editor.putInt(KEY_SAVED_TIMEOUT, duration);

                    editor.commit();

                    Settings.System.putInt(context.getContentResolver(),
                            SCREEN_OFF_TIMEOUT,
                            Integer.MAX_VALUE);

                    answers = Answers.getInstance();

                    event = new ContentViewEvent();

                    event.putContentName("Widget Actions");
                    event.putContentType("State switch");
                    event.putContentId("1");
                    event.putCustomAttribute("Always on", "true");

                    answers.logContentView(event);
                }else
                {
                    // Restores the saved timeout; if nothing has been saved, 30000 ms (30 seconds)
                    // is used.
                    duration = settings.getInt(KEY_SAVED_TIMEOUT, 30000);

                    Settings.System.putInt(context.getContentResolver(),
                            SCREEN_OFF_TIMEOUT,
                            duration);

                    answers = Answers.getInstance();

                    event = new ContentViewEvent();

                    event.putContentName("Widget Actions");
                    event.putContentType("State switch");
                    event.putContentId("1");
                    event.putCustomAttribute("Always on", "false");

                    answers.logContentView(event);
                }
            } catch (Exception ex)
            {
                // Any exception is shown to the user as a toast, and the early return skips the
                // tile and widget refresh.
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();

                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // Asks the system to start listening to the tile, so its onStartListening redraws
                // it with the new state; tiles exist only from API 24.
                TileService.requestListeningState(context, new ComponentName("com.syreno.screenwidgetdemo", ScreenTimeoutTile.class.getName()));
            }

            updateWidgets(context);
        }
    }

    @Override
    public void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // The ids passed in are ignored, because updateWidgets looks up and redraws every placed
        // widget.
        Fabric.with(context, new Crashlytics());

        updateWidgets(context);
    }
}
