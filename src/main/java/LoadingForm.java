/*
 * Shows an image above a gauge, then loads a SmileyForm on a timer so the form appears before the
 * loading work starts. The constructor schedules one LoadingTask 50 ms ahead; the task checks
 * isShowSmileys and calls loadSmileys or loadAlphabets. Each loader adds one image per number,
 * advancing the gauge after each, then displays the filled form and cancels the timer.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public final class LoadingForm extends Form {

	private FunSMS app;

	private MessageComposer composer;

	private EffectsList backScreen;

	private int progress;

	private Gauge progressGauge;

	private Image gaugeImage;

	private SmileyForm smileyForm;

	private Timer timer;

	private boolean showSmileys;

	public LoadingForm(FunSMS app, MessageComposer composer,
			EffectsList backScreen, String title, String gaugeLabel,
			int initialValue, int maxValue, boolean showSmileys) {

		super(title);
		this.app = app;
		this.composer = composer;
		this.backScreen = backScreen;
		progress = 0;
		this.showSmileys = showSmileys;

		// The gauge is non-interactive and starts at 0; the caller's maxValue should cover 30
		// steps for smileys or 27 for alphabets.
		progressGauge = new Gauge(gaugeLabel, false, maxValue, 0);

		try {

			gaugeImage = Image.createImage("/gauge.png");

		} catch (IOException eTimer) {
		}
		this.append(new ImageItem(null, gaugeImage, ImageItem.LAYOUT_CENTER, null));
		this.append(progressGauge);
		LoadingTask loadingTask = new LoadingTask(this);
		timer = new Timer();
		timer.schedule(loadingTask, 50);

	}

	private void advanceGauge() {

		progress++;
		progressGauge.setValue(progress);
	}

	public final void loadAlphabets() {

		smileyForm = new SmileyForm("Alphabets", app, composer, backScreen,
				true);
		// Numbers 70 to 96 give 27 items, which SmileyForm labels 1 to 27.
		for (int i = 70; i <= 96; i++) {

			smileyForm.addSmiley(i);
			this.advanceGauge();
		}
		app.setDisplayable(smileyForm);
		timer.cancel(); // its one task is done
	}

	/**
	 * Static accessors let LoadingTask read the flag and start loading without wider access to the
	 * form's fields.
	 */
	static boolean isShowSmileys(LoadingForm x) {

		return x.showSmileys;
	}

	static void loadSmileys(LoadingForm x) {

		System.gc();
		x.smileyForm = new SmileyForm("Smileys", x.app, x.composer,
				x.backScreen, false);
		// Numbers 11 to 40 give 30 items, which SmileyForm labels 1 to 30.
		for (int i = 11; i <= 40; i++) {

			x.smileyForm.addSmiley(i);
			x.advanceGauge();
		}
		x.app.setDisplayable(x.smileyForm);
		x.timer.cancel(); // its one task is done
	}

}
