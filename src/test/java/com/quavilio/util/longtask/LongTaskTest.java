/*
 * Runs long tasks on their own threads and checks what comes back. A summing task reports its
 * result through a one-slot queue and its progress through a LongTaskProgressBar. The same task
 * can also fail halfway with a message, and a timer waits on a resource-safe task. The callbacks
 * add to blocking queues, so the test thread waits on them with a timeout instead of guessing how
 * long to sleep. The bar is read only after pending Swing events have been flushed.
 */
package com.quavilio.util.longtask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LongTaskTest {

	/** Sums 1..10 in steps, reporting each step on the progress bar. */
	static class SumTask extends AbstractLongTask {
		final LongTaskProgressBar bar = new LongTaskProgressBar();
		/**
		 * Capacity one, because each run delivers a single outcome, from either onSuccess or
		 * onFailure; a second add would throw IllegalStateException.
		 */
		final BlockingQueue<Object> outcome = new ArrayBlockingQueue<>(1);
		final boolean fail;

		SumTask(boolean fail) {
			super("sum");
			this.fail = fail;
		}

		@Override
		protected Object entry() throws Exception {
			// Ten updates of 10 each follow; the first test expects the bar at 100 with the text
			// done once the task ends.
			bar.beginProgress("summing", 0);
			int sum = 0;
			for (int i = 1; i <= 10; i++) {
				Thread.sleep(5);
				sum += i;
				// The message is set before the throw, and the failure test expects onFailure to
				// receive it as its status, giving "failed: stopped at 5".
				if (fail && i == 5) {
					setMessage("stopped at 5");
					throw new IllegalStateException();
				}
				bar.updateProgress(10);
			}
			bar.endProgress("done");
			return sum;
		}

		@Override
		protected void onSuccess(Object result) {
			outcome.add(result);
		}

		@Override
		protected void onFailure(String status) {
			outcome.add("failed: " + status);
		}
	}

	/**
	 * Waits up to 200 rounds of 10 ms for the bar to show both the value and the text, flushing
	 * the event queue each round with an empty invokeAndWait. On timeout it returns quietly and
	 * leaves the asserts to report the failure.
	 */
	static void settle(LongTaskProgressBar bar, int value, String text) throws Exception {
		for (int i = 0; i < 200 && (bar.getValue() != value || !text.equals(bar.getString())); i++) {
			Thread.sleep(10);
			SwingUtilities.invokeAndWait(() -> {});
		}
	}

	@Test
	void taskRunsToItsResultWithItsProgressBar() throws Exception {
		SumTask task = new SumTask(false);
		Set<AbstractLongTask> running = AbstractLongTask.createLongTaskSet();
		// The task is started with a set from createLongTaskSet, and the set is expected to be
		// empty once the task has finished.
		task.start(running);
		// 1+2+…+10 = 55; poll gives null after ten seconds, which fails assertEquals.
		assertEquals(55, task.outcome.poll(10, TimeUnit.SECONDS));
		settle(task.bar, 100, "done");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(100, task.bar.getValue());
		assertEquals("done", task.bar.getString());
		assertTrue(task.done());
		assertTrue(running.isEmpty());
	}

	@Test
	void failingTaskReportsItsMessage() throws Exception {
		SumTask task = new SumTask(true);
		task.start();
		assertEquals("failed: stopped at 5", task.outcome.poll(10, TimeUnit.SECONDS));
	}

	@Test
	void timerWaitsForAResourceSafeTask() throws Exception {
		BlockingQueue<Boolean> doneWhenTimed = new ArrayBlockingQueue<>(1);
		ResourceSafeLongTask slow = new ResourceSafeLongTask("slow") {
			@Override
			protected Object entry() throws Exception {
				Thread.sleep(300);
				return Boolean.TRUE;
			}

			@Override
			protected void onSuccess(Object tag) {}

			@Override
			protected void onFailure(String msg) {}
		};
		// The timer's onSuccess records whether slow has finished at that moment; TRUE is
		// expected, so the timer must report only after the 300 ms entry has returned.
		new LongTaskTimer(5000, slow, "timer", 20) {
			@Override
			protected boolean isCanceled() {
				return false;
			}

			@Override
			protected void onSuccess(Object result) {
				doneWhenTimed.add(slow.done());
			}
		}.start();
		assertEquals(Boolean.TRUE, doneWhenTimed.poll(10, TimeUnit.SECONDS));
	}
}
