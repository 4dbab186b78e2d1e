package bribefen.utility;

/**
 * A Runnable that carries one parameter and hands it to doRun.
 */
public abstract class RunnableEx implements Runnable {

	private Object param;

	/**
	 * Kept as given and handed to doRun on every run.
	 */
	public RunnableEx(Object param) {
		this.param = param;
	}

	public void run() {
		doRun(param);
	}

	protected abstract void doRun(Object param);
}
