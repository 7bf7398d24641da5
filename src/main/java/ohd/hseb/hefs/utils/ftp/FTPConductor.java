package ohd.hseb.hefs.utils.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ohd.hseb.hefs.utils.tools.StreamTools;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * FTPConductor does file ftp work.
 * 
 */
public class FTPConductor {
    /**
     * Only debug messages are logged here; a failed login or directory change is also reported
     * through the thrown IOException.
     */
    private static final Logger LOG = Logger.getLogger(FTPConductor.class);

    private final FTPClient _ftpClient = new FTPClient();
    
    // the server to connect to.
    private String _serverName = null;
    
    /**
     * Constructor.
     * 
     * @param serverName The remote host to connect to
     * @throws IOException Thrown on connection failure
     */
    public FTPConductor(String serverName) throws IOException 
    {
    	/* Store the servername for connecting. */
    	this._serverName = serverName;
        // Data timeout is in milliseconds: 10000 is 10 seconds for anonymous sessions, against
        // 30000 in the other constructor.
        _ftpClient.setDataTimeout(10000);
        establishConnection();
        // Login is attempted only if the connection is still open after the reply check in
        // establishConnection.
        if (_ftpClient.isConnected()) {
        	LOG.debug("FTPConductor logging in anonymously "+" to "+serverName+"...");
        	if (!_ftpClient.login("anonymous",""))
        	{        		
        		LOG.debug("Login failed: "+_ftpClient.getReplyString());
        		throw new IOException("FTP connection failed due to rejected anonymous log-in.");
        	} else {
         		LOG.debug("FTPConductor successfully logged in.");
        	}
        }
    }
    
    /**
     * Constructor.
     * 
     * @param serverName The remote host to connect to
     * @param username The username to log in with
     * @param password The password to log in with
     * @throws IOException Thrown on connection failure
     */
    public FTPConductor(String serverName, String username, String password) throws IOException 
    {
    	/* Store the servername for connecting. */
    	this._serverName = serverName;

        // 30000 milliseconds gives a 30 second data timeout for authenticated sessions.
        _ftpClient.setDataTimeout(30000);
        establishConnection();
        if (_ftpClient.isConnected()) {
        	LOG.debug("FTPConductor logging in as "+ username + " to "+serverName+"...");
        	if (!_ftpClient.login(username,password))
        	{    	
        		LOG.debug("Login failed: "+_ftpClient.getReplyString());
        		throw new IOException("FTP connection failed due to rejected anonymous log-in.");
        	} else {
         		LOG.debug("FTPConductor successfully logged in.");
        	}
        }
    }

    /**
     * Attempts to reconnect with the server we are already connected to.
     * 
     * @throws IOException Thrown if reconnection fails for some reason
     */
    public void attemptReconnect() throws IOException {
        // Does nothing if the client is still connected. Only the connection is reopened; the
        // login done in the constructor is not repeated here.
        establishConnection();
    }
    
    /**
     * @throws IOException on connection failure
     */
    private void establishConnection() throws IOException {
    	
    	// Returning early makes repeated calls harmless, which attemptReconnect relies on.
    	if (_ftpClient.isConnected()) {
    		return;
    	}
    	
        // connect
        LOG.debug("FTPConductor connecting to "+_serverName+"...");
        _ftpClient.connect(_serverName);

        LOG.debug("FTP connection reply: "+_ftpClient.getReplyString());
        int reply;
        // The greeting reply code decides whether the connection is kept.
        reply = _ftpClient.getReplyCode();

        // verify connection succeeded
        if (!FTPReply.isPositiveCompletion(reply)) {
        	_ftpClient.disconnect();
        	LOG.debug("FTP connection validation failed.  Disconnected.");
        }
        
        LOG.debug("FTPConductor successfully connected to "+_serverName+"...");

    }

    /**
     * Call after connecting. Without this the client uses its default ASCII file type, which can
     * alter line endings and corrupt non-text files.
     */
    public void setToBinaryTransferMode() throws IOException
    {
    	if (_ftpClient.isConnected()) {
    		_ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    	} else {
    		throw new IOException("Cannot setup for binary transfer because FTP session is not connected.");
    	}
    }
    
    /**
     * Closes the connection.
     */
    public void closeConnection() {
    	LOG.debug("FTPConductor closing connection...");
        // Logout and disconnect only run for a live connection, so calling this twice is harmless.
        if (_ftpClient.isConnected()) {
            try {
                _ftpClient.logout();
                _ftpClient.disconnect();
            }
            catch (IOException ioe) {
            	// we are closing the connection anyway, so whatever.
            }
        }
    	LOG.debug("FTPConductor connection closed.");
    }

