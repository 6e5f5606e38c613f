/*
 * Shared formats for date with hours and minutes, and for date alone, using the default locale and
 * time zone.
 */
package com.tormenix.thinktank.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateFormatUtils {

	public static final DateFormat date_TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static final DateFormat date_yearFormat = new SimpleDateFormat("yyyy-MM-dd");
}
