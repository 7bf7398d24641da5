/*
 * Lets code inside a job report progress, notes, step counts and sub-job changes, and ask about
 * cancellation or completion, without holding the job. Each static method finds the GenericJob
 * tied to the current thread and forwards the call; on any other thread the updates do nothing and
 * both queries return false.
 */
package ohd.hseb.hefs.utils.jobs;

public abstract class JobMessenger {
	
	/**
	 * A wrapper thread yields its wrapped job, a thread that is itself a GenericJob yields itself,
	 * and any other thread yields null.
	 */
	private static GenericJob getParentJob(){
		Thread thisThread = Thread.currentThread();
		
		if ( thisThread instanceof GenericJob.GenericJobInternalWrapper ){
			return ((GenericJob.GenericJobInternalWrapper)thisThread).getWrappedJob();
		}
		if ( thisThread instanceof GenericJob ){
			return (GenericJob)thisThread;
		}
		return null;
	}
	
	public static void madeProgress(){
		GenericJob job = getParentJob();
		if ( job != null ){
			job.madeProgress();
		}
	}
	
	public static void madeProgress(String message){
		GenericJob job = getParentJob();
		if ( job != null ){
			job.madeProgress(message);
		}
	}
	
	public static void updateNote(String message){
		GenericJob job = getParentJob();
		if ( job != null ){
			job.updateNote(message);
		}
	}

	public static void newMonitorSubJob(){
		GenericJob job = getParentJob();
		if ( job != null ){
			job.newMonitorSubJob();
		}
	}
	
	public static void clearMonitorSubJob(){
		GenericJob job = getParentJob();
		if ( job != null ){
			job.clearMonitorSubJob();
		}
	}

	public static void setIndeterminate(boolean indeterminateFlag){
		GenericJob job = getParentJob();
		if ( job != null ){
			job.setIndeterminate(indeterminateFlag);
		}		
	}
	
	public static void setMaximumNumberOfSteps( int max){
		GenericJob job = getParentJob();
		if ( job != null ){
			job.setMaximumNumberOfSteps(max);
		}				
	}
	
	public static boolean isCanceled(){
		GenericJob job = getParentJob();
		if ( job != null ){
			return job.isCanceled();
		}	
		return false;
	}
	
	public static boolean isDone(){
		GenericJob job = getParentJob();
		if ( job != null ){
			return job.isDone();
		}		
		return false;
	}

}
