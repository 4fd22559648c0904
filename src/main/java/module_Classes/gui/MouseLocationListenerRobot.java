package module_Classes.gui;

import java.awt.MouseInfo;
import java.awt.Point;

/**
 * Follows the position of the mouse pointer on the screen while it is resumed.
 * MainFrame resumes it on a mouse press and suspends it on the release, and reads
 * the last position while a border of the frame is dragged.
 */
public class MouseLocationListenerRobot implements Runnable {

	/**
	 * Polling period in milliseconds between two reads of the pointer position while resumed.
	 */
	private static final long FOLLOW_INTERVAL = 5;
	private Point mouseLocation = new Point(0, 0);
	private boolean isSuspended = true;
	private Thread followThread;

	public synchronized void resume() {
		isSuspended = false;
		// Read at once, so getMouseLocation is current right after the press, before the thread's
		// first poll.
		mouseLocation = MouseInfo.getPointerInfo().getLocation();
		// The thread is created only on the first resume; later resumes just wake it with
		// notifyAll.
		if (followThread == null) {
			followThread = new Thread(this, "MouseLocationListenerRobot");
			followThread.setDaemon(true);
			followThread.start();
		}
		notifyAll();
	}

	public synchronized void suspend() {
		isSuspended = true;
	}

	public synchronized Point getMouseLocation() {
		return new Point(mouseLocation);
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (this) {
					while (isSuspended) {
						// wait releases the monitor, so resume and suspend can still run while the
						// thread is parked.
						wait();
					}
					mouseLocation = MouseInfo.getPointerInfo().getLocation();
				}
				// Sleeping outside the synchronized block keeps getMouseLocation from waiting out
				// the interval.
				Thread.sleep(FOLLOW_INTERVAL);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
