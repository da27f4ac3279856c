/*
 * Shows 25 colour swatches in a form and records which colour the user picks. The constructor
 * builds one PaletteSwatchItem per RGB triple in swatchColors and appends them in table order. The
 * static select method takes a swatch from this form, finds it by reference identity and copies
 * its triple into the public red, green and blue fields. The other static accessors hand the
 * midlet, the return screen and the precomputed size to the swatch items. The Back command only
 * switches the display back to the screen that opened the picker.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Acts as its own CommandListener, so commandAction here receives every command added to the form.
 */
public final class ColorPickerForm extends Form implements CommandListener {
    /**
     * Kept so that Back can switch screens and so getMidlet can hand it to the swatch items.
     */
    private FunSMS midlet;
    /**
     * Screen shown again when Back is chosen; getReturnScreen also exposes it.
     */
    private BannerForm returnScreen;

    private Command backCommand;
    /**
     * Swatch N is built from triple N-1 of swatchColors, and select maps it back to that same
     * triple by identity, so each field must keep the item it was constructed with.
     */
    private PaletteSwatchItem swatch1;
    private PaletteSwatchItem swatch2;
    private PaletteSwatchItem swatch3;
    private PaletteSwatchItem swatch4;
    private PaletteSwatchItem swatch5;
    private PaletteSwatchItem swatch6;
    private PaletteSwatchItem swatch7;
    private PaletteSwatchItem swatch8;
    private PaletteSwatchItem swatch9;
    private PaletteSwatchItem swatch10;
    private PaletteSwatchItem swatch11;
    private PaletteSwatchItem swatch12;
    private PaletteSwatchItem swatch13;
    private PaletteSwatchItem swatch14;
    private PaletteSwatchItem swatch15;
    private PaletteSwatchItem swatch16;
    private PaletteSwatchItem swatch17;
    private PaletteSwatchItem swatch18;
    private PaletteSwatchItem swatch19;
    private PaletteSwatchItem swatch20;
    private PaletteSwatchItem swatch21;
    private PaletteSwatchItem swatch22;
    private PaletteSwatchItem swatch23;
    private PaletteSwatchItem swatch24;
    private PaletteSwatchItem swatch25;
    /**
     * Public flag taken as given from the constructor argument.
     */
    public boolean selectingBackground;
    /**
     * Shorter of the form's width and height, measured once in the constructor and read only
     * through getSize.
     */
    private int size;
    /**
     * The chosen colour; each component starts at 128 and changes only when select matches one of
     * this form's swatches.
     */
    public int red = 128, green = 128, blue = 128;
   /**
    * Flat table of 75 components read as 25 consecutive RGB triples; swatch k uses indices 3(k-1),
    * 3(k-1)+1 and 3(k-1)+2, so swatch 9 uses 24, 25 and 26. The constructor and select both depend
    * on this order.
    */
   private int[] swatchColors = new int[]{
    255, 128, 128, 255, 255, 128, 0, 255, 128, 128, 255, 255, 0, 128, 255,
        255, 128, 255, 255, 0, 0, 255, 255, 0, 0, 128, 192, 128, 128, 192,
        128, 64, 64, 255, 128, 64, 0, 64, 128, 128, 128, 255, 128, 0, 64,
        128, 0, 0, 255, 128, 0, 0, 0, 255, 64, 0, 0, 0, 64, 64, 0, 0, 64,
        128, 128, 128, 64, 0, 64, 255, 255, 255, 0, 0, 0
     };
    public ColorPickerForm(FunSMS midlet, BannerForm returnScreen,
            boolean selectingBackground) {
        super("Choose Color");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.selectingBackground = selectingBackground;
        backCommand = new Command("Back", Command.BACK, 1);
        // Takes the smaller screen dimension, so a 240 by 320 form gives a size of 240.
        size = (getWidth() >= getHeight() ? getHeight() : getWidth());

        // Requests a garbage collection before the 25 items are allocated.
        System.gc();
        
        // Items are appended in triple order, so the on-screen order follows the table.
        swatch1 = new PaletteSwatchItem(this, swatchColors[0], swatchColors[1], swatchColors[2]);
        this.append(swatch1);

        swatch2 = new PaletteSwatchItem(this, swatchColors[3], swatchColors[4], swatchColors[5]);
        this.append(swatch2);

        swatch3 = new PaletteSwatchItem(this, swatchColors[6], swatchColors[7], swatchColors[8]);
        this.append(swatch3);

        swatch4 = new PaletteSwatchItem(this, swatchColors[9], swatchColors[10], swatchColors[11]);
        this.append(swatch4);

        swatch5 = new PaletteSwatchItem(this, swatchColors[12], swatchColors[13], swatchColors[14]);
        this.append(swatch5);

        swatch6 = new PaletteSwatchItem(this, swatchColors[15], swatchColors[16], swatchColors[17]);
        this.append(swatch6);

        swatch7 = new PaletteSwatchItem(this, swatchColors[18], swatchColors[19], swatchColors[20]);
        this.append(swatch7);

        swatch8 = new PaletteSwatchItem(this, swatchColors[21], swatchColors[22], swatchColors[23]);
        this.append(swatch8);


        swatch9 = new PaletteSwatchItem(this, swatchColors[24], swatchColors[25], swatchColors[26]);
        this.append(swatch9);

        swatch10 = new PaletteSwatchItem(this, swatchColors[27], swatchColors[28], swatchColors[29]);
        this.append(swatch10);

        swatch11 = new PaletteSwatchItem(this, swatchColors[30], swatchColors[31], swatchColors[32]);
        this.append(swatch11);

        swatch12 = new PaletteSwatchItem(this, swatchColors[33], swatchColors[34], swatchColors[35]);
        this.append(swatch12);

        swatch13 = new PaletteSwatchItem(this, swatchColors[36], swatchColors[37], swatchColors[38]);
        this.append(swatch13);

        swatch14 = new PaletteSwatchItem(this, swatchColors[39], swatchColors[40], swatchColors[41]);
        this.append(swatch14);

        swatch15 = new PaletteSwatchItem(this, swatchColors[42], swatchColors[43], swatchColors[44]);
        this.append(swatch15);

        swatch16 = new PaletteSwatchItem(this, swatchColors[45], swatchColors[46], swatchColors[47]);
        this.append(swatch16);

        swatch17 = new PaletteSwatchItem(this, swatchColors[48], swatchColors[49], swatchColors[50]);
        this.append(swatch17);

        swatch18 = new PaletteSwatchItem(this, swatchColors[51], swatchColors[52], swatchColors[53]);
        this.append(swatch18);

        swatch19 = new PaletteSwatchItem(this, swatchColors[54], swatchColors[55], swatchColors[56]);
        this.append(swatch19);

        swatch20 = new PaletteSwatchItem(this, swatchColors[57], swatchColors[58], swatchColors[59]);
        this.append(swatch20);
        
        swatch21 = new PaletteSwatchItem(this, swatchColors[60], swatchColors[61], swatchColors[62]);
        this.append(swatch21);

        swatch22 = new PaletteSwatchItem(this, swatchColors[63], swatchColors[64], swatchColors[65]);
        this.append(swatch22);

        swatch23 = new PaletteSwatchItem(this, swatchColors[66], swatchColors[67], swatchColors[68]);
        this.append(swatch23);

        swatch24 = new PaletteSwatchItem(this, swatchColors[69], swatchColors[70], swatchColors[71]);
        this.append(swatch24);

        swatch25 = new PaletteSwatchItem(this, swatchColors[72], swatchColors[73], swatchColors[74]);
        this.append(swatch25);

        // Back is the only command on the form; the swatches add none here.
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Only backCommand is handled; any other command reaching this listener is ignored.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.setDisplayable(returnScreen);
        }
    }

    /**
     * Compares the given item against each swatch field in turn and copies the matching triple
     * into red, green and blue. An item that is not one of this form's swatches matches no branch
     * and leaves the colour unchanged. Nothing is repainted and the screen does not change. The
     * return value is always 0.
     */
    static int select(ColorPickerForm form, PaletteSwatchItem swatch) {

        // The chain stops at the first reference match, so the offset is 3(k-1) for swatch k;
        // swatch 1 reads indices 0 to 2.
        if (swatch == form.swatch1) {
            form.red = form.swatchColors[0];
            form.green = form.swatchColors[1];
            form.blue = form.swatchColors[2];
        } else if (swatch == form.swatch2) {
            form.red = form.swatchColors[3];
            form.green = form.swatchColors[4];
            form.blue = form.swatchColors[5];
        } else if (swatch == form.swatch3) {
            form.red = form.swatchColors[6];
            form.green = form.swatchColors[7];
            form.blue = form.swatchColors[8];
        } else if (swatch == form.swatch4) {
            form.red = form.swatchColors[9];
            form.green = form.swatchColors[10];
            form.blue = form.swatchColors[11];
        } else if (swatch == form.swatch5) {
            form.red = form.swatchColors[12];
            form.green = form.swatchColors[13];
            form.blue = form.swatchColors[14];
        } else if (swatch == form.swatch6) {
            form.red = form.swatchColors[15];
            form.green = form.swatchColors[16];
            form.blue = form.swatchColors[17];
        } else if (swatch == form.swatch7) {
            form.red = form.swatchColors[18];
            form.green = form.swatchColors[19];
            form.blue = form.swatchColors[20];
        } else if (swatch == form.swatch8) {
            form.red = form.swatchColors[21];
            form.green = form.swatchColors[22];
            form.blue = form.swatchColors[23];
        } else if (swatch == form.swatch9) {
            form.red = form.swatchColors[24];
            form.green = form.swatchColors[25];
            form.blue = form.swatchColors[26];
        } else if (swatch == form.swatch10) {
            form.red = form.swatchColors[27];
            form.green = form.swatchColors[28];
            form.blue = form.swatchColors[29];
        } else if (swatch == form.swatch11) {
            form.red = form.swatchColors[30];
            form.green = form.swatchColors[31];
            form.blue = form.swatchColors[32];
        } else if (swatch == form.swatch12) {
            form.red = form.swatchColors[33];
            form.green = form.swatchColors[34];
            form.blue = form.swatchColors[35];
        } else if (swatch == form.swatch13) {
            form.red = form.swatchColors[36];
            form.green = form.swatchColors[37];
            form.blue = form.swatchColors[38];
        } else if (swatch == form.swatch14) {
            form.red = form.swatchColors[39];
            form.green = form.swatchColors[40];
            form.blue = form.swatchColors[41];
        } else if (swatch == form.swatch15) {
            form.red = form.swatchColors[42];
            form.green = form.swatchColors[43];
            form.blue = form.swatchColors[44];
        } else if (swatch == form.swatch16) {
            form.red = form.swatchColors[45];
            form.green = form.swatchColors[46];
            form.blue = form.swatchColors[47];
        } else if (swatch == form.swatch17) {
            form.red = form.swatchColors[48];
            form.green = form.swatchColors[49];
            form.blue = form.swatchColors[50];
        } else if (swatch == form.swatch18) {
            form.red = form.swatchColors[51];
            form.green = form.swatchColors[52];
            form.blue = form.swatchColors[53];
        } else if (swatch == form.swatch19) {
            form.red = form.swatchColors[54];
            form.green = form.swatchColors[55];
            form.blue = form.swatchColors[56];
        } else if (swatch == form.swatch20) {
            form.red = form.swatchColors[57];
            form.green = form.swatchColors[58];
            form.blue = form.swatchColors[59];
        } else if (swatch == form.swatch21) {
            form.red = form.swatchColors[60];
            form.green = form.swatchColors[61];
            form.blue = form.swatchColors[62];
        } else if (swatch == form.swatch22) {
            form.red = form.swatchColors[63];
            form.green = form.swatchColors[64];
            form.blue = form.swatchColors[65];
        } else if (swatch == form.swatch23) {
            form.red = form.swatchColors[66];
            form.green = form.swatchColors[67];
            form.blue = form.swatchColors[68];
        } else if (swatch == form.swatch24) {
            form.red = form.swatchColors[69];
            form.green = form.swatchColors[70];
            form.blue = form.swatchColors[71];
        } else if (swatch == form.swatch25) {
            form.red = form.swatchColors[72];
            form.green = form.swatchColors[73];
            form.blue = form.swatchColors[74];
        }

        // Constant result; it carries no information about whether a swatch matched.
        return 0;
    }

    /**
     * The static accessors let PaletteSwatchItem read this form's private state.
     */
    static int getSize(ColorPickerForm form) {
        return form.size;
    }

    static FunSMS getMidlet(ColorPickerForm form) {
        return form.midlet;
    }

    static BannerForm getReturnScreen(ColorPickerForm form) {
        return form.returnScreen;
    }
}
