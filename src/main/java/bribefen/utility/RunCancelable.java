package bribefen.utility;

/**
 * A job for a Worker: run() does the blocking work on the worker's thread, cancel() is called from
 * another thread to abort it.
 */
public interface RunCancelable extends Runnable {

	public void run();

	/**
	 * Called from another thread while run() may be blocked; it must make run() return.
	 */
	public void cancel();
}
