/*
 * Hosts the app's single screen, which shows either the instruction list or a prompt to grant the
 * write-settings permission, along with a banner ad and links to the store. onCreate starts
 * Fabric, loads the ad, logs a launch event and wires the pro button. onStart runs again whenever
 * the user comes back from the system settings screen, so it rewires the permission button,
 * recomputes which views are visible and rebuilds the list. The ad view is paused, resumed and
 * destroyed in step with the activity lifecycle, and the menu handlers log rating and share events
 * to Answers.
 */
package com.syreno.screenwidgetdemo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
    public AdView adView;
    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Raw list of ListItem rows, rebuilt from scratch on every onStart and handed to a new
     * RecyclerAdapter.
     */
    public ArrayList items;

    /**
     * Shows exactly one of the grid and the permission prompt, and shows the pro button only
     * alongside the grid. From API 23 on, writing system settings needs a runtime grant checked
     * with Settings.System.canWrite; that method does not exist below API 23, so older versions
     * always get the grid.
     */
    public final void updatePermissionViews()
    {
        View layoutPermissions = findViewById(R.id.layoutPermissions);
        View layoutGrid = findViewById(R.id.my_recycler_view);
        View buttonGetPro = findViewById(R.id.buttonGetPro);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (Settings.System.canWrite(getApplicationContext()))
            {
                layoutGrid.setVisibility(View.VISIBLE);
                layoutPermissions.setVisibility(View.GONE);

                buttonGetPro.setVisibility(View.VISIBLE);
            } else
            {
                layoutPermissions.setVisibility(View.VISIBLE);
                buttonGetPro.setVisibility(View.GONE);
                layoutGrid.setVisibility(View.GONE);

            }
        } else
        {
            layoutGrid.setVisibility(View.VISIBLE);
            buttonGetPro.setVisibility(View.VISIBLE);
            layoutPermissions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before the Answers.getInstance() calls below.
        Fabric.with(this, new Answers(), new Crashlytics());

        setContentView(R.layout.activity_main);

        //Admob
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // The ad request is made once here; onPause, onResume and onDestroy keep the view in step
        // with the activity afterwards.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Analytics
        Answers answers = Answers.getInstance();

        ContentViewEvent event = new ContentViewEvent();

        event.putContentName("Application Launch");
        event.putContentType("Activity");
        event.putContentId("1");
        event.putCustomAttribute("Opened", "true");

        answers.logContentView(event);

        //Buttons
        Button buttonGetPro = findViewById(R.id.buttonGetPro);

        // Opens the store listing for com.syreno.screenwidget, a package id other than this app's
        // own.
        buttonGetPro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.syreno.screenwidget");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // From Lollipop on, NEW_DOCUMENT opens the store page as its own entry in recents;
                // older versions get CLEAR_WHEN_TASK_RESET, which drops the page from this task
                // when the task is reset from the launcher.
                intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        : Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                try
                {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe)
                {
                    // Reached when no installed app handles the first intent; if nothing handles
                    // this one either, the exception escapes the click handler.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + "com.syreno.screenwidget")));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // adView is set in onCreate, and the null check covers a layout that has no ad view; the
        // ad is destroyed before super so that it is torn down while the activity still exists.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_rate_app:
                // The market: scheme is handled by an installed store app; when none is present,
                // startActivity throws and the catch opens the same listing over http instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());

                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // NO_HISTORY keeps the store screen off the back stack once the user leaves it,
                // and MULTIPLE_TASK, combined with NEW_DOCUMENT on Lollipop and later, opens a
                // fresh entry on each tap.
                myAppLinkToMarket.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try
                {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                // The rating event is logged after either launch succeeds; if the fallback also
                // throws, the exception leaves this method before anything is logged.
                Answers answers = Answers.getInstance();

                RatingEvent ratingEvent = new RatingEvent();

                ratingEvent.putContentName("Application rating");
                ratingEvent.putContentType("Play Store app");
                ratingEvent.putContentId("screen-widget");

                answers.logRating(ratingEvent);

                return true;
            case R.id.menu_recommend_app:
                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app name, a newline and the store link built from this
                // app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                        + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

                sendIntent.setType("text/plain");

                // answers was declared in the rate case above. Case labels share one switch scope,
                // so this only assigns it. Moving or removing that declaration breaks this case.
                answers = Answers.getInstance();

                ShareEvent shareEvent = new ShareEvent();

                shareEvent.putMethod("Share");
                shareEvent.putContentName("Recommending application");
                shareEvent.putContentType("Application");
                shareEvent.putContentId("ScreenWidget");

                answers.logShare(shareEvent);

                // The chooser offers every app that accepts plain text; its title joins the share
                // label and the app name with a single space.
                startActivity(Intent.createChooser(sendIntent, getResources()
                        .getString(R.string.str_menu_share_app) + " " + getString(R.string.app_name)));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        // The ad is paused before the activity pauses, and in onResume it is resumed only after
        // the activity resumes, so it never runs while the activity is in the background.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Only API 23 and up have a per-app write-settings screen; on older versions the
        // permission layout stays hidden, so the button needs no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Button buttonPermissions = findViewById(R.id.buttonPermissions);

            buttonPermissions.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // ACTION_MANAGE_WRITE_SETTINGS with a package: URI opens this app's own
                    // toggle; when the user returns, onStart runs again and updatePermissionViews
                    // reflects the new grant.
                    Intent intentNavigate = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + MainActivity.this.getPackageName()));

                    startActivity(intentNavigate);
                }
            });
        }

        updatePermissionViews();

        recyclerView = findViewById(R.id.my_recycler_view);

        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        // On API 24 and up, the quick-settings tile row goes to index 0 and position becomes 1, so
        // the widget row follows it; on older versions position stays 0 and the widget row is the
        // only row.
        items = new ArrayList();

        int position = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            items.add(0, new ListItem(getString(R.string.lbl_addtile_header),
                    getString(R.string.lbl_addtile),
                    ""));
            position++;
        }

        items.add(position, new ListItem(getString(R.string.lbl_addwidget_header),
                getString(R.string.lbl_addwidget),
                ""));

        adapter = new RecyclerAdapter(items);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Static route to updatePermissionViews for a given activity; because it changes view
     * visibility, it has to be called on that activity's UI thread.
     */
    public static void refreshViews(MainActivity mainActivity)
    {
        mainActivity.updatePermissionViews();
    }
}
