import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 *A Form that lets the user mix a color from red, green and blue gauges.
 */
public final class ColorEditorForm extends Form implements CommandListener,
	ItemStateListener {

    /**
     *Reference to MIDlet class
     */
    private FunSMS midlet;
        /**
     *Used to hold the red component of the selected color
     */
    private int red=0;

    /**
     *Used to hold the green component of the selected color
     */
    private int green=0;

    /**
     *Used to hold the blue component of the selected color
     */
    private int blue=0;

    /**
     *Reference used to return back to the calling screen
     */
    private BannerForm callback;
    
    /**
     *Command used to indicates that the operation should be executed
     */
    private Command okCommand;
    
    /**
     *Command used to indicate that the operation should be aborted
     */
    private Command cancelCommand;
    private int previewWidth=20;
    /**
     *Holds the height of the color preview
     */
    private int previewHeight=40;
    private  ColorPreviewItem previewItem;
    
    /**
     *Holds the reference for the Gauge object used to set the red color component
     */
    private Gauge redGauge;
    private  Gauge greenGauge;
    private Gauge blueGauge;
    
    /**
     *Indicates whether the color is to be applied as the background or as the
     foreground
     */
    private boolean selectingBackground;
	/**
	 * Creates a new <code>ColorEditorForm</code> instance
	 * @param midlet the MIDlet that switches the displayed screens
	 * @param callback the screen that receives the color and is returned to
	 * @param red the initial red component
	 * @param green the initial green component
	 * @param blue the initial blue component
	 * @param selectingBackground whether the color is for the background
	 */
	public ColorEditorForm(FunSMS midlet,BannerForm callback, int red, int green, int blue, boolean selectingBackground) {
            super ("Color");
            this.midlet=midlet;
            this.callback=callback;
            this.red=red;
            this.green=green;
            this.blue=blue;
            this.selectingBackground=selectingBackground;

            // The preview spans the full form width; its height stays at the 40-pixel default.
            previewWidth=getWidth();
            previewItem =new ColorPreviewItem (this);
            this.append("\n");
            this.append(previewItem);
            this.append("\n");
            // Each gauge runs from 0 to 255, one step per 8-bit color level, so initial values
            // should lie in that range.
            redGauge=new Gauge("Red",true,255,this.red);
            greenGauge=new Gauge("Green",true,255,this.green);
            blueGauge=new Gauge("Blue",true,255,this.blue);
            append(redGauge);
            append(greenGauge);
            append(blueGauge);
            // Registered after all gauges are appended, so a change to any of them reaches
            // itemStateChanged.
            setItemStateListener(this);
            okCommand=new Command("OK", Command.OK, 1);
            cancelCommand=new Command("Cancel", Command.BACK, 1);
            addCommand(okCommand);
            addCommand(cancelCommand);
            setCommandListener(this);
	}
    /**
     * OK applies the current components to the background or foreground of the calling BannerForm.
     * Cancel returns without changing it. Both go back to the same screen.
     */
    public final void commandAction(Command cmd, Displayable display) {
        if (cmd==okCommand) {
            if (selectingBackground) {
                 callback.setBackgroundColor(red, green,blue);
            }
            else {
                callback.setForegroundColor(red,green,blue);
            }
            midlet.setDisplayable(callback);
        }
        else if (cmd==cancelCommand) {
            midlet.setDisplayable(callback);
        }
    }
	
	/**
	 * This method is part of the <code>ItemStateListener</code>
	 * interface.  It is triggered any time a Gauge is changed so that
	 * the new colors can be rendered.
	 * @param item the Item that was changed
	 */
	public final void itemStateChanged(Item item) {
		// Only the moved gauge is reread; the other two components keep their last values.
		if (item==redGauge) {
                    red=redGauge.getValue();
		}
		else if (item==greenGauge) {
			green=greenGauge.getValue();
		}
		else if (item==blueGauge) {
			blue=blueGauge.getValue();
		}

		// Repainted after every change, so the preview always shows all three current components.
		previewItem.setColor(red, green, blue);
	}

    /**
     * These static accessors expose the private fields to other classes in the package. Each
     * setter returns the value it stored.
     */
    static int getPreviewHeight(ColorEditorForm form) {
        return form.previewHeight;
    }

    static int getPreviewWidth(ColorEditorForm form) {
        return form.previewWidth;
    }

    static int getRed(ColorEditorForm form) {
        return form.red;
    }

    static int getGreen(ColorEditorForm form) {
        return form.green;
    }

    static int getBlue(ColorEditorForm form) {
        return form.blue;
    }

    static int setRed(ColorEditorForm form, int value) {
        return form.red = value;
    }

    static int setGreen(ColorEditorForm form, int value) {
        return form.green = value;
    }

    static int setBlue(ColorEditorForm form, int value) {
        return form.blue = value;
    }




}
