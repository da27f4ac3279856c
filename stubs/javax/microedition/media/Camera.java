package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.VideoControl;

/**
 * The camera of the media stand-in (see Manager): its viewfinder is an Item that shows drawn
 * frames, and a snapshot is the frame it shows, encoded as PNG.
 */
final class Camera implements VideoControl {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;

    private int frames;

    private byte[] shown;
    private Timer timer;

    /** The viewfinder: an item that shows a new frame every half second. */
    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_GUI_PRIMITIVE) {
            throw new IllegalArgumentException("only USE_GUI_PRIMITIVE");
        }
        final ImageItem viewfinder = new ImageItem(null, null, ImageItem.LAYOUT_CENTER, "camera");
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                shown = frame();
                viewfinder.setImage(Image.createImage(shown, 0, shown.length));
            }
        }, 0, 500);
        return viewfinder;
    }

    /** Stops the viewfinder when the camera's player is closed. */
    void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        if (imageType != null && !imageType.endsWith("png")) {
            throw new MediaException("only PNG snapshots");
        }
        return shown != null ? shown : frame();
    }

    /** The frame the camera sees now: a sky, a sun and the frame's number. */
    private synchronized byte[] frame() {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x3070c0), 0, HEIGHT, new Color(0xa0d0f0)));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0xffd040));
        g.fillOval(WIDTH - 50, 10, 36, 36);
        g.setColor(new Color(0x408030));
        g.fillRect(0, HEIGHT - 30, WIDTH, 30);
        g.setColor(Color.WHITE);
        g.drawString("frame " + ++frames, 6, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
        return out.toByteArray();
    }
}
