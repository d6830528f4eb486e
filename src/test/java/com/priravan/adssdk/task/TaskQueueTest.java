package com.priravan.adssdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

	@Test
	public void highPriorityQueueRunsTasksInOrderOneAtATime() throws Exception {
		final List<Integer> order = new Vector<Integer>();
		final AtomicInteger active = new AtomicInteger();
		final AtomicInteger maxActive = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(3);
		final AtomicInteger callbacks = new AtomicInteger();
		for (int i = 0; i < 3; i++) {
			final int n = i;
			HighPriorityTaskQueue.postWithCallback(new Runnable() {
				public void run() {
					maxActive.set(Math.max(maxActive.get(), active.incrementAndGet()));
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					order.add(n);
					active.decrementAndGet();
					done.countDown();
				}
			}, new TaskCallback() {
				public void onFinished() {
					callbacks.incrementAndGet();
				}
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList(0, 1, 2), order);
		assertEquals(1, maxActive.get());
		for (int i = 0; i < 100 && callbacks.get() < 3; i++) { // callbacks run on the main looper
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, callbacks.get());
	}

	@Test
	public void parallelQueueRunsTwoTasksAtOnce() throws Exception {
		final CyclicBarrier bothRunning = new CyclicBarrier(2);
		final CountDownLatch met = new CountDownLatch(2);
		for (int i = 0; i < 2; i++) {
			DelayedCallbackTaskQueue.postDelayed(new Runnable() {
				public void run() {
					try {
						bothRunning.await(5, TimeUnit.SECONDS);
						met.countDown();
					} catch (Exception e) {
					}
				}
			}, 0L);
		}
		assertTrue(met.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void delayedTaskIsCancelledByAppIdBeforeItRuns() throws Exception {
		final CountDownLatch started = new CountDownLatch(5);
		final CountDownLatch release = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) { // keep every worker of the queue busy
			DelayedTaskQueue.postDelayed(new Runnable() {
				public void run() {
					started.countDown();
					try {
						release.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
			}, 0L);
		}
		assertTrue(started.await(5, TimeUnit.SECONDS));
		final AtomicBoolean ran = new AtomicBoolean();
		DelayedTaskQueue.postDelayed(new Runnable() {
			public void run() {
				ran.set(true);
			}
		}, 42L);
		assertTrue(DelayedTaskQueue.getInstance().isScheduled(42L));
		assertTrue(DelayedTaskQueue.cancel(42L));
		assertFalse(DelayedTaskQueue.getInstance().isScheduled(42L));
		release.countDown();
		final CountDownLatch after = new CountDownLatch(1);
		DelayedTaskQueue.postDelayed(new Runnable() {
			public void run() {
				after.countDown();
			}
		}, 0L);
		assertTrue(after.await(5, TimeUnit.SECONDS));
		assertFalse(ran.get());
	}
}
