/*
 * Tests Worker's queue with Job, a RunCancelable that logs its run and its cancel into a shared
 * list. A Job can also run a callback inside run and block on a latch that cancel releases. One
 * test checks first-in-first-out order, checks that work added with doWorkAtFirst runs next, and
 * checks that the worker still runs work after its queue has emptied. The other checks that stop
 * cancels the running job and that queued and later work never runs.
 */
package bribefen.utility;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkerTest {

	/**
	 * Synchronized because jobs log from the worker's thread while the test reads the list.
	 */
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	class Job implements RunCancelable {
		final String name;
		final CountDownLatch gate;
		final Runnable inside;

		Job(String name, CountDownLatch gate, Runnable inside) {
			this.name = name;
			this.gate = gate;
			this.inside = inside;
		}

		public void run() {
			log.add("run " + name);
			if (inside != null) {
				inside.run();
			}
			try {
				if (gate != null) {
					// The wait is bounded, so a job that is never cancelled holds the worker for
					// five seconds at most.
					gate.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
			}
		}

		public void cancel() {
			log.add("cancel " + name);
			if (gate != null) {
				gate.countDown();
			}
		}
	}

	@Test
	public void runsInOrderAndAJobPutFirstRunsNext() throws Exception {
		final Worker w = new Worker(1);
		final CountDownLatch done = new CountDownLatch(1);
		// a2 is put at the front from inside a, so it runs before b and c whether or not they are
		// queued yet.
		w.doWork(new Job("a", null, () -> w.doWorkAtFirst(new Job("a2", null, null))));
		w.doWork(new Job("b", null, null));
		w.doWork(new Job("c", null, done::countDown));
		done.await(5, TimeUnit.SECONDS);
		assertEquals("[run a, run a2, run b, run c]", log.toString());

		// the queue ran empty: later work still runs
		final CountDownLatch again = new CountDownLatch(1);
		w.doWork(new Job("d", null, again::countDown));
		again.await(5, TimeUnit.SECONDS);
		assertEquals("run d", log.get(4));
	}

	@Test
	public void stopCancelsTheRunningJobAndDropsTheRest() throws Exception {
		Worker w = new Worker(0);
		CountDownLatch gate = new CountDownLatch(1);
		w.doWork(new Job("a", gate, null));
		w.doWork(new Job("b", null, null));
		// Gives the worker time to start a and block on its gate, so stop finds it running.
		Thread.sleep(300);
		w.stop();
		w.doWork(new Job("c", null, null));
		w.doWorkAtFirst(new Job("d", null, null));
		Thread.sleep(500);
		// b was queued but dropped, and c and d, added after stop, never run.
		assertEquals("[run a, cancel a]", log.toString());
	}
}
