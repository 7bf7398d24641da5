package ohd.hseb.hefs.utils.jobs;

import java.awt.Component;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JOptionPane;

/**
 * A simple class to manage the launching and cancelling of HJobs.<p>
 * 
 * <u>How it works</u><br>
 * When this class's {@link #addJob} is called, this class subscribes as a listener
 * for the passed in job and the job gets added to the job queue. Then, if current
 * job is null, starts the next job in the queue.  Upon job completion
 * or failure this class nullifies
 * current job (a flag to know whether there is a running job) and starts the next job.<p>
 * 
 * The advantage of this manager class is to allow only one job to run
 * at a time.  It will provide both queuing and cancellation services.<p>
 *
 */
public class HJobManager implements JobListener 
{   
    private GenericJob _currentJob = null;
    private final Queue<GenericJob> _jobQueue = new LinkedList<GenericJob>();
    private Component _parentComponent = null;
    
    public HJobManager(Component parentComponentForMessages)
    {
        _parentComponent = parentComponentForMessages;
    }
    
    /**
     * Add the job to the end of the queue.<p>
     * 
     * Regardless if the job has already been placed
     * in the queue, it gets added again.
     * 
     * @param job 
     */
    public synchronized void addJob(GenericJob job)
    {
        // The manager registers itself on every add. A job added twice also calls back twice.
        job.addListener(this);
        _jobQueue.add(job);
        job.setIndeterminate(true);
        // This note stays until the job's own run replaces it.
        job.updateNote("Waiting for previous jobs to complete... ");
        // This does nothing while another job is current. The queued job then starts from the
        // completion or failure callback.
        startNextJob();  //both adds to queue and starts next job.
    }
    
    
    public synchronized void addJobAndClearOtherWaitingJobs(GenericJob job)
    {
        clearWaitingJobs();
        addJob(job);
    }
    
    
    /**
     * Clears the jobs that are waiting in the queue to be run
     */
    public synchronized void clearWaitingJobs()
    {
        _jobQueue.clear();
    }
    
    
    /**
     * Cancels the job that is currently running
     */
    public synchronized void cancelRunningJob()
    {
        if(_currentJob != null)
        {
            _currentJob.setCanceledAndUpdateProgress(true);
        }
    }
    
    
    public boolean isJobRunning()
    {
        // A job counts as running only while it is current and not yet marked done.
        return _currentJob != null && !_currentJob.isDone();
    }
    
    
    public boolean isJobWaiting()
    {
        return !_jobQueue.isEmpty();
    }
    
    
    /**
     * Upon failure, optionally display the message, nullify current job and start next.
     * @see JobListener#processJobFailure(Exception, GenericJob, boolean)
     */
    @Override
    public void processJobFailure(Exception exc, GenericJob theJob, final boolean displayMessage)
    {
        if(displayMessage)
        {
          // Modal, so it blocks the failed job's wrapper thread until dismissed. The next job
          // waits until then.
          JOptionPane.showMessageDialog(_parentComponent, exc.getMessage(), 
                  "Error Executing Job", JOptionPane.ERROR_MESSAGE);
        }
        // The callbacks run on the finishing job's wrapper thread and are not synchronized, so
        // the dialog above does not hold the lock; startNextJob is, so a concurrent addJob and
        // this callback start the next job only once.
        _currentJob = null;
        startNextJob();
    }

    /**
     * When job completes start next job if any.
     * 
     * @see JobListener#processSuccessfulJobCompletion(GenericJob)
     */
    @Override
    public void processSuccessfulJobCompletion(GenericJob theJob)
    {
        _currentJob = null;
        startNextJob();
    }
    
    
    /**
     * Starts the next job in the queue if there are any
     * jobs in the queue and current job is null
     */
    private synchronized void startNextJob()
    {
        if(_currentJob == null && _jobQueue.size() > 0)
        {
            _currentJob = _jobQueue.poll();
            // Jobs canceled while waiting are dropped unstarted, so they never notify listeners.
            while(_currentJob.isCanceled())
            {
                if(_jobQueue.size() == 0)
                {
                    // no job left to start
                    _currentJob = null;
                    return;
                }
                _currentJob = _jobQueue.poll();
            }            
            // This is GenericJob's start(), which launches the wrapper thread.
            _currentJob.start();
        }
    }
}
