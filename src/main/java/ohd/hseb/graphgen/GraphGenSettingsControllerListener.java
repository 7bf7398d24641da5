/*
 * Callbacks that GraphGenSettingsController fires for changes to stored and in-memory settings.
 */
package ohd.hseb.graphgen;

public interface GraphGenSettingsControllerListener
{
    public void reactToDefaultSettingsPotentiallyChangedInDatabase();

    public void reactToDefaultSettingsChangedInMemory();
}
