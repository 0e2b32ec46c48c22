// Stand-in for Fabric's start-up call, which no registry serves: it keeps the last kit given of
// each class, for getKit.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric
{
    static final Map<Class<?>, Kit> kits = new HashMap<>();

    public static void with(Context context, Kit... kits)
    {
        for (Kit kit : kits)
        {
            Fabric.kits.put(kit.getClass(), kit);
        }
    }

    public static <T extends Kit> T getKit(Class<T> type)
    {
        return type.cast(kits.get(type));
    }
}
