/*
 * Runs once on the ProgressForm's timer thread and, from the form's forSmileys flag, fills and
 * shows either the smiley picker or the alphabet picker.
 */
import java.util.TimerTask;

final class ProgressTask extends TimerTask {

        private final ProgressForm progressForm;

        ProgressTask(ProgressForm progressForm) {
            this.progressForm = progressForm;
        }

        public final void run() {
            // A true forSmileys flag builds smileys, and false builds alphabets.
            if (ProgressForm.isForSmileys(progressForm)) {
                ProgressForm.showSmileys(progressForm);
            } else {
                progressForm.showAlphabets();
            }
        }
    }
