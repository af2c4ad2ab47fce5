package app.evrinor.incase.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Parses an ISO 8601 UTC timestamp, with or without milliseconds, such as
     * 2021-03-04T05:06:07Z or 2021-03-04T05:06:07.123Z. Returns null for text it cannot parse.
     */
    public static Date fromISO8601UTC(String dateString) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(dateString);
            } catch (ParseException e) {
                // Tries the next form.
            }
        }
        return null;
    }
}
