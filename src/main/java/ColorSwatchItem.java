import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Color swatch item used for changing the banner colors
 */
final class ColorSwatchItem extends ImageItem implements ItemCommandListener {
		
	/** background rgb color. */
	private int r, g, b;
	private FunSMS app;
	private Command change;

	private String[] dat;
	private int y; 
	private int u;
	private final BannerForm bannerForm;

	public ColorSwatchItem(BannerForm bform, FunSMS app,
			int width, int height, String lay, String rec) {
		
		super(lay, null, Item.LAYOUT_LEFT, lay, Item.BUTTON);
		bannerForm = bform;
		// default color
		r = 0;
		g = 0;
		b = 0;
		
		this.app = app;
		
		y = width;
		u = height;
		dat = app.dbCenter.loadAllRecords(rec);
		if (dat != null) {		
			r = Integer.valueOf(dat[0]).intValue();
			g = Integer.valueOf(dat[1]).intValue();
			b = Integer.valueOf(dat[2]).intValue();			
		}
		//otherwise the defaults will be used, default back color is dark red and default fore is white

		else {

			dat = new String[3];
			
			if(rec.equals("foreg")){

			r = 255;
			g = 255;
			b = 255;

			}else{

			r = 128;
			g = 0;
			b = 0;

			}

			  dat[0] = String.valueOf(r);

			  dat[1] = String.valueOf(g);
			  dat[2] = String.valueOf(b);
			  app.dbCenter.replaceAllRecords(rec ,dat);

		}

		int[] newdata = new int[y*u]; // width*height];
		int hexValue = 100 << 24 | Integer.parseInt(dat[0]) << 16
			| Integer.parseInt(dat[1]) << 8 | Integer.parseInt(dat[2]);

		for (int i = 0;i <= (newdata.length -1);i++){
			newdata[i] = hexValue;
		}
			
		// create the swatch image
		setImage(Image.createRGBImage(newdata, y , u, false));
	
		change = new Command("Change", Command.OK, 1);
		addCommand(change);
		setDefaultCommand(change);

		setItemCommandListener(this);
	}
	
	/** Stores the red, green and blue values and redraws the swatch */
	public final void saveColor(String rec) {
		
		dat[0] = String.valueOf(r);
		dat[1] = String.valueOf(g);
		dat[2] = String.valueOf(b);

		app.dbCenter.saveAllRecords(rec, dat);
	
	int[] newdata = new int[y * u];

	int hexValue = 100 << 24 | Integer.parseInt(dat[0]) << 16
	| Integer.parseInt(dat[1]) << 8 | Integer.parseInt(dat[2]);

	for (int i = 0; i <= (newdata.length - 1); i++) {

	newdata[i] = hexValue;
	}

	// create the swatch image
	setImage(Image.createRGBImage(newdata, y, u, false));
	}

	/** Opens the color screen for the background or foreground swatch */
	public final void commandAction(Command c, Item i) {

	if (i == BannerForm.getBackgroundColor(bannerForm))
	bannerForm.showColorScreen(true);
	else if (i == BannerForm.getForegroundColor(bannerForm))
	bannerForm.showColorScreen(false);
	}
	
	static int setRed(ColorSwatchItem colorswatchitem, int x) {
		return colorswatchitem.r = x;
	}

	static int setGreen(ColorSwatchItem colorswatchitem, int x) {
		return colorswatchitem.g = x;
	}

	static int setBlue(ColorSwatchItem colorswatchitem, int x) {
		return colorswatchitem.b = x;
	}

	static int getRed(ColorSwatchItem colorswatchitem) {
		return colorswatchitem.r;
	}

	static int getGreen(ColorSwatchItem colorswatchitem) {
		return colorswatchitem.g;
	}

	static int getBlue(ColorSwatchItem colorswatchitem) {
		return colorswatchitem.b;
	}	

}
