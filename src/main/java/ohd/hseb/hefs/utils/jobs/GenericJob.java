package ohd.hseb.hefs.utils.jobs;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.log4j.LoggingTools;

import org.apache.log4j.Logger;

/**
 * Class encapsulating a job with a progress monitor to send it's updates to Long running job. 
 * <p><b>NOTE:</b> When using within a subclass, don't forget to periodically check if
 * job has been canceled, using {@link GenericJob#isCanceled()}.  If job
 * has been terminated prematurely, finish your processing early and call the 
 * {@link GenericJob#setDone(boolean)} method.
 *
 */
public abstract class GenericJob extends Thread
{  
   private static final Logger LOG = Logger.getLogger( GenericJob.class );
   
   private volatile boolean _canceled = false;
   private volatile boolean _done = false;
   private JobMonitor _jobMonitor = null;
   private JobMonitorAttr _jobMonitorAttr = null;
   private final List<JobListener> _jobListeners = new ArrayList<JobListener>();   
   private Component _parentComponent;
   
   /**
    * Notifies the listeners that the job completed successfully.
    */
   public void endTask() 
   {   
       // Success listeners fire only when the subclass calls this. The wrapper thread never calls
       // it.
       fireProcessSuccessfulJobCompletion();
   }

   /**
    * Add a listener to be notified upon completion of the job (or if there is failure).<p>
    * 
    * Listeners are notified in the same order in which they are inserted.
    * @param listener 
    */
   public void addListener(JobListener listener)
   {
       _jobListeners.add(listener);
   }
   
   
   /**
    * Removes the specified listener from the list.<p>
    * @param listener
    */
   public void removeListener(JobListener listener)
   {
       _jobListeners.remove(listener);
   }
   
   
   /**
    * Remove all listeners.
    */
   public void clearListeners()
   {
       _jobListeners.clear();
   }
   
   
   /**
    * Fires the message saying that there was a failure in this job
    * @param displayMessage whether the listeners should display the failure message
    */
   protected void fireProcessJobFailure(final Exception exc, 
           final boolean displayMessage)
   {
       for (int i = 0; i < _jobListeners.size(); i++) 
       {
           // Listeners are called in insertion order on the wrapper thread that ran the job.
           _jobListeners.get(i).processJobFailure(exc,this, displayMessage);
       }
   }
   
   
   /**
    * Fires the message saying that this job has completed successfully
    */
   protected void fireProcessSuccessfulJobCompletion()  
   {
       for (int i = 0; i < _jobListeners.size(); i++) 
       {
           // This runs on the calling thread, usually the job's wrapper thread.
           _jobListeners.get(i).processSuccessfulJobCompletion(this);
       }
   }
   
   
  /**
   * Determines if the job has been canced
   * @see #setCanceledDoNotUpdateProgress(boolean) 
   * @return boolean True if job has been canceled; false otherwise
   */
  public boolean isCanceled()
  {
      return _canceled;
  }
  
  
  /**
   * Determines if the job has completed processing successfully
   * @see #setDone(boolean) 
   * @return boolean True if job has completed; false otherwise
   */
  public boolean isDone()
  {
      return _done;
  }

  
  /**
   * Use this method to send a refresh message to all Job Monitors that
   *  need to refresh.
   */
  private void progressStatusChanged()
  {       
      // With no monitor set, progress is still recorded in the attributes, but no one is notified.
      if (getJobMonitor() != null)
      {
          // The monitor always receives the top-level attributes, so it sees the whole tree of
          // sub-jobs.
          getJobMonitor().updateProgress(getTopLevelJobMonitorAttr());
      }
  }
  
  
  /**
   * Use this method to send a refresh message all progress monitors who
   * want to know if progress has been made.<p>
   * 
   * The progress attribute is incremented by one at this point and all
   * monitors are updated.  This method should be used when the monitor
   * wants to tell the job monitor that "progress" has been made. 
   */
  public void madeProgress()
  {
      madeProgress(null);
  }
  
  
  /**
   * Use this method to send a refresh message all progress monitors who
   * want to know if progress has been made.<p>
   * 
   * The progress attribute is incremented by one at this point and all
   * monitors are updated.  This method should be used when the monitor
   * wants to tell the job monitor that "progress" has been made. <p>
   * 
   * If the note is set to null, the note is not updated with the given string value.<p>
   * 
   * @param note
   */
  public void madeProgress(String note)
  {       
      // get handle of current attributes
      JobMonitorAttr attr = getCurrentAttributes();
      
      // set the new note only if it is not null
      if (note != null)
      {
          attr.setNote(note);
      }
      
      // increment progress
      attr.incrementProgress();
      
      // notify listeners
      progressStatusChanged();
  }
  
  
  /**
   * Update the note of the progress monitor without making progress.<p>
   * 
   * @param note
   */
  public void updateNote(String note)
  {       
      // get handle of current attributes
      JobMonitorAttr attr = getCurrentAttributes();
      
      // set the new note only if it is not null
      if (note != null)
      {
          attr.setNote(note);
      }
      
      // notify listeners
      progressStatusChanged();
  }
  
  
  /**
   * Nullifies all attributes for the job monitor.
   */
  public void clearJobMonitorAttr()
  {
      setJobMonitorAttr(null);
  }
  

