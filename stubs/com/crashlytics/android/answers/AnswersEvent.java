// Stand-in for the Answers event base: a name and the values put on it, in order.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent
{
    String name;
    final Map<String, String> values = new LinkedHashMap<>();

    void put(String key, String value)
    {
        values.put(key, value);
    }

    public void putContentName(String name)
    {
        this.name = name;
    }

    public void putContentType(String type)
    {
        put("contentType", type);
    }

    public void putContentId(String id)
    {
        put("contentId", id);
    }

    public void putCustomAttribute(String key, String value)
    {
        put(key, value);
    }
}
