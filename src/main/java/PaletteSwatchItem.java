import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

// A color swatch item from which the user picks or edits a color.
final class PaletteSwatchItem extends ImageItem implements ItemCommandListener {
    private int red;
    private int green;
    private int blue;
    private int size;
    private Command chooseCommand;
    private Command okCommand;
    private ColorEditorForm editor;
    private final ColorPickerForm picker;

    public PaletteSwatchItem(ColorPickerForm colorPicker, final int redValue,
            final int greenValue, final int blueValue) {
        super(null, null, Item.LAYOUT_LEFT, null, Item.BUTTON);
        picker = colorPicker;

        // store the desired value of color into these variables
        red = redValue;
        green = greenValue;
        blue = blueValue;

        // size of each swatch
        size = ColorPickerForm.getSize(picker) / 5;

        // generate pixel data for the swatch
        final int[] rgbData = new int[size * size];

        // assemble the color using bit shift operation, with an alpha of 100.
        final int rgb = ((100) << 24) | (red << 16) | (green << 8) | blue;

        // write the pixel data into array of integers
        for (int i = 0; i <= rgbData.length - 1; i++) {
            rgbData[i] = rgb;
        }
        final Image image = Image.createRGBImage(rgbData, size, size, false);

        // create a new image for the swatch
        setImage(image);

        // add commands for choosing the color and selecting the default color
        this.chooseCommand = new Command("Choose RGB", Command.ITEM, 1);
        this.okCommand = new Command("OK", Command.ITEM, 1);
        addCommand(okCommand);
        // OK is the default command, so selecting the swatch applies the colour at once.
        setDefaultCommand(okCommand);
        addCommand(chooseCommand);
        setItemCommandListener(this);
    }

    public final void commandAction(final Command command, final Item item) {
        // when the choose rgb command is returned from item, this creates
        // the color selection form.
        final PaletteSwatchItem swatch = (PaletteSwatchItem) item;
        // Runs before either branch. The colour applied or edited below is read from the picker's
        // fields, not from this swatch's own.
        ColorPickerForm.select(picker, swatch);
        if (command == chooseCommand) {
            // Before launching intensive image manipulation operations, make sure
            // that as much memory as possible is available
            System.gc();
            // setup an editor for the RGB color value of the selected swatch
            editor = new ColorEditorForm(ColorPickerForm.getMidlet(picker),
                    ColorPickerForm.getReturnScreen(picker), picker.red, picker.green,
                    picker.blue, picker.selectingBackground);
            ColorPickerForm.getMidlet(picker).setDisplayable(editor);
        } else {
            // apply the chosen RGB values as background color
            if (picker.selectingBackground) {
                ColorPickerForm.getReturnScreen(picker).setBackgroundColor(picker.red,
                        picker.green, picker.blue);
            } else {
                // otherwise apply them as text color
                ColorPickerForm.getReturnScreen(picker).setForegroundColor(picker.red,
                        picker.green, picker.blue);
            }
            // Return back to the return screen
            ColorPickerForm.getMidlet(picker).setDisplayable(ColorPickerForm.getReturnScreen(picker));
        }
    }
}
