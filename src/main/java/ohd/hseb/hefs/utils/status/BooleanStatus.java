package ohd.hseb.hefs.utils.status;

import javax.swing.Icon;

import ohd.hseb.hefs.utils.tools.IconTools;

/**
 * A status given by a Boolean: true is ready (check mark), false is not ready (red X), and null is
 * unknown (yellow question mark).
 */
public enum BooleanStatus implements StatusIndicator
{
	READY(Boolean.TRUE, "checkMark", "Ready"),
	NOT_READY(Boolean.FALSE, "redX", "Not ready"),
	UNKNOWN(null, "yellowQuestion", "Unknown");

	private final Boolean _value;
	private final String _iconName;
	private final String _description;

	private BooleanStatus(Boolean value, String iconName, String description)
	{
		_value = value;
		_iconName = iconName;
		_description = description;
	}

	/**
	 * @return The status for the Boolean.
	 */
	public static BooleanStatus get(Boolean b)
	{
		if(b == null)
		{
			return UNKNOWN;
		}
		return b ? READY : NOT_READY;
	}

	/**
	 * Only a known status can be acted on.
	 */
	@Override
	public boolean canBePrepared()
	{
		return _value != null;
	}

	@Override
	public boolean isReady()
	{
		return Boolean.TRUE.equals(_value);
	}

	@Override
	public boolean exists()
	{
		return Boolean.TRUE.equals(_value);
	}

	@Override
	public Boolean toBoolean()
	{
		return _value;
	}

	@Override
	public String getDescription()
	{
		return _description;
	}

	@Override
	public Icon getIcon()
	{
		return IconTools.getHSEBIcon(_iconName);
	}

	@Override
	public boolean includeInRowReadinessCheck()
	{
		return true;
	}
}
