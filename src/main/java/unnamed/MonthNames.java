package unnamed;

/**
 * F&O month tables for months 1 to 15 of the year the F&O labels name (13 to 15 are January to
 * March of the next year): the expiry date, the month's last Thursday, as DDMMMYYYY, and the
 * month's short name.
 */
public class MonthNames
{
	private static String[] codes = { "27JAN2011", "24FEB2011", "31MAR2011", "28APR2011",
			"26MAY2011", "30JUN2011", "28JUL2011", "25AUG2011", "29SEP2011", "27OCT2011",
			"24NOV2011", "29DEC2011", "26JAN2012", "23FEB2012", "29MAR2012" };

	/**
	 * Parallel to codes: the same index names the same month.
	 */
	private static String[] names = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
			"Sep", "Oct", "Nov", "Dec", "Jan", "Feb", "Mar" };

	/**
	 * The first two characters are the expiry day, which the callers compare with today's date.
	 */
	public static String getMonthCode(int month)
	{
		// month runs from 1 to 15. 0, or anything above 15, throws ArrayIndexOutOfBoundsException.
		return codes[month - 1];
	}

	public static String getMonthName(int month)
	{
		return names[month - 1];
	}
}
