package de.lorvara.app;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Date formats shared by the adapters and parsers.
 */
public class AppUtils {

	/**
	 * Date and time as the lists print them, followed by " Uhr", e.g. 01.03.2015, 12:34.
	 */
	public static final DateTimeFormatter printFormatter = DateTimeFormat.forPattern("dd.MM.yyyy, HH:mm");

	/**
	 * The Graph API's created_time, e.g. 2015-03-01T12:34:56+0000.
	 */
	public static final DateTimeFormatter facebookJsonParseFormatter = DateTimeFormat
			.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
}
