/*
 * Runs submitted tasks on a fixed pool of two threads, so at most two run at once and the rest
 * queue.
 */
package com.lormelix.xmpp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class XMPPAsync {

	private static final int THREAD_COUNT = 2;

	private final Executor mPool;

	public XMPPAsync() {
		mPool = Executors.newFixedThreadPool(THREAD_COUNT);
	}

	public void excute(Runnable command) {
		mPool.execute(command);
	}
}
