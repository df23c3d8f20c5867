/*
 * Delivers a connection state number to the listener's setStatusCode on the handler thread.
 */
package talk.engine;

public class StateChangeRunnable implements Runnable {
    private int state;

    public StateChangeRunnable(int i) {
        this.state = i;
    }

    @Override
    public void run() {
        EngineHolder.engine.setStatusCode(this.state);
    }
}
