package matrix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the host server's date format helper. */
public class DateFormatUtil {
	/** The host's generic date format. */
	public static String parseDateIntoGeneric(Date date) {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(date);
	}
}
