package ohd.hseb.hefs.utils.ftp;

import ohd.hseb.hefs.utils.xml.CompositeXMLReader;
import ohd.hseb.hefs.utils.xml.XMLReadable;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.vars.XMLString;

/**
 * The server, user name and password of an sftp connection, readable from an XML element with the
 * children serverName, userName and password.
 */
public class SFTPSettings implements XMLReadable
{
	private final String _tag;

	private final XMLString _serverName = new XMLString("serverName", "");

	private final XMLString _userName = new XMLString("userName", "");

	private final XMLString _password = new XMLString("password", "");

	/**
	 * @param tag the XML tag of the settings element.
	 * @param serverName the host name of the server.
	 */
	public SFTPSettings(String tag, String serverName)
	{
		_tag = tag;
		_serverName.set(serverName);
	}

	@Override
	public XMLReader getReader()
	{
		return new CompositeXMLReader(_tag, _serverName, _userName, _password);
	}

	public String getServerName()
	{
		return _serverName.get();
	}

	public String getUserName()
	{
		return _userName.get();
	}

	public void setUserName(String userName)
	{
		_userName.set(userName);
	}

	/**
	 * @return the password; never null (an empty string if none was given).
	 */
	public String getPassword()
	{
		return _password.get() == null ? "" : _password.get();
	}

	public void setPassword(String password)
	{
		_password.set(password);
	}
}
