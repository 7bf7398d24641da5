package ohd.hseb.hefs.utils.ftp;

import com.google.common.base.Strings;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import ohd.hseb.hefs.utils.TempFile;

import org.apache.log4j.Logger;

/**
 * Keeps one JSch session and one sftp channel open for repeated transfers until closeConnection.
 */
public class SFTPConductor
{
	private static final Logger LOG = Logger.getLogger(SFTPConductor.class);

	private final JSch _jsch = new JSch();

	private Session _session;

	private ChannelSftp _sftpChannel;

	private final SFTPSettings _sftpSettings;
	
	/**
	 * Uses user "anonymous" with a non-empty filler password.
	 */
	public SFTPConductor(String serverName) throws JSchException
	{
		_sftpSettings = new SFTPSettings("sftpSettings", serverName);
		_sftpSettings.setUserName("anonymous");
		_sftpSettings.setPassword("filler");
		establishConnection();
	}
	
	public SFTPConductor(String serverName, String username, String password) throws JSchException
	{
		_sftpSettings = new SFTPSettings("sftpSettings", serverName);
		_sftpSettings.setUserName(username);
		_sftpSettings.setPassword(password);
		establishConnection();
	}

	public SFTPConductor(SFTPSettings settings) throws JSchException
	{
		_sftpSettings = settings;
		establishConnection();
	}

	/**
	 * Attempts to reconnect with the server we are already connected to.
	 * 
	 * @throws JSchException
	 *             Thrown if reconnection fails for some reason
	 */
	public void attemptReconnect() throws JSchException
	{
		establishConnection();
	}

	/**
	 * Safe to call repeatedly: a live session and channel are left alone. A live session with a
	 * dropped channel gets only a new channel.
	 */
	private void establishConnection() throws JSchException
	{
		try
		{
			
			/* If the session and channel are already alive, don't reconnect. */
			if (_session != null && _session.isConnected())
			{
				if (_sftpChannel.isConnected())
				{
					return;
				}
				_sftpChannel = (ChannelSftp) _session.openChannel("sftp");
				_sftpChannel.connect();
				return;
			}

			// Host keys and the id_rsa identity are loaded only from the user's home .ssh
			// directory, and only when those files exist.
			if (new File(System.getProperty("user.home") + "/.ssh/known_hosts")
					.exists())
			{
				LOG.info("SFTPConductor found known_hosts file.");
				_jsch.setKnownHosts(System.getProperty("user.home")
						+ "/.ssh/known_hosts");
			} if (new File(System.getProperty("user.home") + "/.ssh/id_rsa")
					.exists())
			{
				LOG.info("SFTPConductor found key file id_rsa.");
				_jsch.addIdentity(System.getProperty("user.home")
						+ "/.ssh/id_rsa");
			}

			String passwordStr = "";
			if (_sftpSettings.getPassword().isEmpty())
			{
				passwordStr = " with no password provided"; 
			}
			LOG.info("MEFPPE connecting via sftp to "
					+ _sftpSettings.getServerName() + " as user "
					+ _sftpSettings.getUserName()+passwordStr+"...");

			// The session reads user, server and password from the settings at connect time, so
			// settings changed later take effect on reconnect.
			_session = _jsch.getSession(_sftpSettings.getUserName(),
					_sftpSettings.getServerName());
			_session.setPassword(_sftpSettings.getPassword());
			_session.connect();
			_sftpChannel = (ChannelSftp) _session.openChannel("sftp");
			_sftpChannel.connect();

			LOG.info("MEFPPE successfully connected to "
					+ _sftpSettings.getServerName()
					+ " with sftp channel established...");

		}
		catch (JSchException e)
		{
			String passwordProvided = "provided";
			if (Strings.isNullOrEmpty(_sftpSettings.getPassword()))
			{
				passwordProvided = "not provided";
			}
			// The message says only whether a password was given, never its value.
			throw new JSchException("Failed to connect as "
					+ _sftpSettings.getUserName() + " to " + _sftpSettings.getServerName()
					+ " with password "+passwordProvided+":" + e.getMessage());
		}

	}

	/**
	 * Closes the connection.
	 */
	public void closeConnection()
	{
		LOG.debug("SFTPConductor closing connection...");

		// Both fields are set once construction succeeds, so this is only called on a constructed
		// conductor.
		if (_sftpChannel.isConnected())
		{
			_sftpChannel.disconnect();
			_sftpChannel.exit();
		}
		if (_session.isConnected())
		{
			_session.disconnect();
		}

		LOG.debug("SFTPConductor connection closed.");
	}

	/**
	 * Put up the file on the server. Overwrites by default.
	 * 
	 * @param localAbsolutePathName
	 *            the local absolute path and file name
	 * @param serverAbsolutePathName
	 *            the absolute path and file name where it goes up on the server
	 * 
	 * @throws SftpException
	 *             when the file could not be put up
	 */
	public void putFileOntoServer(String localAbsolutePathName,
			String serverAbsolutePathName) throws SftpException
	{
		// Converts Windows separators so both paths use '/', for example "C:\data\a.xml" becomes
		// "C:/data/a.xml". On Unix this changes nothing.
		localAbsolutePathName = localAbsolutePathName.replace(
				File.separatorChar, '/');
		serverAbsolutePathName = serverAbsolutePathName.replace(
				File.separatorChar, '/');
		LOG.debug("Putting file " + localAbsolutePathName +" to file "+serverAbsolutePathName+"...");
		_sftpChannel.put(localAbsolutePathName, serverAbsolutePathName);
		LOG.debug("Done putting file.");
	}

	public void getFileFromServer(String localAbsolutePathName,
			String serverAbsolutePathName) throws Exception
	{
		// Always overwrites the local file.
		getFileFromServer(localAbsolutePathName, serverAbsolutePathName, true);
	}

	/* The file is first downloaded to a temporary file; if force is true the local
	 * file is always overwritten, otherwise only when the contents differ. */
	public void getFileFromServer(String localAbsolutePathName,
			String serverAbsolutePathName, boolean force) throws Exception
	{
		localAbsolutePathName = localAbsolutePathName.replace(
				File.separatorChar, '/');
		serverAbsolutePathName = serverAbsolutePathName.replace(
				File.separatorChar, '/');
		TempFile target = TempFile.make(new File(localAbsolutePathName));
		LOG.debug("Getting file " + serverAbsolutePathName + " as file "
				+ target.getAbsolutePath() + "...");
		_sftpChannel.get(serverAbsolutePathName, target.getAbsolutePath());
		// Only the temporary copy is deleted. The local file is replaced only by the overwrite
		// calls below.
		if (target.length() == 0)
		{
			target.delete();
			throw new Exception(
					"File received has 0-length, which is assumed to indicate an error. File has been removed.");
		}
		if (force)
		{
			target.overwrite();
		}
		else
		{
			target.overwriteIfDifferent();
		}
		LOG.debug("Done getting file.");
	}

}
