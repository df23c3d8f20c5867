package talk.engine;

/**
 * A null third field means the receipt was taken. Otherwise all four report its error.
 */
public class ReceiptRunnable implements Runnable {
    private String first = null;
    private String second = null;
    private String third = null;
    private String fourth = null;

    public ReceiptRunnable(String str, String str2, String str3, String str4) {
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.fourth = str4;
    }

    @Override
    public void run() {
        // Only the third field decides; first and second are passed in both cases, fourth only
        // with an error.
        if (this.third == null) {
            EngineHolder.engine.onReceiptResult(this.first, this.second);
        } else {
            EngineHolder.engine.onReceiptError(this.first, this.second, this.third, this.fourth);
        }
    }
}