  /**
   * Resets the progress of the current progress monitor
   * to zero.  No event is sent out to listeners.
   */
  public void resetMonitorProgress()
  {
      // This sends no update. The next notifying call shows the reset.
      getCurrentAttributes().setProgress(0);
  }
  
  
  /**
   * Sets up a new job monitor sub-entity.
   */
  public void newMonitorSubJob()
  {
      getCurrentAttributes().newChild();
      progressStatusChanged();
  }
  
  
  /**
   * Sets up to discard current job monitor sub-entity.
   */
  public void clearMonitorSubJob()
  {
      // This discards the innermost sub-entity, the counterpart of newMonitorSubJob.
      getTopLevelJobMonitorAttr().getDeepestChild().clearMyself();
      progressStatusChanged();
  }
  
  
  /**
   * Set job monitor component visibility.
   * @param b
   */
  protected void setJobMonitorComponentVisibility(boolean b)
  {
      // This applies only when the monitor is a Component. The change is posted through SwingTools
      // rather than applied on the calling thread.
      if(getJobMonitor() instanceof Component)
      {
          SwingTools.setVisibleInvokeLater((Component)getJobMonitor(), b);
      }
  }
  
  /**
   * Get parent component.
   * 
   * @return parent component
   */
  public Component getParentComponent()
  {
      return _parentComponent;
  }
  
  
  /**
   * Sets the parent component.
   * 
   * @param c
   */
  public void setParentComponent(Component c)
  {
      _parentComponent = c;   
  }
  
  
  /**
   * Get job monitor.
   * 
   * @return job monitor
   */
  private JobMonitor getJobMonitor()
  {
      return _jobMonitor;
  }
  
  
  /**
   * Get the top level job monitor attributes.
   * 
   * @return the top-level job monitor attributes
   */
  private JobMonitorAttr getTopLevelJobMonitorAttr()
  {
      if (_jobMonitorAttr == null)
      {
          // Created lazily, so after clearJobMonitorAttr the next access starts a fresh attribute
          // tree.
          _jobMonitorAttr = new JobMonitorAttr();
      }
      
      return _jobMonitorAttr;
  }
  
  
  /**
   * Get the current job monitor attributes
   * @return the current job monitor attributes
   */
  private JobMonitorAttr getCurrentAttributes()
  {
      // Notes, progress, maximum and indeterminate state all act on the deepest child, which is
      // the innermost sub-job opened by newMonitorSubJob.
      return getTopLevelJobMonitorAttr().getDeepestChild();
  }

  
  /**
   * Indicate whether monitor is indeterminate.
   * @param indeterminateFlag 
   */
  public void setIndeterminate(boolean indeterminateFlag)
  {
      // get current attributes
      JobMonitorAttr attr = getCurrentAttributes();
      
      attr.setIndeterminate(indeterminateFlag);
      
      // notify listeners
      progressStatusChanged();      
  }

  
  /**
   * Set the maximum number of steps.
   * @param max 
   */
  public void setMaximumNumberOfSteps (int max)
  {
      // get current attributes
      JobMonitorAttr attr = getCurrentAttributes();
      
      attr.setMaximum(max);
      
      // notify listeners
      progressStatusChanged();      
  }  
 
  
  /**
   * Indicate that this job has been cancelled.<p>
   * 
   * This implies that the thread will be stopped manually after the method 
   * completes.
   * 
   * Note:  This method does NOT update the job attributes, which makes
   * it ideal for NON GUI applications that have no graphical progress
   * monitors on their background jobs.  Care should be taken
   * not to set the cancelation flag if progress attributes need to 
   * be updated for the job monitor.
   * 
   * @param canceled 
   * @see #isCanceled
   */
  public void setCanceledDoNotUpdateProgress(boolean canceled)
  {
      // Only the flag changes. The monitor is not told.
      _canceled = canceled;
  }
  
  
  /**
   * Indicate that this job has been cancelled.<p>
   * 
   * This implies that the thread will be stopped manually after the method 
   * completes.
   * @param canceled 
   * @see #isCanceled
   */
  public void setCanceledAndUpdateProgress(boolean canceled)
  {
      _canceled = canceled;
      progressStatusChanged();
  }

  
  /**
   * Indicate whether this job has completely finished processing.
   * @param done  true if job has completed; false otherwise
   */
  public void setDone(boolean done)
  {
      _done = done;
      // The monitor is notified so it can show completion. The wrapper calls this on both success
      // and failure.
      progressStatusChanged();
  }
  
  
  /**
   * Set progress monitor to send progress updates
   * @see JobMonitor
   * @param jobMonitor Job Monitor to be used and kept up to date with progress status
   */
  public void setJobMonitor(JobMonitor jobMonitor)
  {
      _jobMonitor = jobMonitor;
  }
  
  
  /**
   * Sets the job progress attributes.<p>
   * 
   * @param progressEntity
   */
  protected void setJobMonitorAttr(JobMonitorAttr progressEntity)
  {
      _jobMonitorAttr = progressEntity;
  }
  
  
  /**
   * Begins the job
   */
  @Override
  public synchronized void start()
  {
      // start a new thread that is a wrapper around the primary thread
      // this wrapper allows a final message to be output to the JobListeners
      // upon job failure  
      GenericJobInternalWrapper wrapper = new GenericJobInternalWrapper(this); 
      // This Thread object is never started itself, so isAlive() on the job stays false. A
      // separate wrapper thread calls this job's run(). Track completion with isDone or listeners.
      wrapper.start();
  }  
  
  
  
