// Stands in for the glnk camera SDK's date helper.
package glnk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** The date that text gives in pattern, or null when it does not parse. */
	public static Date getDateFromString(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
