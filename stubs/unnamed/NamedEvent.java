// Stand-in for the analytics kit's custom event, named when it is made.
package unnamed;

public class NamedEvent extends TrackedEvent
{
    public NamedEvent(String name)
    {
        this.name = name;
    }

    public void putAttribute(String key, String value)
    {
        put(key, value);
    }
}
