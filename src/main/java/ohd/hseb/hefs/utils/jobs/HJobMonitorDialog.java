package ohd.hseb.hefs.utils.jobs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.tools.StringTools;

/**
 * Shows one note label and one progress bar for each depth of the job's JobMonitorAttr chain.
 * Label/bar pairs are added as deeper levels appear and are never removed, only hidden.
 */
public class HJobMonitorDialog extends JDialog implements ActionListener, JobMonitor {

	private static final long serialVersionUID = 2699127301487982477L;

	//Private variables:
	static final String CLASSNAME = "HJobMonitorDialog";
	private Component _parentUsedForLocation = null;
	private JButton _cancelButton = null;
	private JButton _closeButton = null;
	private List<JProgressBar> _progressBars = null;
	private List<JLabel> _noteLabels = null;
	private JPanel _centerPanel = null;
	private GenericJob _monitoredJob = null;
	
	private boolean _canCancel = false;
	private boolean _canClose = false;
	
	//Private State variables
	private int _numBars = 0;
	
	/**
	 * Instantiate a job monitor dialog without a monitored job.  Whether the job can be cancelled is specified by
	 * the user; the dialog cannot be closed by the user.
	 * @param parent
	 * @param jobName
	 */
	public HJobMonitorDialog(Component parent, String jobName, boolean canCancelJob ){
		// The cast picks the five-argument constructor. With no job, isTaskDone reports true and
		// updateProgress does nothing.
		this(parent, jobName, (GenericJob)null, canCancelJob, false );
	}

	/**
	 * Instantiate a job monitor dialog for a job associated with a particular parent component.  Whether the job can be
	 * cancelled is specified by the user; the dialog cannot be closed by the user.  The job should not be executing at the time this constructor is called.
	 * @param parent
	 * @param jobName
	 * @param monitoredJob GenericJob that is being monitored.  The setJobMonitor method of this job will be called in the constructor.
	 */
	public HJobMonitorDialog(Component parent, String jobName, GenericJob monitoredJob, boolean canCancelJob ){
		this(parent, jobName, monitoredJob, canCancelJob, false );
	}

	/**
	 * Instantiate a job monitor dialog for a job associated with a particular parent component.  This version allows user specification of whether the
	 * job can be cancelled and whether the dialog can be closed.
	 * @param parent Component to be used to locate this dialog
	 * @param jobName
	 * @param monitoredJob GenericJob that is being monitored.  The setJobMonitor method of this job will be called in the constructor.
	 * @param canCancelJob
	 * @param canCloseDialog
	 */
	public HJobMonitorDialog(Component parent, String jobName, GenericJob monitoredJob, boolean canCancelJob, boolean canCloseDialog ){
		
		_parentUsedForLocation = parent;
		setTitle(jobName);
		setJob(monitoredJob);
		setCanCancel(canCancelJob);
		setCanClose(canCloseDialog);
		if ( monitoredJob != null ){
			monitoredJob.setJobMonitor(this);
		}
		
		// createDisplay reads canClose() and canCancel() to decide which buttons exist, so both
		// flags must be set before this call.
		createDisplay();
		
	}

	/**
	 * Event handler for button presses:
	 */
	@Override
	public void actionPerformed(ActionEvent evt){
		// Close only hides the dialog; the job keeps running.
		if ( evt.getSource() == _closeButton ){
			SwingTools.setVisibleInvokeLater(this, false);
		}
		else if ( evt.getSource() == _cancelButton ){
			// Disabling the button stops a second press from appending the suffix to the title
			// again. The job is flagged as canceled without pushing a progress update.
			this.setTitle(this.getTitle() + " (CANCELED!)");
			_cancelButton.setEnabled(false);
			if ( _monitoredJob != null ){
				_monitoredJob.setCanceledDoNotUpdateProgress(true);
			}
		}
	}
	
	public boolean canCancel(){
		return _canCancel;
	}
	
