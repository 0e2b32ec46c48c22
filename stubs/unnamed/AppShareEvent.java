// Stand-in for the analytics kit's share event.
package unnamed;

public class AppShareEvent extends TrackedEvent
{
    public void putMethod(String method)
    {
        put("method", method);
    }
}
