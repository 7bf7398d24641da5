package ohd.hseb.measurement;

/**
 * A unit of measure, named as in NWSRFS (e.g. "CFS", "CMSD").
 */
public class MeasuringUnit
{
	/** Cubic feet per second. */
	public static final MeasuringUnit cfs = new MeasuringUnit("CFS");

	/** Cubic meters per second. */
	public static final MeasuringUnit cms = new MeasuringUnit("CMS");

	/** Cubic feet per second over a day (a volume). */
	public static final MeasuringUnit cfsd = new MeasuringUnit("CFSD");

	/** Cubic meters per second over a day (a volume). */
	public static final MeasuringUnit cmsd = new MeasuringUnit("CMSD");

	private final String _name;

	private MeasuringUnit(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
