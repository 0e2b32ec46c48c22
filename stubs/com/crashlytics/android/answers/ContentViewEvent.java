// Stand-in for the Answers content-view event.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent
{
}
