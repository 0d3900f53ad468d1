/*
 * Runs a LoadingSpinner on a thread built once in the constructor: start starts that thread, and
 * stop asks the spinner to stop.
 */
package unnamed;

public class Worker {
    Thread thread;
    LoadingSpinner task;

    public Worker() {
        task = new LoadingSpinner();
        thread = new Thread(task);
    }

    public void start() {
        thread.start();
    }

    public void stop() {
        task.stop();
    }

    public AbstractScreen getTask() {
        return task;
    }
}