	public boolean canClose(){
		return _canClose;
	}

	
	private void createDisplay(){

		_noteLabels = new ArrayList<JLabel>();
		_progressBars = new ArrayList<JProgressBar>();
		JPanel buttonPanel = new JPanel(new FlowLayout());
		
		// Without a Close button, the window's own close control is ignored. The dialog then goes
		// away only once the job is done or canceled.
		if ( canClose() ){
			_closeButton = HSwingFactory.createJButton("Close", null, this);
			buttonPanel.add(_closeButton);
			setDefaultCloseOperation(HIDE_ON_CLOSE);
		}
		else {
			setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		}
		
		if ( canCancel() ){
			_cancelButton = HSwingFactory.createJButton("Cancel", null, this);
			buttonPanel.add(_cancelButton);			
		}
		
		_centerPanel = new JPanel();
		_centerPanel.setLayout( new BoxLayout(_centerPanel, BoxLayout.Y_AXIS));

		JPanel progressPanel = new JPanel();
		progressPanel.setLayout( new GridBagLayout() );
		Insets theinsets;
		theinsets = new Insets( 10,10, 5, 10 );
		theinsets = new Insets( 5,10, 5, 10 );
		// The center panel of labels and bars sits at grid row 1 and fills both directions; the
		// buttons sit at row 2 and stretch only horizontally.
		GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 1, 1,1, 1.0,10.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0,0);
		progressPanel.add(_centerPanel, constraints );
		theinsets = new Insets( 5,10, 10, 10 );
		constraints = SwingTools.returnGridBagConstraints(0, 2, 1,1, 20.0,10.0,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, theinsets, 0,0);
		progressPanel.add(buttonPanel, constraints );
		this.getContentPane().add(progressPanel);

