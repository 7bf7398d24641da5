/*
 * Single callback that receives the GraphGenViewerExplorerPlugIn viewer being disposed.
 */
package ohd.hseb.graphgen;

public interface GraphGenViewerPanelListener
{
    public void reactToViewerDisposal(GraphGenViewerExplorerPlugIn viewer);
}
