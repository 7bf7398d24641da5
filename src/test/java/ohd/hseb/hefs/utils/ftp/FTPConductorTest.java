/*
 * Starts an embedded Apache FtpServer for each test, rooted at a temporary home folder, and drives
 * FTPConductor against it. The cases are a binary round trip, downloads that fail and must leave
 * the local file absent or unchanged, and an upload by a user without write permission. Each test
 * calls startServer before connecting, and the @After method stops whatever server was started, so
 * no test sees another's files or server.
 */
package ohd.hseb.hefs.utils.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Puts a file onto and gets it back from an FTP server on 127.0.0.1. The conductor connects on the
 * default port 21 only, so the test is skipped when that port cannot be opened.
 */
public class FTPConductorTest
{
	/**
	 * A fresh folder for each test, removed by JUnit afterwards.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Stays null when no server was started or when starting failed, which stopServer checks.
	 */
	private FtpServer _server;

	@After
	public void stopServer()
	{
		if (_server != null)
		{
			_server.stop();
		}
	}

	@Test
	public void putsAndGetsFileInBinaryModeAndDropsEmptyDownload() throws Exception
	{
		File home = _folder.newFolder("home");
		// Uploads go to /in, so that directory must exist on the server side.
		new File(home, "in").mkdir();
		startServer(home);

		// Carriage returns, bare line feeds, a zero and 0xff: an ASCII-mode transfer may rewrite
		// line ends, so matching bytes show the binary mode took effect.
		byte[] data = {'a', '\r', '\n', 0, (byte) 0xff, '\n', 'b'};
		File local = _folder.newFile("local.bin");
		Files.write(local.toPath(), data);
		File back = new File(_folder.getRoot(), "back.bin");

		FTPConductor conductor = new FTPConductor("127.0.0.1", "tester", "secret");
		try
		{
			conductor.setToBinaryTransferMode();
			conductor.putFileOntoServer(local.getAbsolutePath(), "/in/data.bin");
			// The user's home is the server's root, so /in/data.bin lands in home/in.
			assertArrayEquals(data, Files.readAllBytes(new File(home, "in/data.bin").toPath()));
			conductor.getFileFromServer(back.getAbsolutePath(), "/in/data.bin");
			assertArrayEquals(data, Files.readAllBytes(back.toPath()));

			// A file the server lacks must raise IOException and must not leave an empty local
			// file behind.
			File absent = new File(_folder.getRoot(), "absent.bin");
			try
			{
				conductor.getFileFromServer(absent.getAbsolutePath(), "/in/absent.bin");
				fail("Getting a file the server does not have must fail.");
			}
			catch (IOException e)
			{
				assertFalse(absent.exists());
			}
		}
		finally
		{
			conductor.closeConnection();
		}
	}

	@Test
	public void keepsLocalFileWhenServerDirectoryIsMissing() throws Exception
	{
		// No "missing" directory is made, so the remote path below cannot be reached.
		startServer(_folder.newFolder("home"));
		File local = _folder.newFile("kept.bin");
		Files.write(local.toPath(), new byte[] {'k'});

		FTPConductor conductor = new FTPConductor("127.0.0.1", "tester", "secret");
		try
		{
			// The local file already holds 'k'; a failed download must not truncate or replace it.
			conductor.getFileFromServer(local.getAbsolutePath(), "/missing/data.bin");
			fail("Getting a file from a directory the server does not have must fail.");
		}
		catch (IOException e)
		{
			assertArrayEquals(new byte[] {'k'}, Files.readAllBytes(local.toPath()));
		}
		finally
		{
			conductor.closeConnection();
		}
	}

	@Test
	public void putRefusedByTheServerFails() throws Exception
	{
		File home = _folder.newFolder("home");
		new File(home, "in").mkdir();
		startServer(home);
		File local = _folder.newFile("local.bin");
		Files.write(local.toPath(), new byte[] {'r'});

		// "reader" can log in but has no WritePermission, so the server refuses the store.
		FTPConductor conductor = new FTPConductor("127.0.0.1", "reader", "secret");
		try
		{
			conductor.putFileOntoServer(local.getAbsolutePath(), "/in/data.bin");
			fail("Putting a file the server refuses must fail.");
		}
		catch (IOException e)
		{
			// The refused upload must leave no file on the server.
			assertFalse(new File(home, "in/data.bin").exists());
		}
		finally
		{
			conductor.closeConnection();
		}
	}

	/**
	 * Starts the server with the user tester, who may write, and the user reader, who may not.
	 */
	private void startServer(File home) throws Exception
	{
		// Both users share one home and password; only "tester" gets WritePermission.
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		users.save(user);
		BaseUser reader = new BaseUser();
		reader.setName("reader");
		reader.setPassword("secret");
		reader.setHomeDirectory(home.getAbsolutePath());
		users.save(reader);

		ListenerFactory listener = new ListenerFactory();
		// Loopback and port 21 because the conductor connects to nothing else.
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		_server = factory.createServer();
		try
		{
			// Starting can fail when port 21 is taken or needs privileges.
			_server.start();
		}
		catch (Exception e)
		{
			// Cleared so stopServer does not stop a server that never started; the assumption then
			// marks the test skipped rather than failed.
			_server = null;
			Assume.assumeNoException("FTP port 21 on 127.0.0.1 is not available.", e);
		}
	}
}
