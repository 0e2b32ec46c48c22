// Stand-in for the analytics and crash kits' common type: what KitInitializer takes.
package unnamed;

public abstract class Kit
{
}
