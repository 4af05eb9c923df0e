/*
 * Maps the lower-case unit names accepted in a Format to the Calendar fields that TStampMojo adds
 * its offset to.
 */
package nl.lorrevo.maven.plugins.tstamp;

import java.util.Calendar;

public enum Unit
{

	MILLISECOND("millisecond", Calendar.MILLISECOND), SECOND("second", Calendar.SECOND), MINUTE(
			"minute", Calendar.MINUTE), HOUR("hour", Calendar.HOUR), DAY("day", Calendar.DATE), WEEK(
			"week", Calendar.WEEK_OF_YEAR), MONTH("month", Calendar.MONTH), YEAR("year",
			Calendar.YEAR);

	String value;

	int fieldNumber;

	private Unit(String value, int field)
	{
		this.value = value;
		this.fieldNumber = field;
	}

	@Override
	public String toString()
	{
		return value;
	}

	/**
	 * Matching is exact and case-sensitive; an unknown name, or null, returns null, which the
	 * caller rejects.
	 */
	public static Unit fromString(final String value)
	{
		for (Unit unit : values())
		{
			if (unit.value.equals(value))
			{
				return unit;
			}
		}
		return null;
	}
}