	    // pack() comes first so the size is known when the dialog is centered on the parent.
	    pack();
	    setLocationRelativeTo(_parentUsedForLocation);
	    setAlwaysOnTop(true);
	}
	
	public GenericJob getJob(){
		return _monitoredJob;
	}
	
	/**
	 * A dialog with no job counts as finished.
	 */
	public boolean isTaskDone(){
		if ( _monitoredJob == null ) return true;
		return _monitoredJob.isCanceled() || _monitoredJob.isDone();
	}

	protected void setCanCancel(boolean _canCancel) {
		this._canCancel = _canCancel;
	}

	protected void setCanClose(boolean canClose) {
		this._canClose = canClose;
	}

	protected void setJob(GenericJob monitoredJob) {
		this._monitoredJob = monitoredJob;
	}
	
	@Override
	public void setTitle( String titleIn ){
		super.setTitle(titleIn);
	}

	
	/**
	 * Start the monitored job, if any.  A failure to start the job is reported in an error dialog.
	 */
	public void start(){
		try{
			if ( _monitoredJob != null ) _monitoredJob.start();
		}
		catch ( Exception e ){
			JOptionPane.showMessageDialog(this,
					"Failed to process task:\n" + e.getMessage(),
					"Error Processing Task", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void setVisible(boolean b) {
		// Once the job is done or canceled, any call, even setVisible(true), hides and disposes
		// the dialog, so it cannot be shown again. A dialog without a job is shown and hidden as
		// asked.
		if ( _monitoredJob != null && ( _monitoredJob.isDone() || _monitoredJob.isCanceled() ) ){
			super.setVisible(false);
			this.dispose();
		}
		else {
			super.setVisible(b);
		}
	}

	/**
	 * Note: this is invoked on the Event Dispatch Thread so that the GUI doesn't 
	 * have to be thread safe.
	 */
	@Override
	public synchronized void updateProgress( final JobMonitorAttr entity){
		 SwingUtilities.invokeLater( new Runnable(){

			@Override
			public void run() {
				if ( _monitoredJob == null ) return;
				// The first update after the job finishes closes the dialog.
				if ( _monitoredJob.isDone() || _monitoredJob.isCanceled() ){
					SwingTools.setVisibleInvokeLater(HJobMonitorDialog.this, false);
					HJobMonitorDialog.this.dispose();
					return;
				}
				// Adds label/bar pairs until there is one per depth; for example, depth 3 with 1
				// existing bar adds 2 pairs. pack() after each pair resizes the dialog to fit.
				while ( entity.getDepth() > _numBars ){
					JLabel label = HSwingFactory.createJLabel("Waiting for job initialization ...", null,null);
					JPanel labelPanel = new JPanel( new FlowLayout(FlowLayout.LEFT));
					labelPanel.add(label);
					_noteLabels.add(label);
					_centerPanel.add(labelPanel);

					JProgressBar bar = new JProgressBar( JProgressBar.HORIZONTAL, 0, 100);
					bar.setValue(0);
					bar.setStringPainted( true);
					bar.setBorder( BorderFactory.createLoweredBevelBorder());
					_progressBars.add( bar );
					_centerPanel.add( bar );
					_numBars++;
					pack();
				}

				// Walks labels and bars in step with the chain from root to child, so the pair at
				// position i shows the entity at depth i.
				Iterator<JLabel> labelIter = _noteLabels.iterator();
				Iterator<JProgressBar> barIter = _progressBars.iterator();
				
				JobMonitorAttr currentEntity = entity;
				while ( currentEntity != null ){
					JLabel label = null;
					if ( labelIter.hasNext() ){
						label = labelIter.next();
						label.setText( StringTools.htmlizeString( currentEntity.getNote() ));
						SwingTools.setVisibleInvokeLater(label, true);
					}
					
					JProgressBar bar = null;
					if ( barIter.hasNext() ){
						bar = barIter.next();
						bar.setIndeterminate(currentEntity.isIndeterminate());
						bar.setMaximum( currentEntity.getMaximum() );
						bar.setMinimum( currentEntity.getMinimum() );
						bar.setValue( currentEntity.getProgress() );
						// Percentage text is shown only for determinate bars.
						bar.setStringPainted( ! bar.isIndeterminate() );
						SwingTools.setVisibleInvokeLater(bar, true);
					}
					
					currentEntity = currentEntity.getChild();
				}

				// Whatever is left over should be set invisible (we don't really know here that it 
				// has already been set invisible):

				// TODO: We should actually change this to clear all selected label and progress bars
				// if they no longer correspond to the monitor heirarchy.
				while ( labelIter.hasNext() ){
					// Labels and bars are always added in pairs, so barIter has an element
					// whenever labelIter does.
					SwingTools.setVisibleInvokeLater( labelIter.next(), false );
					SwingTools.setVisibleInvokeLater( barIter.next(), false );
				}
				
				
			}

		});

	}

	
	//	Test driver
    public static void main( String[] args ){
            // Test driver: a 14-step job in which each step either sleeps or opens a sub-job,
            // nested up to three levels.
            final class TestJob extends GenericJob{
                    TestJob(){
                            JobMonitorAttr attr = new JobMonitorAttr();
                            attr.setMaximum(14);
                            attr.setNote("Doing nothing...");
                            this.setJobMonitorAttr(attr);
                    }

                    @Override
                    public void run(){
                            try{
                            	for ( int i = 0; i < 14; i++ ){
                            		// About 40% of steps just sleep without opening a sub-job, so
                            		// the bar depth changes between updates.
                            		if ( Math.random() < .4 ){
                                            Thread.sleep( 500 );
                                    }
                                    else {
                                            newMonitorSubJob();
                                            setMaximumNumberOfSteps( 6 );
                                            updateNote( "Sub Job # " + i );
                                            for ( int j = 0; j < 6; j++ ){
                                                    Thread.sleep(250);
                                                    if ( Math.random() < .4 ){
                                                            Thread.sleep( 500 );
                                                    }
                                                    else {
                                                            newMonitorSubJob();
                                                            setMaximumNumberOfSteps( 6 );
                                                            updateNote( "Sub Job # " + i + " - " + j );
                                                            for ( int k = 0; k < 6; k++ ){
                                                                    Thread.sleep(250);
                                                                    madeProgress();
                                                            }
                                                            clearMonitorSubJob();
                                                    }
                                                    madeProgress();
                                            }
                                            clearMonitorSubJob();
                                    }
                                    madeProgress();
                            	}
                            }
                            catch ( InterruptedException e ){
                                    e.printStackTrace();

                                    this.setCanceledAndUpdateProgress(true);
                                    this.endTask();
                                    this.fireProcessJobFailure(new Exception("Error occurred while executing step: " + e.getMessage()), true);
                            }
                            this.setDone(true);
                            this.endTask();
                            this.fireProcessSuccessfulJobCompletion();

                            // Ends the JVM, since the modal dialog would otherwise keep the main
                            // thread blocked.
                            System.exit( 0 );
                    }
            }

            TestJob job = new TestJob();
            HJobMonitorDialog dialog = new HJobMonitorDialog( null, "Test", job, true, true );
            dialog.setMinimumSize( new Dimension(700,10) );
            dialog.setModal( true );
            // The job is started before setVisible because a modal setVisible(true) blocks until
            // the dialog is hidden.
            job.start();
            dialog.setVisible( true );
    }
	
}
