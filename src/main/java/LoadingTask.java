import java.util.TimerTask;

final class LoadingTask extends TimerTask {

	private final LoadingForm xLoadingForm;

	LoadingTask(LoadingForm xLoadingForm) {

		this.xLoadingForm = xLoadingForm;

	}

	public final void run() {

		// Runs once on the timer thread. When showAlphabets is true it loads smileys, and
		// alphabets otherwise.
		if (LoadingForm.isShowAlphabets(xLoadingForm)) {

			LoadingForm.loadSmileys(xLoadingForm);

		} else {

			xLoadingForm.loadAlphabets();
		}

	}
}