    /**
     * Put up the file on the server.  Overwrites by default.
     * 
     * @param localAbsolutePathName the local absolute path and file name
     * @param serverAbsolutePathName the absolute path and file name where it goes up on the server
     * 
     * @throws IOException when
     * (a) FTP is not in the connected state
     * (b) the file could not be put up
     */
    public void putFileOntoServer(String localAbsolutePathName, String serverAbsolutePathName) throws IOException {

        if (!_ftpClient.isConnected()) {
            throw new IOException("FTP client is not connected.");
        }
        
        // replace backslashes with forward slashes to make file name work
        serverAbsolutePathName = serverAbsolutePathName.replaceAll("\\" + File.separator, "/");
        
        // figure out the parent directory and the file name of the destination file  
        int parentIndex = serverAbsolutePathName.lastIndexOf("/");
        String serverParentName = "";
        String serverFileName = serverAbsolutePathName;
        // Example: "/data/in/a.xml" gives parent "/data/in" and name "a.xml". With no slash, or
        // only a leading one (index 0), the parent stays empty and the whole string is used as the
        // name.
        if (parentIndex > 0) {
            serverParentName = serverAbsolutePathName.substring(0, parentIndex);
            serverFileName = serverAbsolutePathName.substring(parentIndex + 1);
        }

        InputStream input = null;
        try {
            
            // change to the server's parent directory.  Don't create the directory if it doesn't exist
            if (!_ftpClient.changeWorkingDirectory(serverParentName)) {
            	LOG.debug("Unable to change to directory "+serverParentName+" on FTP server.");
            	throw new IOException("Directory "+serverParentName+" does not appear to exist; cannot write the file "+serverFileName+" within it.");
            }
            
      
            // create the file input stream
            // then put the file via ftp
            input = new FileInputStream(localAbsolutePathName);
            LOG.debug("FTPConductor putting file "+localAbsolutePathName+" onto server at "+serverAbsolutePathName+" (30 second timeout set)...");
            if (!_ftpClient.storeFile(serverFileName, input)) {
            	throw new IOException("Server refused the file "+serverFileName+": "+_ftpClient.getReplyString());
            }
            LOG.debug("FTPConductor done putting file.");

        } catch (IOException e) {
            // The original exception is replaced, so only its message survives in the new one.
            throw new IOException("Failed to put file onto server: " + e.getMessage());

        } finally {

            // don't forget to close the stream
            StreamTools.closeStream(input);

        }
    }

    /**
     * 
     * @param localAbsolutePathName  where to place downloaded file
     * @param serverAbsolutePathName source absolute path 
     * @throws IOException
     */
    public void getFileFromServer(String localAbsolutePathName, String serverAbsolutePathName) throws IOException {
        if (!_ftpClient.isConnected()) {
            throw new IOException("FTP client is not connected.");
        }
        
        // replace backslashes with forward slashes
        serverAbsolutePathName = serverAbsolutePathName.replaceAll("\\" + File.separator, "/");
        
        // figure out the parent directory and the file name of the destination file  
        int parentIndex = serverAbsolutePathName.lastIndexOf("/");
        String serverParentName = "";
        String serverFileName = serverAbsolutePathName;
        if (parentIndex > 0) {
            serverParentName = serverAbsolutePathName.substring(0, parentIndex);
            serverFileName = serverAbsolutePathName.substring(parentIndex + 1);
        }

        OutputStream output = null;
        boolean removeFile = false;
        try {
            // change to the server's parent directory.  Don't create it if it doesn't exist.
            if (!_ftpClient.changeWorkingDirectory(serverParentName)) {
            	LOG.debug("Unable to change to directory "+serverParentName+" on FTP server.");
            	throw new IOException("Directory "+serverParentName+" does not appear to exist; cannot download the file "+serverFileName+" within it.");
            }
            
            // retrieve a file via ftp
            LOG.debug("FTPConductor getting file "+serverFileName+" from server and placing it here: "+localAbsolutePathName+"...");
            // Creating the stream truncates or creates the local file before any data arrives.
            output = new FileOutputStream(localAbsolutePathName);
            _ftpClient.retrieveFile(serverFileName, output);
            
            // make sure the file has nonzero size.
            // if it does not, throw an exception so the finally block handles the deletion of said file.
            if (new File(localAbsolutePathName).length()==0) {
            	LOG.debug("FTPConductor local file "+localAbsolutePathName+" has zero length, meaning the ftp failed.");
            	throw new IOException("File to acquire appears to not exist, since the created local file has 0-size.");

            }
            LOG.debug("FTPConductor done getting file.");

        } catch (IOException e) {
            // indicate that the local file that was created should be deleted; a file that was
            // never opened for the download is left alone.
            removeFile = (output != null);

            throw new IOException("Failed to get file from server: " + e.getMessage());

        } finally {

            // don't forget to close the stream
            StreamTools.closeStream(output);

            // don't forget to remove the file if necessary
            File createdFile = new File(localAbsolutePathName);
            // The stream is closed first, so the file is no longer held open when it is deleted.
            if (removeFile) {
                createdFile.delete();
            }
            
        }

    }

    /**
     * Returns the live client; anything done to it, such as changing directory, affects later
     * calls here.
     */
    public FTPClient getFTPClient() {
        return _ftpClient;
    }
}
