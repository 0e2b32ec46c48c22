// Stand-in for the Answers custom event, named when it is made.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent
{
    public CustomEvent(String name)
    {
        this.name = name;
    }
}
