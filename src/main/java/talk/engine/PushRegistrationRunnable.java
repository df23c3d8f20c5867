package talk.engine;

/**
 * Tells the UI listener whether the server took the push registration, with its id on success.
 */
public class PushRegistrationRunnable implements Runnable {
    private boolean registered = false;
    private String regId = null;

    public PushRegistrationRunnable(String regId, boolean registered) {
        this.regId = regId;
        this.registered = registered;
    }

    @Override
    public void run() {
        // The id is dropped on failure, since onPushRegistrationFailed takes no arguments.
        if (this.registered) {
            EngineHolder.engine.onPushRegistered(this.regId);
        } else {
            EngineHolder.engine.onPushRegistrationFailed();
        }
    }
}
