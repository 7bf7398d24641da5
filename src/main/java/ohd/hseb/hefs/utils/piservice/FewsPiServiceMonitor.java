package ohd.hseb.hefs.utils.piservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Polling thread that compares the PI service's last update time and data-set modification time
 * with the values last seen, and notifies listeners when either differs.
 */
public class FewsPiServiceMonitor extends Thread
{
    private static final Logger LOG = Logger.getLogger(FewsPiServiceMonitor.class);
    
    private final List<FewsPiServiceMonitorListener> _listeners;
    private long _lastUpdateTime;
    private boolean _ignoreLastUpdateTimeUpdate;

    private long _lastModificationTimeDataSets;
    private boolean _ignoreNextLastModificationTimeDataSetsUpdate;

    public FewsPiServiceMonitor() {
        super("FewsPiServiceMonitor");
        
        _listeners = new ArrayList<FewsPiServiceMonitorListener>();
        
        _lastUpdateTime = Long.MIN_VALUE;
        _ignoreLastUpdateTimeUpdate = false;

        _lastModificationTimeDataSets = Long.MIN_VALUE;
        _ignoreNextLastModificationTimeDataSetsUpdate = false;

        // Capture baselines now; if the service is unreachable they stay Long.MIN_VALUE, so the
        // first successful poll will see a difference.
        FewsPiServiceProvider.resetActiveSegmentId();
        FewsPiServiceProvider.resetSystemTime();
        recordLastUpdateTime();
        recordLastModificationTimeDataSets();
        
        // The first difference seen after construction, real or not, is recorded without firing
        // listeners.
        setIgnoreNextLastUpdateTimeUpdate(true);
        setIgnoreNextLastModificationTimeDataSetsUpdate(true);
    }

    public void addListener(FewsPiServiceMonitorListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(FewsPiServiceMonitorListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Listeners run on the event dispatch thread, since they update the panels; the monitor waits
     * for them.
     */
    private void fireReactToPossiblyChangedSegmentOrSystemTime() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (FewsPiServiceMonitorListener listener : _listeners) {
                listener.reactToPossiblyChangedSegmentOrSystemTime();
            }
        });
    }
    
    private void fireReactToDatasetsInDatabaseUpdated() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (FewsPiServiceMonitorListener listener : _listeners) {
                listener.reactToDatasetsInDatabaseUpdated();
            }
        });
    }
    
    private synchronized void recordLastUpdateTime() {
        if (FewsPiServiceProvider.checkLastAttemptToConnectSuccess()) {
            try {
                _lastUpdateTime = FewsPiServiceProvider.getDefaultService().getLastUpdateTime();
            } catch (Exception ex) {}
        }
    }
    
    private synchronized void recordLastModificationTimeDataSets() {
        if (FewsPiServiceProvider.checkLastAttemptToConnectSuccess()) {
            try {
                _lastModificationTimeDataSets = FewsPiServiceProvider.getDefaultService().getLastModificationTimeDataSets();
            } catch (Exception ex) {}
        }
    }

    private synchronized void recordLastUpdateTime(long updateTime) {
        _lastUpdateTime = updateTime;
    }
    
    /**
     * The flag clears itself after absorbing one change.
     */
    public void setIgnoreNextLastUpdateTimeUpdate(boolean b) {
        _ignoreLastUpdateTimeUpdate = b;
    }

    /**
     * Recording the service's current value here before the next poll means that change is not
     * reported.
     */
    public synchronized void recordLastModificationTimeDataSets(long updateTime) {
        _lastModificationTimeDataSets = updateTime;
    }

    public void setIgnoreNextLastModificationTimeDataSetsUpdate(boolean b) {
        _ignoreNextLastModificationTimeDataSetsUpdate = b;
    }
    
    
    @Override
    public void interrupt()
    {
        super.interrupt();
    }

    @Override
    public void run()
    {
        LOG.info("Starting FEWS pi-service monitor (last update time is " +
            new Date(_lastUpdateTime) + "; last modification time for data sets " +
            new Date(_lastModificationTimeDataSets) + ")...");
        
        try {
            while(true) {
                // Polls every 100 ms; interrupting the thread ends the loop.
                sleep(100);
    
                if (FewsPiServiceProvider.checkLastAttemptToConnectSuccess()) {
                    // Any other failure during a poll is dropped and the poll retried on the next
                    // cycle; a change is recorded before listeners are told, so a failing listener
                    // is not told of it again.
                    try {
                        long lastUpdateTime = FewsPiServiceProvider.getDefaultService().getLastUpdateTime();
                        if (_lastUpdateTime != lastUpdateTime) {
                            // Recorded in both branches so each change is handled exactly once.
                            if (!_ignoreLastUpdateTimeUpdate) {
                                // Refresh the provider's cached segment and system time before
                                // firing, so listeners read the new values.
                                FewsPiServiceProvider.resetActiveSegmentId();
                                FewsPiServiceProvider.resetSystemTime();
                                recordLastUpdateTime(lastUpdateTime);
                                fireReactToPossiblyChangedSegmentOrSystemTime();
                            }
                            else {
                                _ignoreLastUpdateTimeUpdate = false;
                                recordLastUpdateTime(lastUpdateTime);
                            }
                        }
                        
                        long lastModificationTimeDataSets = FewsPiServiceProvider.getDefaultService().
                            getLastModificationTimeDataSets();
                        if (_lastModificationTimeDataSets != lastModificationTimeDataSets) {
                            recordLastModificationTimeDataSets(lastModificationTimeDataSets);
                            if (!_ignoreNextLastModificationTimeDataSetsUpdate) {
                                fireReactToDatasetsInDatabaseUpdated();
                            }
                            else {
                                _ignoreNextLastModificationTimeDataSetsUpdate = false;
                            }
                        }
                    } catch (InterruptedException ex) {
                        throw ex;
                    } catch (Exception ex) {}
                }
            }
        } catch (InterruptedException ex) {
        }
    }
}
