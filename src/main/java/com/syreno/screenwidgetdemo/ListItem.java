package com.syreno.screenwidgetdemo;

/**
 * One entry of the main screen's list: a header, its text, and a third value that MainActivity
 * passes as "".
 */
public class ListItem
{
    public String header;
    public String text;
    public String extra;

    public ListItem(String header, String text, String extra)
    {
        this.header = header;
        this.text = text;
        this.extra = extra;
    }
}
