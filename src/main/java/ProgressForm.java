/*
 * Shows a logo and a progress gauge while a symbol picker is filled in the background. The
 * constructor schedules a one-shot ProgressTask 50 ms later. That task reads forSmileys and calls
 * either showSmileys or showAlphabets. Each of these loads its symbols into a new SymbolPicker,
 * steps the gauge once per symbol, displays the picker and then cancels the timer.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public final class ProgressForm extends Form {

    private FunSMS midlet;
    private MessageComposer controller;
    private EffectsList backScreen;
    private Gauge gauge;
    private int progress;
    private SymbolPicker symbolForm;
    private Timer timer;
    private Image gaugeImage;
    private boolean forSmileys;

    public ProgressForm(FunSMS midlet, MessageComposer controller,
            EffectsList backScreen, String title, String gaugeLabel, int ignored,
            int maxValue, final boolean forSmileys) {
        super(title);

        this.midlet = midlet;
        this.controller = controller;
        this.backScreen = backScreen;
        progress = 0;
        this.forSmileys = forSmileys;

        // Non-interactive gauge from 0 to maxValue, where each loaded symbol raises the value by
        // one: 27 steps for alphabets and 30 for smileys.
        gauge = new Gauge(gaugeLabel, false, maxValue, 0);
        // Setting image resources
        try {
            gaugeImage = Image.createImage("/gauge.png");
        } catch (IOException iox) {
            // do nothing
        }
        append(new ImageItem(null, gaugeImage, ImageItem.LAYOUT_CENTER, null));
        append(gauge);
        final ProgressTask timerTask = new ProgressTask(this);
        // Instantiate one time timer
        timer = new Timer();
        // The 50 ms delay lets the constructor return before the loading starts on the timer's own
        // thread.
        timer.schedule(timerTask, 50);
    }

    private void advanceProgress() {
        progress++;
        gauge.setValue(progress);
    }

    public final void showAlphabets() {
        symbolForm = new SymbolPicker("Alphabets", midlet, controller,
                backScreen, true);
        // Alphabets coding
        for (int i = 70; i <= 96; i++) {// 27 items
            symbolForm.addSymbol(i);
            this.advanceProgress();
        }
        midlet.setDisplayable(symbolForm);
        timer.cancel(); // its one task is done
    }

    static boolean isForSmileys(ProgressForm form) {
        return form.forSmileys;
    }

    static void showSmileys(ProgressForm form) {
        System.gc(); // Make sure that memory of phone is fresh and big
        form.symbolForm = new SymbolPicker("Smileys", form.midlet,
                form.controller, form.backScreen, false);
        // Smileys coding.
        for (int i = 11; i <= 40; i++) {// 30 items
            form.symbolForm.addSymbol(i);
            form.advanceProgress();
        }

        form.midlet.setDisplayable(form.symbolForm);
        form.timer.cancel(); // its one task is done
    }
}
