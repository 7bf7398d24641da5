/*
 * Checks DefaultArgumentsProcessor in two setups. In the first, a processor over its own parameter
 * list is chained to a higher processor that supplies values the own list lacks, and strings are
 * expanded recursively. In the second, a processor is given required arguments: it must report the
 * one nobody defines, and it can list the arguments a product's parameters use.
 */
package ohd.hseb.hefs.utils.arguments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tools.GeneralTools;

import org.junit.Test;

/**
 * Replacement of "@name@" arguments in strings.
 */
public class ArgumentsProcessorTest
{
	@Test
	public void replacesArgumentsRecursivelyFromOwnHigherAndPredefinedValues()
	{
		// The higher "b" is never seen: the own "b" wins, as the "xBy" result below shows.
		UniqueGenericParameterList higher = new UniqueGenericParameterList();
		higher.addParameter("c", "C");
		higher.addParameter("b", "not used");
		UniqueGenericParameterList own = new UniqueGenericParameterList();
		own.addParameter("a", "x@b@y");
		own.addParameter("b", "B");
		own.addParameter("self", "<@self@>");
		// "open" points at an argument that no level and no predefined value defines.
		own.addParameter("open", "x@unknown@");
		ArgumentsProcessor processor = new DefaultArgumentsProcessor(own, new ProductSpecificArguments(),
			new DefaultArgumentsProcessor(higher, new ProductSpecificArguments()));

		// Trace: @a@ gives x@b@y, whose @b@ becomes the own B, so xBy; @c@ exists only in the
		// higher list and gives C; @unknown@ is left in place as written.
		assertEquals("pre xBy C @unknown@ end", processor.replaceArgumentsInString("pre @a@ @c@ @unknown@ end"));
		// An undefined argument inside a value also stays as text: @open@ becomes x@unknown@.
		assertEquals("x@unknown@ B", processor.replaceArgumentsInString("@open@ @b@"));
		// A value that refers to itself yields this error text instead of expanding without end.
		assertEquals("ERROR: cyclical argument found: self requires itself.!", processor
			.replaceArgumentsInString("@self@"));
		// With the parameter "b" passed, only @b@ is replaced and @a@ stays, even though the
		// processor defines "a".
		assertEquals("@a@ B", processor.replaceArgumentsInString("@a@ @b@", own.getParameterWithName("b")));
		// A processor with no higher level still resolves the system time argument, which is in
		// neither parameter list.
		String systemTime = new DefaultArgumentsProcessor(own, new ProductSpecificArguments())
			.replaceArgumentsInString(ArgumentsProcessor.argumentizeParameterName(GeneralTools.SYSTEM_TIME_ARGUMENT));
		assertFalse(systemTime, systemTime.contains("@"));
	}

	@Test
	public void checksRequiredArgumentsAndRecordsUsedOnes()
	{
		UniqueGenericParameterList own = new UniqueGenericParameterList();
		own.addParameter("a", "x@b@y");
		own.addParameter("b", "B");
		ProductSpecificArguments required = new ProductSpecificArguments();
		required.addRequiredArgument("a");
		// Required names may be predefined or own ones; only "absent" is neither.
		required.addRequiredArgument(GeneralTools.SYSTEM_TIME_ARGUMENT);
		required.addRequiredArgument("absent");
		ArgumentsProcessor processor = new DefaultArgumentsProcessor(own, required);
		try
		{
			processor.checkParametersForValidity();
			fail("A required argument that is not given must be reported.");
		}
		catch (ArgumentsProcessorException e)
		{
			// The message lists "absent" alone, so "a" and the system time argument count as
			// given.
			assertTrue(e.getMessage(), e.getMessage().endsWith("Required arguments not specified: absent."));
		}

		GenericParameterList product = new GenericParameterList();
		product.addParameter("title", "@a@ and @zzz@");
		// Arguments reached through other values are included: "a" brings in "b", and the unknown
		// "zzz" gets an entry with a null value, three in all.
		UniqueGenericParameterList used = processor.determineUsedArguments(product);
		assertEquals("B", used.getParameterWithName("b").getValue());
		assertEquals("x@b@y", used.getParameterWithName("a").getValue());
		assertNull(used.getParameterWithName("zzz").getValue());
		assertEquals(3, used.getParameterCount());
		// Listing used arguments leaves the processor out of recording mode.
		assertFalse(processor.isRecording());
	}
}
