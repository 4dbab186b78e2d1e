package bribefen.utility;

import java.util.LinkedList;

/**
 * Runs its jobs one after another on a background thread of its own. The thread ends when the
 * queue is empty and starts again with the next job. Once stopped, a Worker takes no more jobs.
 */
public class Worker {

	private final LinkedList<RunCancelable> queue = new LinkedList<RunCancelable>();
	private RunCancelable current = null;
	private Thread thread = null;
	private boolean stopped = false;

	public Worker(int n) {
	}

	public void doWork(RunCancelable job) {
		add(job, false);
	}

	/**
	 * Puts the job at the head of the queue, so it runs right after the current one.
	 */
	public void doWorkAtFirst(RunCancelable job) {
		add(job, true);
	}

	/**
	 * Cancels the running job and drops the queued ones and any added later.
	 */
	public void stop() {
		RunCancelable job;
		synchronized (this) {
			stopped = true;
			queue.clear();
			// current is read under the lock, but cancel is called outside it, so a slow cancel
			// does not block add or loop.
			job = current;
		}
		if (job != null) {
			job.cancel();
		}
	}

	private synchronized void add(RunCancelable job, boolean first) {
		if (stopped) {
			return;
		}
		if (first) {
			queue.addFirst(job);
		} else {
			queue.addLast(job);
		}
		// At most one thread at a time. loop clears thread under the same lock when it finds the
		// queue empty, so the next add starts a new one.
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					loop();
				}
			}, "Worker");
			thread.start();
		}
	}

	private void loop() {
		while (true) {
			RunCancelable job;
			synchronized (this) {
				job = queue.poll();
				// Set under the lock so that stop cancels the job that is actually running.
				current = job;
				if (job == null) {
					thread = null;
					return;
				}
			}
			try {
				job.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
