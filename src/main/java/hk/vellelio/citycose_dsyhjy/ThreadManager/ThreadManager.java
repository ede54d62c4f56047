/*
 * Holds one process-wide cached thread pool, and callers submit their background work through
 * getThreadProxyPool.
 */
package hk.vellelio.citycose_dsyhjy.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

	private static final ExecutorService threadProxyPool = Executors.newCachedThreadPool();

	public static ExecutorService getThreadProxyPool() {
		return threadProxyPool;
	}
}
