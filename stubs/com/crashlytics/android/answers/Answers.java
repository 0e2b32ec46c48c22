// Stand-in for Fabric's analytics kit: it writes each event as one line to the Android log,
// under the tag "Answers", instead of sending it anywhere.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit
{
    public static Answers getInstance()
    {
        return Fabric.getKit(Answers.class);
    }

    public void logContentView(ContentViewEvent event)
    {
        log("content", event);
    }

    public void logRating(RatingEvent event)
    {
        log("rating", event);
    }

    public void logShare(ShareEvent event)
    {
        log("share", event);
    }

    public void logCustom(CustomEvent event)
    {
        log("custom", event);
    }

    private void log(String kind, AnswersEvent event)
    {
        Log.i("Answers", kind + ": " + event.name + " " + event.values);
    }
}
