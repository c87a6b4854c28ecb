/*
 * Runs submitted Runnables on a fixed pool sized at construction; tasks beyond that many threads
 * wait in the pool's queue.
 */
package hk.taldazo.vanke.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 固定线程数的线程池 */
public class TaskExecutor {
	private final ExecutorService executor;

	public TaskExecutor(int threads) {
		executor = Executors.newFixedThreadPool(threads);
	}

	public void executeTask(Runnable task) {
		executor.execute(task);
	}
}
