// Stand-in for the analytics kit's content-view event.
package unnamed;

public class ContentEvent extends TrackedEvent
{
    public void putAttribute(String key, String value)
    {
        put(key, value);
    }
}
