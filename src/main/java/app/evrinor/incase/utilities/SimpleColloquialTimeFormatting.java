/*
 * Turns a past millisecond timestamp into relative wording, measured against the clock at the
 * moment of each call.
 */
package app.evrinor.incase.utilities;

import android.content.Context;
import android.text.format.DateUtils;

import app.evrinor.incase.R;

/**
 * Words a time the way people say it, such as "5 minutes ago".
 */
public class SimpleColloquialTimeFormatting {

    private final Context context;

    public SimpleColloquialTimeFormatting(Context context) {
        this.context = context;
    }

    public String format(long time) {
        long now = System.currentTimeMillis();
        // Anything under a minute old, and any future time, gets the just_now string; a time 90
        // seconds old reads as 1 minute ago, since the span is counted in whole minutes.
        if (now - time < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.just_now);
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
