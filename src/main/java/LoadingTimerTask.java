import java.util.TimerTask;

final class LoadingTimerTask extends TimerTask {

	private final LoadingForm owner;

	LoadingTimerTask(LoadingForm owner) {
		this.owner = owner;
	}

	/**
	 * A true flag (set for the smileys by the caller) selects loadSmileys; otherwise loadAlphabets runs.
	 */
	public final void run() {
		if (LoadingForm.isShowSmileys(owner))
			LoadingForm.loadSmileys(owner);
		else owner.loadAlphabets();
	}
}
