/*
 * Keeps one process-wide GraphGenSettings object and its stored copy in the CHPS pi-service, held
 * as a data set under node and group "GraphGen" and found by its description. At class load the
 * settings are read from that data set, or empty settings are saved when none exists;
 * determineGraphGenSettingsDatabaseId looks up the data set id before each read. Saving writes the
 * in-memory settings back, re-reads the stored XML so later comparisons start from it, notifies
 * listeners and marks the changes as pending upload. checkSettingsInDatabaseAndQueryUserForReload
 * compares the stored XML with the last loaded text to detect changes made outside this process.
 */
package ohd.hseb.graphgen;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import nl.wldelft.fews.system.pi.FewsPiService;

import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.GraphGenSettings;
import ohd.hseb.hefs.utils.tools.StringTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.XMLTools;

import org.apache.log4j.Logger;

/**
 * This class is responsible for storing and updating all application settings
 * used during the GraphGen execution.
 */
public abstract class GraphGenSettingsController
{
    private final static Logger LOG = Logger.getLogger(GraphGenSettingsController.class);
    
    /**
     * Used both as the description when saving and as the key when searching for the settings data
     * set, so a stored data set with any other description is not recognized.
     */
    private final static String SETTINGS_DESCRIPTION = "Default settings to be used in Graphics Generator.";
    
    /**
     * Id of the settings data set in the pi-service; when it is null, the next reload or save
     * creates a new data set.
     */
    private static String _globalGraphGenSettingsDatabaseId = null;
    
    /**
     * Static fields initialize in textual order. This load runs after the id above is set to null,
     * and the initializers of the fields below run afterwards; the loaded text below has no
     * initializer, so what the load assigned to it is kept.
     */
    private static GraphGenSettings _globalGraphGenSettings = reloadGraphGenSettingsFromCHPS();
    
    /**
     * Becomes true after a save to pi-service memory, and stays true until reactToDataSetsUploaded
     * or an accepted reload clears it.
     */
    private static boolean _changesMadeToSettingsSinceLastUpload = false;
    
    /**
     * XML text last read from or written to the pi-service, kept so that changes made elsewhere
     * can be detected; it is null after any failed load.
     */
    private static String _mostRecentlyLoadedXMLString;
    
    /**
     * Created lazily by initializeListenersList; every method that touches the list calls that
     * method first, so the list is never used while null.
     */
    private static List<GraphGenSettingsControllerListener> _listeners = null;
    private static void initializeListenersList()
    {
        if(_listeners == null)
        {
            _listeners = new ArrayList<GraphGenSettingsControllerListener>();
        }
    }
    
    private static void fireReactToDefaultSettingsPotentiallyChangedInDatabase()
    {
        initializeListenersList();
        
        // Iterates by index over the live list, so listeners are called in the order they were
        // added.
        for(int i = 0; i < _listeners.size(); i ++)
        {
            _listeners.get(i).reactToDefaultSettingsPotentiallyChangedInDatabase();
        }
    }

    private static void fireReactToDefaultSettingsChangedInMemory()
    {
        initializeListenersList();
        
        for(int i = 0; i < _listeners.size(); i ++)
        {
            _listeners.get(i).reactToDefaultSettingsChangedInMemory();
        }
    }
    
    public static void addListener(GraphGenSettingsControllerListener listener)
    {
        initializeListenersList();
        _listeners.add(listener);
    }
    
    public static void removeListener(GraphGenSettingsControllerListener listener)
    {
        initializeListenersList();
        _listeners.remove(listener);
    }
    
    
    /**
     * Returns the shared instance itself, so a caller that edits it changes the global settings;
     * only class loading and an accepted reload replace it.
     */
    public static GraphGenSettings getGlobalGraphGenSettings()
    {
        return _globalGraphGenSettings;
    }
    
