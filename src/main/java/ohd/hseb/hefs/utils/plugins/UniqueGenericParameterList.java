package ohd.hseb.hefs.utils.plugins;

import java.util.List;

/**
 * A GenericParameterList in which names are unique: adding a parameter whose name is already
 * present puts it in the place of the existing one.
 */
public class UniqueGenericParameterList extends GenericParameterList
{
	public UniqueGenericParameterList()
	{
		super();
	}

	/**
	 * @param parameterXMLTagName The XML tag of the parameters in the list.
	 */
	public UniqueGenericParameterList(String parameterXMLTagName)
	{
		super(parameterXMLTagName);
	}

	@Override
	public void addParameter(GenericParameter param)
	{
		List<GenericParameter> parameters = getParameters();
		for(int i = 0; i < parameters.size(); i++)
		{
			if(parameters.get(i).isForParameter(param.getName()))
			{
				parameters.set(i, param);
				return;
			}
		}
		parameters.add(param);
	}

	@Override
	public Object clone()
	{
		UniqueGenericParameterList results = new UniqueGenericParameterList();
		results.copyFrom(this);
		return results;
	}
}
