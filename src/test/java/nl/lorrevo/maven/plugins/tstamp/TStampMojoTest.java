/*
 * Unit tests for TStampMojo, which writes formatted timestamps into a MavenProject's properties.
 * Each test sets Format entries on a fresh mojo, runs execute with a fixed Date, then reads the
 * results back from the project. Setup pins the JVM default time zone and locale and attaches the
 * project; teardown restores the previous defaults.
 */
package nl.lorrevo.maven.plugins.tstamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TStampMojoTest
{
	/** 2026-03-04 14:05:00 UTC. */
	private static final Date MOMENT = new Date(1772633100000L);

	private TimeZone defaultTimeZone;

	private Locale defaultLocale;

	private final MavenProject project = new MavenProject();

	private final TStampMojo mojo = new TStampMojo();

	@Before
	public void pinDefaults()
	{
		// Keep the previous defaults so that restoreDefaults can put them back for later tests.
		defaultTimeZone = TimeZone.getDefault();
		defaultLocale = Locale.getDefault();
		// The default stamps follow the JVM default zone and locale, so UTC and US make the
		// expected strings stable.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Locale.setDefault(Locale.US);
		mojo.setProject(project);
	}

	@After
	public void restoreDefaults()
	{
		TimeZone.setDefault(defaultTimeZone);
		Locale.setDefault(defaultLocale);
	}

	@Test
	public void setsStandardStamps() throws Exception
	{
		mojo.execute(MOMENT);

		final Properties properties = project.getProperties();
		assertEquals("20260304", properties.getProperty("DSTAMP"));
		// The moment is 14:05 UTC, so the expected 0205 shows that HSTAMP uses a twelve-hour
		// clock.
		assertEquals("0205", properties.getProperty("HSTAMP"));
		assertEquals("March 04 2026", properties.getProperty("TODAY"));
	}

	@Test
	public void customFormatsUseTimezoneAndLocaleAndLaterEntriesReplace() throws Exception
	{
		final Format tokyo = format("tokyo", "yyyy-MM-dd HH:mm");
		tokyo.timezone = "Asia/Tokyo";
		final Format dutch = format("month", "MMMM");
		dutch.locale = "nl,NL";
		final Format french = format("mois", "MMMM");
		french.locale = "fr";
		// Two entries write "month". The Dutch one comes later, so "maart" rather than the English
		// name shows that later entries replace earlier ones.
		mojo.setFormats(Arrays.asList(tokyo, format("month", "MMMM"), dutch, french));

		// Nine hours later is 23:05 UTC. At UTC+9 in Tokyo that is 08:05 on the following day.
		mojo.execute(new Date(MOMENT.getTime() + 9 * 3600 * 1000L));

		final Properties properties = project.getProperties();
		assertEquals("2026-03-05 08:05", properties.getProperty("tokyo"));
		assertEquals("maart", properties.getProperty("month"));
		assertEquals("mars", properties.getProperty("mois"));
	}

	@Test
	public void offsetShiftsOnlyWithUnitAndNonzeroValue() throws Exception
	{
		final Format shifted = format("shifted", "yyyyMMdd");
		// An offset of -2 in day units moves the 04th back to the 02nd.
		shifted.offset = -2;
		shifted.unit = "day";
		final Format noUnit = format("noUnit", "yyyyMMdd");
		noUnit.offset = -2;
		// The offset is left at its default, so unit "day" alone leaves the date unchanged.
		final Format zero = format("zero", "yyyyMMdd");
		zero.unit = "day";
		mojo.setFormats(Arrays.asList(shifted, noUnit, zero));

		mojo.execute(MOMENT);

		final Properties properties = project.getProperties();
		assertEquals("20260302", properties.getProperty("shifted"));
		assertEquals("20260304", properties.getProperty("noUnit"));
		assertEquals("20260304", properties.getProperty("zero"));
	}

	@Test
	public void badInputFailsTheBuild()
	{
		final Format unit = format("p", "yyyy");
		unit.offset = 1;
		// The capitalised "Month" is expected to be rejected.
		unit.unit = "Month";
		final Format locale = format("p", "yyyy");
		locale.locale = "nl,NL,x";
		assertFails(format("p", null), "Value not allowed to be null");
		assertFails(unit, "Invalid input for unit: Month");
		assertFails(locale, "Invalid input for locale: nl,NL,x");
	}

	private void assertFails(final Format bad, final String cause)
	{
		mojo.setFormats(Arrays.asList(bad));
		try
		{
			mojo.execute();
			fail("No failure for: " + cause);
		}
		catch (MojoFailureException e)
		{
			// Only the end of the message is checked. The actual message is passed as the
			// assertion text, so a mismatch shows what was thrown.
			assertTrue(e.getMessage(), e.getMessage().endsWith(cause));
		}
		catch (Exception e)
		{
			// Any other exception fails the test rather than counting as the expected failure.
			throw new AssertionError(e);
		}
	}

	private static Format format(final String property, final String pattern)
	{
		final Format format = new Format();
		format.property = property;
		format.pattern = pattern;
		return format;
	}
}
