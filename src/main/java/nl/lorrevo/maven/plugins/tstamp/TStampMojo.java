/*
 * Formats a single moment into build properties on the Maven project during the tstamp goal. The
 * public execute captures the current time once and passes it to the package-visible
 * execute(Date), so every property describes the same instant and tests can supply a fixed date.
 * Three fixed stamps are written first, then each configured Format in list order, with every
 * value going through exportProperty into the project's shared Properties. Any exception is turned
 * into a MojoFailureException.
 */
package nl.lorrevo.maven.plugins.tstamp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;

/**
 * Sets the DSTAMP, HSTAMP and TODAY properties, and one for each custom format, on the project.
 * 
 * @goal tstamp
 * @phase validate
 */
public class TStampMojo extends AbstractMojo
{

	public static final String DSTAMP_PROPERTY_NAME = "DSTAMP";

	public static final String DSTAMP_PROPERTY_FORMAT = "yyyyMMdd";

	public static final String HSTAMP_PROPERTY_NAME = "HSTAMP";

	public static final String HSTAMP_PROPERTY_FORMAT = "hhmm";

	public static final String TODAY_PROPERTY_NAME = "TODAY";

	public static final String TODAY_PROPERTY_FORMAT = "MMMM dd yyyy";

	/**
	 * @parameter expression="${project}"
	 * @required
	 * @readonly
	 */
	private MavenProject project;

	/**
	 * @parameter
	 */
	private List<Format> formats;

	public void execute() throws MojoExecutionException, MojoFailureException
	{
		// Catching Exception also wraps the IllegalArgumentExceptions from bad formats, and any
		// MojoExecutionException, as a failure carrying the class name and message.
		try
		{
			execute(new Date());
		}
		catch (Exception e)
		{
			getLog().debug(e);
			throw new MojoFailureException(String.format("Exception occurred %s: %s", e.getClass()
					.getName(), e.getMessage()));
		}
	}

	void execute(final Date date) throws MojoExecutionException, MojoFailureException
	{
		getLog().info("Setting TStamp properties");

		// The built-in stamps use the default time zone and locale.
		final SimpleDateFormat dStampFormatter = new SimpleDateFormat(DSTAMP_PROPERTY_FORMAT);
		exportProperty(DSTAMP_PROPERTY_NAME, dStampFormatter.format(date));

		// hh is the 12-hour clock, so 14:05 yields 0205.
		final SimpleDateFormat hStampFormatter = new SimpleDateFormat(HSTAMP_PROPERTY_FORMAT);
		exportProperty(HSTAMP_PROPERTY_NAME, hStampFormatter.format(date));

		final SimpleDateFormat todayFormatter = new SimpleDateFormat(TODAY_PROPERTY_FORMAT);
		exportProperty(TODAY_PROPERTY_NAME, todayFormatter.format(date));

		// Formats is optional; custom entries run after the built-ins, so one reusing a built-in
		// name overwrites it with a warning.
		if (formats != null)
		{
			for (Format format : formats)
			{
				getLog().info("-- Exporting custom format");
				exportFormattedProperty(format, date);
			}
		}

		getLog().info("TStamp properties set");
	}

	private void exportFormattedProperty(final Format format, final Date date)
	{
		assertNotNull(format.property);
		assertNotNull(format.pattern);

		// TimeZone.getTimeZone falls back to GMT for an unrecognised ID rather than failing.
		TimeZone timezone = TimeZone.getDefault();
		if (format.timezone != null)
		{
			timezone = TimeZone.getTimeZone(format.timezone);
			getLog().info(String.format("Using timezone: %s", timezone.getDisplayName()));
		}

		Locale locale = Locale.getDefault();
		if (format.locale != null)
		{
			// Locale text is language or language,country, e.g. "nl,NL" gives language nl and
			// country NL; three or more parts are rejected.
			final String[] bits = format.locale.split(",");
			if (bits.length == 1)
			{
				locale = new Locale(bits[0]);
			}
			else if (bits.length == 2)
			{
				locale = new Locale(bits[0], bits[1]);
			}
			else
			{
				throw new IllegalArgumentException(String.format("Invalid input for locale: %s",
						format.locale));
			}

			getLog().info(String.format("Using locale: %s", locale.getDisplayName()));
		}

		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// A zero offset, or an offset without a unit, is skipped; e.g. offset -1 with unit day
		// formats yesterday.
		if (format.offset != 0 && format.unit != null)
		{
			final Unit unit = Unit.fromString(format.unit);
			if (unit == null)
			{
				throw new IllegalArgumentException(String.format("Invalid input for unit: %s",
						format.unit));
			}
			getLog().info(String.format("Adjusting time offset %s (unit %s)", format.offset, unit.value));
			cal.add(unit.fieldNumber, format.offset);
		}

		final SimpleDateFormat customFormatter = new SimpleDateFormat(format.pattern, locale);
		// Only the formatter gets the chosen zone; the Calendar arithmetic above uses the default
		// zone.
		customFormatter.setTimeZone(timezone);
		exportProperty(format.property, customFormatter.format(cal.getTime()));
	}

	private void exportProperty(final String key, final String value)
	{
		// Properties.put returns the previous value, which is how replacement is detected.
		final Object old = project.getProperties().put(key, value);
		if (old != null)
		{
			getLog().warn(String.format("Property key \"%s\" replaced an existing entry.", key));
		}
		getLog().info(String.format("Property %s set to %s", key, value));
	}

	private void assertNotNull(final Object value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("Value not allowed to be null");
		}
	}

	public void setFormats(final List<Format> formats)
	{
		this.formats = formats;
	}

	public void setProject(final MavenProject project)
	{
		this.project = project;
	}
}
