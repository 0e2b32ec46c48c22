// Stand-in for the Answers share event.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent
{
    public void putMethod(String method)
    {
        put("method", method);
    }
}
