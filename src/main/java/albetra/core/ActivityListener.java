/*
 * Holds the main activity in a public field so that it can act as the screen recorder's host.
 */
package albetra.core;

public final class ActivityListener implements ScreenRecorder.RecorderHost
    {
    public final MainActivity parent;

    public ActivityListener(final MainActivity mainActivity)
        {
        parent = mainActivity;
        }
    }
