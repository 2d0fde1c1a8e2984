/*
 * Pairs a reentrant lock with a public int counter that callers update themselves.
 */
package app.internal.support;

import java.util.concurrent.locks.ReentrantLock;

public final class LockCounter {
public final ReentrantLock lock = new ReentrantLock();
public int count;
}
