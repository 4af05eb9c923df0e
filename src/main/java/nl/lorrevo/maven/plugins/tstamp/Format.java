/*
 * Holds one custom timestamp format configured for the tstamp goal.
 */
package nl.lorrevo.maven.plugins.tstamp;

public class Format
{
	String property;
	String pattern;
	String timezone;
	int offset;
	String unit;
	String locale;
}