    /**
     * Builds a fresh settings object from the pi-service without installing it globally; its side
     * effects are a refreshed data set id and _mostRecentlyLoadedXMLString. On any failure both
     * are set to null, but the new object is still returned, holding defaults or whatever was read
     * before the error, so callers never get null.
     */
    public static GraphGenSettings reloadGraphGenSettingsFromCHPS()
    {
        GraphGenSettings newSettings = new GraphGenSettings();
        
        try
        {
            LOG.info("(Re)loading settings used in Graphics Generator...");
            // Must run first, because it sets the id that decides below between reading the
            // existing data set and creating an empty one.
            determineGraphGenSettingsDatabaseId();
            FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
            
            if(defaultService == null)
            {
                _mostRecentlyLoadedXMLString = null;
                throw new Exception("CHPS web-service cannot be established.  " +
                                    "Cannot load Graphics Generator default settings from database.");
            }
            
            if(_globalGraphGenSettingsDatabaseId != null)
            {
                byte[] bytes = defaultService.getDataSet(_globalGraphGenSettingsDatabaseId,
                                                         "GraphGen");
                LOG.info("Settings found.");
                
                // Bytes are decoded with the platform default charset, matching the
                // default-charset getBytes used when saving.
                String xmlString = new String(bytes);
                GenericXMLReadingHandler handler = new GenericXMLReadingHandler(newSettings);
                handler.readXMLFromString(xmlString);
                _mostRecentlyLoadedXMLString = xmlString;
            }
            else
            {
                LOG.info("No settings found.  Saving empty settings to the database.");
                // When no data set matches, empty settings are serialized and stored so that a
                // data set id exists for later updates.
                newSettings.finalizeReading();
                String xmlString = XMLTools.writeXMLStringFromXMLWriter(newSettings);
                
                _globalGraphGenSettingsDatabaseId =
                        defaultService.saveDataSet(SETTINGS_DESCRIPTION,
                                                   xmlString.getBytes(),
                                                   "GraphGen",
                                                   "GraphGen");
                _mostRecentlyLoadedXMLString = xmlString;
            }
            
        }
        catch(Exception e)
        {
            _globalGraphGenSettingsDatabaseId = null;
            _mostRecentlyLoadedXMLString = null;
            LOG.error(e.getMessage());
        }

        return newSettings;
    }
    
    /**
     * Rescans all GraphGen data sets by description: the first match becomes the id and each later
     * match is deleted, so at most one settings data set survives a full scan. For example, if
     * data sets A, B and C all match, A becomes the id and B and C are deleted. The id is reset to
     * null first, so it stays null when nothing matches or the service call fails.
     */
    private static void determineGraphGenSettingsDatabaseId()
    {
        try
        {
            _globalGraphGenSettingsDatabaseId = null;
            LOG.debug("Looking up Graphics Generator Settings database ID ...");
            FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
            
            if(defaultService == null)
            {
                _mostRecentlyLoadedXMLString = null;
                throw new Exception("CHPS web-service cannot be established.  " +
                                    "Cannot load Graphics Generator default settings from database.");
            }
            
        
            String[] productIds =
                    defaultService.getAllDataSetsIdsForNode("GraphGen",
                                                            "GraphGen");
    
            for(String alertId : productIds)
            {
                String description =
                        defaultService.getDescription(alertId,
                                                      "GraphGen");
    
                if(description.equals(SETTINGS_DESCRIPTION))
                {
                    
                    if(_globalGraphGenSettingsDatabaseId != null)
                    {
                        defaultService.deleteDataSet(alertId,
                                                     "GraphGen");
                    }
                    else
                    {
                        _globalGraphGenSettingsDatabaseId = alertId;
                        
                        LOG.info("Graphics Generator Settings found with database ID: " + alertId +
                                  ".");
                    }
                        
                }
    
            }
            
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
        }
        LOG.debug("Graphics Generator Settings not found with database ID.");
    }
    
    public static boolean haveChangesBeenMadeToSettingSinceLastUpload()
    {
        return _changesMadeToSettingsSinceLastUpload;
    }
    
    public static void reactToDataSetsUploaded()
    {
        _changesMadeToSettingsSinceLastUpload = false;
    }
    
    /**
     * Writes the current global settings as XML, updating the known data set or creating a new one
     * when no id is known; throws when the service is unavailable.
     */
    public static void saveGraphGenSettingsToCHPSMemory() throws Exception
    {
        LOG.info("Saving settings used in Graphics Generator.");
        
        FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
        
        if(defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  " +
                                "Cannot save Graphics Generator settings " +
                                "to pi-service memory.");
        }
        
        String xmlString = XMLTools.writeXMLStringFromXMLWriter(getGlobalGraphGenSettings());
        
        if(_globalGraphGenSettingsDatabaseId != null)
        {
            defaultService.updateDataSet(_globalGraphGenSettingsDatabaseId,
                                         SETTINGS_DESCRIPTION,
                                         xmlString.getBytes(),
                                         "GraphGen",
                                         "GraphGen");
        }
        else
        {
            _globalGraphGenSettingsDatabaseId =
                    defaultService.saveDataSet(SETTINGS_DESCRIPTION,
                                               xmlString.getBytes(),
                                               "GraphGen",
                                               "GraphGen");
            if(_globalGraphGenSettingsDatabaseId == null)
            {
                LOG.error("Failed to save settings to PI service.");
            }
        }
        
