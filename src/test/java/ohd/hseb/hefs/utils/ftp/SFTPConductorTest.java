package ohd.hseb.hefs.utils.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Puts a file onto and gets it back from an SFTP server on 127.0.0.1. The conductor connects on
 * the default port 22 only, so the test is skipped when that port cannot be opened. The conductor
 * reads known_hosts and id_rsa under user.home, which points to a temporary folder during the test.
 */
public class SFTPConductorTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private SshServer _server;

	private String _userHome;

	@After
	public void stopServer() throws Exception
	{
		if (_userHome != null)
		{
			System.setProperty("user.home", _userHome);
		}
		if (_server != null)
		{
			_server.stop(true);
		}
	}

	/**
	 * The conductor waits without limit for a server that stops answering.
	 */
	@Test(timeout = 30000)
	public void putsAndGetsFileAndDropsEmptyDownload() throws Exception
	{
		File root = _folder.newFolder("root");
		KeyPair hostKey = startServer(root);

		File home = _folder.newFolder("home");
		new File(home, ".ssh").mkdir();
		Files.write(new File(home, ".ssh/known_hosts").toPath(),
			("127.0.0.1 " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n").getBytes("UTF-8"));
		_userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getAbsolutePath());

		byte[] data = {'a', '\r', '\n', 0, (byte) 0xff, 'b'};
		File local = _folder.newFile("local.bin");
		Files.write(local.toPath(), data);
		File back = new File(_folder.getRoot(), "back.bin");
		Files.write(new File(root, "empty.bin").toPath(), new byte[0]);

		SFTPConductor conductor = new SFTPConductor("127.0.0.1", "tester", "secret");
		try
		{
			conductor.putFileOntoServer(local.getAbsolutePath(), "/data.bin");
			assertArrayEquals(data, Files.readAllBytes(new File(root, "data.bin").toPath()));
			conductor.getFileFromServer(back.getAbsolutePath(), "/data.bin");
			assertArrayEquals(data, Files.readAllBytes(back.toPath()));

			File empty = new File(_folder.getRoot(), "empty.bin");
			try
			{
				conductor.getFileFromServer(empty.getAbsolutePath(), "/empty.bin");
				fail("An empty file received must be rejected.");
			}
			catch (Exception e)
			{
				assertFalse(empty.exists());
			}
		}
		finally
		{
			conductor.closeConnection();
		}
	}

	private KeyPair startServer(File root) throws Exception
	{
		// The server needs slf4j-api 1.7 or later: with an older one it fails or hangs, so fail fast.
		Class.forName("org.slf4j.event.Level");
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair hostKey = generator.generateKeyPair();

		_server = SshServer.setUpDefaultServer();
		_server.setHost("127.0.0.1");
		_server.setPort(22);
		_server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
		_server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user)
			&& "secret".equals(password));
		_server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		_server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		try
		{
			_server.start();
		}
		catch (Exception e)
		{
			_server = null;
			Assume.assumeNoException("SSH port 22 on 127.0.0.1 is not available.", e);
		}
		return hostKey;
	}
}