  /**
   * Class to manage thread's wrapper.
   * 
   * It provides a simple way label this wrapper without having
   * to keep track of the wrapping thread.
   */
  protected class GenericJobInternalWrapper extends Thread
  {
      /** thread being wrapped */
      private final GenericJob _wrappedJob;
      
      
      /**
       * Constructor
       *
       */
      public GenericJobInternalWrapper(GenericJob wrappedJob) 
      {
          _wrappedJob = wrappedJob;
      }
      
      
      /**
       * Return the wrapped thread.
       *
       * @return The thread wrapped by this wrapped thread.
       */
      public GenericJob getWrappedJob() 
      {
          return _wrappedJob;
      }
      
      
      /**
       * Implementation of run method
       */
      @Override
      public void run()
      {
          // Catches Throwable, so Errors also reach the failure listeners. A non-Exception is
          // wrapped in an Exception that keeps its message and stack trace.
          try
          {
              // run the actual task
              GenericJob.this.run();
          }
          catch (Throwable t)
          {
              // output stack trace of failure
              LoggingTools.outputStackTraceAsDebug(LOG, t);
              
              // format the exception message.  Even if we were only
              // given a generic Error (not exception), change the
              // type to an exception.
              Exception exc;
              
              // see what to do if we were only given an error and not an exception
              if (t instanceof Exception)
              {
                  exc = (Exception)t;
              }
              else
              {   
                  // set the message
                  exc = new Exception("Failed to complete job; cause: " + t.getMessage());
                  
                  // map the stack trace
                  exc.setStackTrace(t.getStackTrace());
              }
              
              // fire the failure state
              fireProcessJobFailure(exc,true);
              // The finally block still runs after this return. setDone(true) therefore follows
              // the failure listeners, which may already have started the next job.
              return;
          }
          finally
          {
              // mark the job as done
              GenericJob.this.setDone(true);
          }
      } // end of run()
  }//end of class GenericJobInternalWrapper
}//end of class GenericJob
