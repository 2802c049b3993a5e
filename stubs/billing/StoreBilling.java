/*
 * Stand-in for the app store's billing service, which is not rebuilt here: every purchase answers
 * unpaid. Only a test's own call to answerPaidForTest makes it answer paid.
 */
package billing;

public class StoreBilling
{
	private boolean paid;

	public void answerPaidForTest(boolean paid)
	{
		this.paid = paid;
	}

	public boolean purchase(int level)
	{
		return paid;
	}
}
