// Stand-in for the ad kit's ad request: ads are not rebuilt here, so it carries nothing.
package unnamed;

public class AdLoadRequest
{
    public static class Builder
    {
        public AdLoadRequest build()
        {
            return new AdLoadRequest();
        }
    }
}
