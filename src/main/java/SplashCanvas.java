/*
 * Full-screen splash that paints a centered logo on black and leaves after two seconds or at the
 * first key or pointer press. A one-shot timer runs SettingsCheckTask after 2000 ms. The press
 * handlers cancel that timer and pick the next screen themselves: a PasswordForm when Setting[4]
 * is "Enabled", otherwise the chat screen. Static accessors expose the midlet, chat screen and
 * menu screen fields to other classes in the package.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private FunSMS midlet;
    private ChatSessionForm chatScreen;
    private PasswordForm menuScreen;
    private Image logo;
    private int width;
    private int height;
    private Font font;
    private Timer timer;

    public SplashCanvas(FunSMS midlet, ChatSessionForm chatScreen) {
        this.midlet = midlet;
        this.chatScreen = chatScreen;
        // Full-screen mode is set before the size is read, so the stored width and height can
        // include the area otherwise kept for title and commands.
        setFullScreenMode(true);

        width = getWidth();
        height = getHeight();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        // Setting image resources
        try {
            logo = Image.createImage("/botpng.png");
        } catch (IOException iox) {
        }
        // The logo is shrunk only when it is wider than the shorter screen side, and then to a
        // square of that side: on a 240x320 screen, a 300-pixel-wide logo becomes 240x240.
        final int dimension
                = (getWidth() < getHeight()) ? getWidth() : getHeight();
        if (dimension < logo.getWidth()) {
            // scale the image
            logo = midlet.rescaleImage(logo, dimension, dimension);
        }
        // Start a timer that leaves the splash screen.
        final SettingsCheckTask timerTask = new SettingsCheckTask(this);
        // Instantiate one time timer
        timer = new Timer();
        timer.schedule(timerTask, 2000);
    }

    // Handling input
    // Any key or pointer press leaves the splash screen at once.
    protected final void keyPressed(int keyCode) {
        // Cancelling first keeps the scheduled task from also switching screens after this handler
        // has done so.
        timer.cancel();
        if (midlet.Setting[4].equals("Enabled")) {
            menuScreen = new PasswordForm(midlet, chatScreen);
            midlet.setDisplayable(menuScreen);
        } else {
            midlet.setDisplayable(chatScreen);
        }
    }

    protected final void pointerPressed(int x, int y) {
        timer.cancel();
        if (midlet.Setting[4].equals("Enabled")) {
            menuScreen = new PasswordForm(midlet, chatScreen);
            midlet.setDisplayable(menuScreen);
        } else {
            midlet.setDisplayable(chatScreen);
        }
    }

    protected final void keyReleased(int keyCode) {
        // do nothing
    }

    // Painting onto the Canvas
    public final void paint(Graphics g) {

        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height); // Clears the screen
        // Draw the logo.
        g.drawImage(logo, width / 2, height / 2, Graphics.HCENTER
                | Graphics.VCENTER);

    }

    static FunSMS getMidlet(SplashCanvas canvas) {
        return canvas.midlet;
    }

    /**
     * Stores the menu screen and returns the same instance, so a caller can assign it and use it
     * in one expression.
     */
    static PasswordForm setMenuScreen(SplashCanvas canvas,
            PasswordForm menuScreen) {
        canvas.menuScreen = menuScreen;
        return menuScreen;
    }

    static ChatSessionForm getChatScreen(SplashCanvas canvas) {
        return canvas.chatScreen;
    }

    static PasswordForm getMenuScreen(SplashCanvas canvas) {
        return canvas.menuScreen;
    }
}
