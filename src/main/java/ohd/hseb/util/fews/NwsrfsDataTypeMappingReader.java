package ohd.hseb.util.fews;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import ohd.hseb.util.Logger;

/**
 * Maps FEWS parameter ids to NWSRFS data types. The mapping is read from the class path resource
 * {@link #MAPPING_RESOURCE} (lines "parameterId=DATATYPE"); a parameter id without a mapping is its
 * own data type.
 */
public abstract class NwsrfsDataTypeMappingReader
{
	public static final String MAPPING_RESOURCE = "ohd/hseb/util/fews/nwsrfsDataTypeMapping.properties";

	private static final Map<String, String> _parameterToDataTypeMap = new HashMap<String, String>();

	/**
	 * Loads the mapping, replacing any loaded before. A missing resource leaves the mapping empty.
	 */
	public static synchronized void initializeNwsrfsDataTypeMap(Logger logger) throws Exception
	{
		_parameterToDataTypeMap.clear();
		InputStream stream = NwsrfsDataTypeMappingReader.class.getClassLoader().getResourceAsStream(MAPPING_RESOURCE);
		if (stream == null)
		{
			logger.log(4, "No NWSRFS data type mapping resource " + MAPPING_RESOURCE + "; FEWS parameter ids are used as data types.");
			return;
		}
		Properties mapping = new Properties();
		try
		{
			mapping.load(stream);
		}
		finally
		{
			stream.close();
		}
		for (String parameterId : mapping.stringPropertyNames())
		{
			_parameterToDataTypeMap.put(parameterId.trim(), mapping.getProperty(parameterId).trim());
		}
		logger.log(4, "Loaded " + _parameterToDataTypeMap.size() + " NWSRFS data type mappings.");
	}

	/**
	 * @return the NWSRFS data type of the FEWS parameter id, or the id itself if it has no mapping.
	 */
	public static synchronized String getNwsrfsDataType(String parameterId)
	{
		String dataType = _parameterToDataTypeMap.get(parameterId);
		return (dataType == null) ? parameterId : dataType;
	}
}
