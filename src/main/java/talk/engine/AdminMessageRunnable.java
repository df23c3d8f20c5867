package talk.engine;

/**
 * Carries an admin message to the UI listener's onAdminMessage.
 */
public class AdminMessageRunnable implements Runnable {
    private String message;

    public AdminMessageRunnable(String message) {
        this.message = message;
    }

    /**
     * The message, null included, reaches onAdminMessage unchanged.
     */
    @Override
    public void run() {
        EngineHolder.engine.onAdminMessage(this.message);
    }
}
