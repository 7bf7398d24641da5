package ohd.hseb.graphgen.core;

import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;

/**
 * The arguments given to one execution of a product (for example systemTime or
 * overrideActiveSegmentId), stored as an executionParameters element of parameter children.
 */
public class ExecutionParameters extends UniqueGenericParameterList
{
	/**
	 * Builds an empty list.
	 */
	public ExecutionParameters()
	{
		super();
		setXMLTagName("executionParameters");
	}

	@Override
	public Object clone()
	{
		ExecutionParameters results = new ExecutionParameters();
		results.copyFrom(this);
		return results;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		setXMLTagName("executionParameters");
	}

	@Override
	public String toString()
	{
		return "ExecutionParameters: " + super.toString();
	}
}
