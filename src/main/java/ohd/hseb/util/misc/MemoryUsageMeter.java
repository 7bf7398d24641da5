package ohd.hseb.util.misc;

import javax.swing.JMenu;

public class MemoryUsageMeter extends Thread
{
    /**
     * Menu whose label is overwritten with the usage percentage on each refresh.
     */
    private JMenu _menuItem;
    private Runtime _runtime;

    public MemoryUsageMeter(JMenu comp)
    {
        this._menuItem=comp;
        this._menuItem.setToolTipText("<html>Specifies about of memory being used by the IVP relative to the total<br>amount that can be used for this application (dictated by Java).  Memory<br>usage will fluctuate whenever Java performs a \"garbage collect\" to clean up<br>its memory.</html>");
        this._runtime=Runtime.getRuntime();
    }

    /**
     * Used memory is allocated heap minus its free part, taken as a share of the maximum heap; for
     * example, (200 MB - 50 MB) / 500 MB gives 30, and the int cast drops any fraction.
     */
    private void updateMemoryUsageMI()
    {

        this._menuItem.setText(
                "Mem: "+
                (((int)(100*((double)(this._runtime.totalMemory()-this._runtime.freeMemory())/this._runtime.maxMemory())))) + "% used  "
                );
    }

    public void run()
    {
        // Never exits, since an interrupt is only printed before looping on.
        while (true)
        {
            this.updateMemoryUsageMI();
            try {
                // Refresh interval in milliseconds.
                sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
