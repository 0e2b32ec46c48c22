// Stand-in for the analytics and crash kits' start-up call: it keeps the last EventTracker given,
// for EventTracker.getInstance().
package unnamed;

import android.content.Context;

public class KitInitializer
{
    public static void initialize(Context context, Kit... kits)
    {
        for (Kit kit : kits)
        {
            if (kit instanceof EventTracker)
            {
                EventTracker.instance = (EventTracker) kit;
            }
        }
    }
}
