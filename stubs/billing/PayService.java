package billing;

/**
 * A small stand-in for the payment service that coin top-ups are paid through (the app holds no
 * payment SDK). No payment is ever made: every request answers unpaid, unless a test has set the
 * answer with setAnswerForTest.
 */
public final class PayService {

	private static boolean paid;

	private PayService() {
	}

	/** Asks to pay money (yuan); true when it was paid. */
	public static boolean pay(String money) {
		return paid;
	}

	/** For tests only: the answer pay gives from now on. */
	public static void setAnswerForTest(boolean paid) {
		PayService.paid = paid;
	}
}
