// Stand-in for the Answers rating event.
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent
{
}
