/*
 * Gets the outcome of a receipt submission; error and reason are null on success.
 */
package talk.game;

public interface PaymentReceiptListener
{
	public void onReceiptResult(String userId, String paymentToken, String error, String reason);
}
