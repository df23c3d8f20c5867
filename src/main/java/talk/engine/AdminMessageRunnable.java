package talk.engine;

/**
 * Carries an admin message to the UI listener's onAdminMessage.
 */
public class AdminMessageRunnable implements Runnable {
    private String userName;

    public AdminMessageRunnable(String str) {
        this.userName = str;
    }

    @Override
    public void run() {
        EngineHolder.engine.onAdminMessage(this.userName);
    }
}
