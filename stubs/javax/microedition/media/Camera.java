package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VideoControl;

/**
 * The camera of the media stand-in (see Manager): its viewfinder is an Item that shows a drawn
 * frame, and a snapshot is that frame encoded as PNG.
 */
final class Camera implements VideoControl {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;

    private int frames;

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_GUI_PRIMITIVE) {
            throw new IllegalArgumentException("only USE_GUI_PRIMITIVE");
        }
        return new CustomItem(null) {
            protected int getMinContentWidth() {
                return WIDTH;
            }

            protected int getMinContentHeight() {
                return HEIGHT;
            }

            protected int getPrefContentWidth(int height) {
                return WIDTH;
            }

            protected int getPrefContentHeight(int width) {
                return HEIGHT;
            }

            protected void paint(Graphics g, int w, int h) {
                byte[] png = frame();
                g.drawImage(Image.createImage(png, 0, png.length), 0, 0,
                        Graphics.LEFT | Graphics.TOP);
            }
        };
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        if (imageType != null && !imageType.endsWith("png")) {
            throw new MediaException("only PNG snapshots");
        }
        return frame();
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
