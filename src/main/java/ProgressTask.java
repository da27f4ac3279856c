import java.util.TimerTask;

final class ProgressTask extends TimerTask {

        private final ProgressForm progressForm;

        ProgressTask(ProgressForm progressForm) {
            this.progressForm = progressForm;
        }

        public final void run() {
            // A true alphabetsFirst flag builds smileys, and false builds alphabets.
            if (ProgressForm.isAlphabetsFirst(progressForm)) {
                ProgressForm.showSmileys(progressForm);
            } else {
                progressForm.showAlphabets();
            }
        }
    }
