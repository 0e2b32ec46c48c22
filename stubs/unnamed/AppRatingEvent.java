// Stand-in for the analytics kit's rating event.
package unnamed;

public class AppRatingEvent extends TrackedEvent
{
}
