package ohd.hseb.hefs.utils.jobs;

/**
 * The progress of a job or sub-job: a note, a progress value between a minimum and maximum (or
 * indeterminate progress), and the attributes of the sub-job currently running, if any. The
 * attributes of a job and its nested sub-jobs form a chain from the top-level job down.
 */
public class JobMonitorAttr
{
	private String _note = "";
	private int _minimum = 0;
	private int _maximum = 100;
	private int _progress = 0;
	private boolean _indeterminate = false;
	private JobMonitorAttr _parent = null;
	private JobMonitorAttr _child = null;

	public String getNote()
	{
		return _note;
	}

	public void setNote(String note)
	{
		_note = note;
	}

	public int getMinimum()
	{
		return _minimum;
	}

	public int getMaximum()
	{
		return _maximum;
	}

	public void setMaximum(int maximum)
	{
		_maximum = maximum;
	}

	public int getProgress()
	{
		return _progress;
	}

	public void setProgress(int progress)
	{
		_progress = progress;
	}

	public void incrementProgress()
	{
		_progress++;
	}

	public boolean isIndeterminate()
	{
		return _indeterminate;
	}

	public void setIndeterminate(boolean indeterminate)
	{
		_indeterminate = indeterminate;
	}

	/**
	 * @return The attributes of the running sub-job, or null.
	 */
	public JobMonitorAttr getChild()
	{
		return _child;
	}

	/**
	 * Start a sub-job under the deepest one in the chain.
	 * @return The attributes of the new sub-job.
	 */
	public JobMonitorAttr newChild()
	{
		JobMonitorAttr parent = getDeepestChild();
		JobMonitorAttr child = new JobMonitorAttr();
		child._parent = parent;
		parent._child = child;
		return child;
	}

	/**
	 * @return The last attributes in the chain starting here (this one if there is no sub-job).
	 */
	public JobMonitorAttr getDeepestChild()
	{
		JobMonitorAttr deepest = this;
		while(deepest._child != null)
		{
			deepest = deepest._child;
		}
		return deepest;
	}

	/**
	 * @return The number of attributes in the chain starting here, this one included.
	 */
	public int getDepth()
	{
		int depth = 1;
		for(JobMonitorAttr attr = _child; attr != null; attr = attr._child)
		{
			depth++;
		}
		return depth;
	}

	/**
	 * Remove these attributes, and any sub-jobs under them, from the chain. The top-level
	 * attributes have no parent to be removed from and stay as they are.
	 */
	public void clearMyself()
	{
		if(_parent != null)
		{
			_parent._child = null;
			_parent = null;
		}
	}
}
