// Stand-in for the crash-reporting kit: nothing calls it beyond initialization.
package unnamed;

public class CrashReporter extends Kit
{
}
