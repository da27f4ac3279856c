import java.util.TimerTask;

final class LoadingTask extends TimerTask {

	private final LoadingForm loadingForm;

	LoadingTask(LoadingForm loadingForm) {

		this.loadingForm = loadingForm;

	}

	public final void run() {

		// Runs once on the timer thread. When showSmileys is true it loads smileys, and
		// alphabets otherwise.
		if (LoadingForm.isShowSmileys(loadingForm)) {

			LoadingForm.loadSmileys(loadingForm);

		} else {

			loadingForm.loadAlphabets();
		}

	}
}
