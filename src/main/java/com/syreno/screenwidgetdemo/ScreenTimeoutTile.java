/*
 * Quick-settings tile for API 24 and up that mirrors, and toggles, the same screen-timeout setting
 * as the widget. The tile never writes the setting itself. When the write-settings grant is
 * present, a click becomes an ACTION_WIDGET_ACTIVATED broadcast to MyAppWidgetProvider, which does
 * the toggle and then requests that this tile start listening again. Whenever the tile starts
 * listening or is added, updateTileState reads SCREEN_OFF_TIMEOUT and sets the icon, label and
 * active state to match. Clicks, additions, removals and update failures are logged as Answers
 * custom events.
 */
package com.syreno.screenwidgetdemo;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.text.format.DateUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;

@TargetApi(Build.VERSION_CODES.N)
public class ScreenTimeoutTile extends TileService
{
    /**
     * Must equal MyAppWidgetProvider.ACTION_WIDGET_ACTIVATED, which the provider's onReceive
     * checks before toggling.
     */
    public static String ACTION_WIDGET_ACTIVATED = "com.syreno.screenwidgetdemo.WIDGET_ACTIVATED";
    public static String PREFS_NAME = "com.syreno.screenwidgetdemo.ScreenWidgetPrefs";
    public static String KEY_TIMER = "timer";

    public String reservedText1 = "";
    public String reservedText2 = "";
    public String reservedText3 = "";
    public String reservedText4 = "";

    public String reservedText5 = "";
    public String reservedText6 = "";

    /**
     * Explicit broadcast, so it reaches only MyAppWidgetProvider, whose onReceive performs the
     * toggle and refreshes both the widgets and this tile.
     */
    public void sendToWidgetProvider()
    {
        Intent intent = new Intent(getApplicationContext(), MyAppWidgetProvider.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setAction(ACTION_WIDGET_ACTIVATED);

        getApplicationContext().sendBroadcast(intent);
    }

    public final void updateTileState()
    {
        Tile tile = getQsTile();

        try
        {
            //Check settings
            int duration = Settings.System.getInt(getApplicationContext().getContentResolver(),
                    SCREEN_OFF_TIMEOUT);

            // Same rule as the widget: Integer.MAX_VALUE means always-on and gives the active
            // state; otherwise the label shows whole minutes, so 300000 ms shows as 5.
            boolean alwaysOnEnabled = duration == Integer.MAX_VALUE;

            Icon icon;
            CharSequence labelValue;

            int state;

            if (alwaysOnEnabled)
            {
                icon = Icon.createWithResource(getApplicationContext(), R.drawable.icon_on);
                labelValue = getApplicationContext().getString(R.string.label_on);

                state = Tile.STATE_ACTIVE;
            }else
            {
                icon = Icon.createWithResource(getApplicationContext(), R.drawable.icon_off);
                labelValue = getApplicationContext().getString(R.string.label_off, duration / DateUtils.MINUTE_IN_MILLIS);

                state = Tile.STATE_INACTIVE;
            }

            tile.setLabel(labelValue);
            tile.setIcon(icon);
            tile.setState(state);

            // updateTile pushes the label, icon and state set above to the system UI.
            tile.updateTile();
        } catch (Exception ex)
        {
            // Fabric is started before logging because this service can run without the activity
            // having started it; the exception's message is sent along with the event.
            Fabric.with(getApplicationContext(), new Answers());

            Answers answers = Answers.getInstance();

            CustomEvent event = new CustomEvent("Quick Settings exception");

            event.putCustomAttribute("Function", "Update Tile");
            event.putCustomAttribute("Message", ex.getMessage());

            answers.logCustom(event);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Requesting listening for this component leads the system to call onStartListening, which
        // redraws the tile.
        TileService.requestListeningState(this, new ComponentName("com.syreno.screenwidgetdemo", ScreenTimeoutTile.class.getName()));

        return super.onBind(intent);
    }

    @Override
    public void onClick()
    {
        super.onClick();

        Fabric.with(getApplicationContext(), new Answers());

        //Analytics
        Answers answers = Answers.getInstance();

        CustomEvent event = new CustomEvent("Quick Settings - Tile Click");

        event.putCustomAttribute("Tile", "Tile clicked");

        answers.logCustom(event);

        // Without the grant, the notification shade is closed with ACTION_CLOSE_SYSTEM_DIALOGS so
        // that MainActivity, started in a new task, is visible with its permission prompt, and
        // nothing is toggled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.System.canWrite(getApplicationContext()))
            {
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

                sendBroadcast(closeDialog);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);

                return;
            }else
            {
                sendToWidgetProvider();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStartListening()
    {
        super.onStartListening();

        // Runs each time the tile becomes visible, so it catches up with changes made from the
        // widget or from elsewhere.
        updateTileState();
    }

    @Override
    public void onStopListening()
    {
        super.onStopListening();
    }

    @Override
    public void onTileAdded()
    {
        super.onTileAdded();

        Fabric.with(getApplicationContext(), new Answers());

        //Analytics
        Answers answers = Answers.getInstance();

        CustomEvent event = new CustomEvent("Quick Settings - Screen Timeout");

        event.putCustomAttribute("Tile", "Tile added");

        answers.logCustom(event);

        // Refreshes right away so that a newly added tile shows the current state.
        updateTileState();
    }

    @Override
    public void onTileRemoved()
    {
        super.onTileRemoved();

        Fabric.with(getApplicationContext(), new Answers());

        Answers answers = Answers.getInstance();

        CustomEvent event = new CustomEvent("Quick Settings - Screen Timeout");

        event.putCustomAttribute("Tile", "Tile removed");

        // Only logs the removal; unlike onTileAdded, no refresh follows.
        answers.logCustom(event);
    }

}
