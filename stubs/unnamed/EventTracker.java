// Stand-in for the analytics kit's tracker: it writes each event as one line to the Android log,
// under the tag "EventTracker", instead of sending it anywhere.
package unnamed;

import android.util.Log;

public class EventTracker extends Kit
{
    static EventTracker instance;

    public static EventTracker getInstance()
    {
        return instance;
    }

    public void logContent(ContentEvent event)
    {
        log("content", event);
    }

    public void logRating(AppRatingEvent event)
    {
        log("rating", event);
    }

    public void logShare(AppShareEvent event)
    {
        log("share", event);
    }

    public void logCustom(NamedEvent event)
    {
        log("custom", event);
    }

    private void log(String kind, TrackedEvent event)
    {
        Log.i("EventTracker", kind + ": " + event.name + " " + event.values);
    }
}