        // The returned object is discarded. The call refreshes the data set id and sets
        // _mostRecentlyLoadedXMLString to the text just stored, so the next database check does
        // not treat this save as an outside change.
        reloadGraphGenSettingsFromCHPS();
        fireReactToDefaultSettingsChangedInMemory();
        _changesMadeToSettingsSinceLastUpload = true;
        
    }
    
    /**
     * Only notifies listeners; nothing is reloaded here.
     */
    public static void reactToDatasetsInDatabaseUpdated()
    {
        fireReactToDefaultSettingsPotentiallyChangedInDatabase();
    }
    
    /**
     * This method determines if the settings stored in CHPS memory has been
     * updated.  If so, and the user requested that settings be synchronized,
     * the global settings are updated without requiring a restart of the
     * software; otherwise the current settings are re-saved to CHPS memory.
     * 
     * @param optionPaneParent
     *                  parent component for the dialog asking a user to
     *                  re-sync (reload) settings
     * @param fireReaction
     *                  indicates whether reloaded settings should trigger a
     *                  call to
     *                  {@link GraphGenSettingsControllerListener#reactToDefaultSettingsChangedInMemory()}
     *                  for each listener of this class
     * 
     * @return true if this method pulls in new settings and makes them the
     *         global settings; false otherwise
     */    
    public static boolean checkSettingsInDatabaseAndQueryUserForReload(Component optionPaneParent, boolean fireReaction)
    {
        // Snapshot taken before the reload, because the reload overwrites
        // _mostRecentlyLoadedXMLString with the text now in the database.
        String currentXMLString = _mostRecentlyLoadedXMLString;
        
        GraphGenSettings dbSettings = reloadGraphGenSettingsFromCHPS();
        
        if(!StringTools.checkForFullEqualityOfStrings(_mostRecentlyLoadedXMLString, currentXMLString, true))
        {
            
            // Starts at 0, which is the value of JOptionPane.YES_OPTION, so with a null parent no
            // dialog is shown and the database settings are accepted automatically.
            int result = 0;
            
            if(optionPaneParent != null)
            {
                result = JOptionPane.showConfirmDialog(optionPaneParent,
                                                       "Settings in CHPS database have changed, likely due to a synchronization.\n" +
                                                       "Would you like to reload the settings?  If you say no, the current settings\n" +
                                                       "will be re-saved to the pi-service memory for future upload.",
                                                       "Reload Settings?",
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
            }
            
            if(result == JOptionPane.YES_OPTION)
            {
                // Accepting replaces the global object; since the stored text now matches it,
                // nothing is pending upload.
                _globalGraphGenSettings = dbSettings;
                _changesMadeToSettingsSinceLastUpload = false;
                
                if(fireReaction)
                {
                    fireReactToDefaultSettingsChangedInMemory();
                }
                
                return true;
            }
            else
            {
                try
                {
                    // Restores the text from before the check. If the save succeeds, its own
                    // reload replaces this value again; if the save throws, this restored value
                    // remains.
                    _mostRecentlyLoadedXMLString = currentXMLString;
                    saveGraphGenSettingsToCHPSMemory();
                }
                catch(Exception e)
                {
                    JOptionPane.showMessageDialog(optionPaneParent,
                                                  "Failed to re-save settings to the pi-service " +
                                                  "memory for future upload.",
                                                  "Failed to Save Settings!",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                
                // Set even when the save failed, so the in-memory settings are still treated as
                // changes awaiting upload.
                _changesMadeToSettingsSinceLastUpload = true;
            }
            
        }
        
        // Also returned when the two texts are equal, which means no outside change was detected.
        return false;
    }
    
    /**
     * Cleans the global settings against the preloaded product info before saving them; any
     * failure is logged and rethrown to the caller.
     */
    public static void cleanUpAndSaveSettings() throws Exception
    {
        try
        {
            GraphGenSettingsController.getGlobalGraphGenSettings().cleanUp(GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo());
            GraphGenSettingsController.saveGraphGenSettingsToCHPSMemory();
        }
        catch(Exception e)
        {
            LOG.error("Unable to save Graphics Generator settings to pi-service memory.");
            throw e;
        }
    }
}
