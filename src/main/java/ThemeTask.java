/*
 * Runs one step of a text animation on a StyledTextItem each time its timer fires. The step is
 * chosen by the mode fixed at construction, and it reads and writes the item's font, colors, line
 * counter and first line through its static accessors.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Font;

/**
 * Animates a StyledTextItem once per timer tick according to mode. Every tick ends in a repaint,
 * including unknown modes (modes 0 and 4 start no timer).
 */
final class ThemeTask extends TimerTask {

    private final StyledTextItem textItem;
    private int mode;

    ThemeTask(StyledTextItem textItem, int mode) {
        this.textItem = textItem;
        this.mode = mode;
    }

    public final void run() {
        switch (mode) {
        case 0:
        default:
            break;
        case 1: // Blinking text
            // Each tick flips the font between bold and plain with the same face and size, and any
            // font that is not bold, including an italic one, becomes bold.
            int face = StyledTextItem.getFont(textItem).getFace();
            int size = StyledTextItem.getFont(textItem).getSize();
            StyledTextItem.resetDelay(textItem, 0L);
            StyledTextItem.setPeriod(textItem, 500L);

            if (StyledTextItem.getFont(textItem).isBold())
                StyledTextItem.setFont(textItem, Font.getFont(face,
                        Font.STYLE_PLAIN, size));
            else
                StyledTextItem.setFont(textItem, Font.getFont(face,
                        Font.STYLE_BOLD, size));
            break;
        case 2: // Rainbow Background
            StyledTextItem.setBgRed(textItem, StyledTextItem
                    .getRandom(textItem).nextInt(256));
            // Each text channel is 255 minus the new random background channel, so a background of
            // 200 gets text of 55 and the two stay contrasting.
            StyledTextItem.setTextRed(textItem, 255 - StyledTextItem.getBgRed(textItem));
            StyledTextItem.setBgGreen(textItem, StyledTextItem.getRandom(textItem).nextInt(
                    256));
            StyledTextItem.setTextGreen(textItem, 255 - StyledTextItem
                    .getBgGreen(textItem));
            StyledTextItem.setBgBlue(textItem, StyledTextItem.getRandom(textItem).nextInt(256));
            StyledTextItem.setTextBlue(textItem, 255 - StyledTextItem
                    .getBgBlue(textItem));
        // Rainbow mode reaches this step as well, so its ticks also advance the shown line.
        case 3: // Cycling through the lines
            StyledTextItem.incrementCounter(textItem);
            // The counter wraps to 0 once it reaches the line count: with three lines it goes 1,
            // 2, 0, 1.
            if (StyledTextItem.getCounter(textItem) >= StyledTextItem.getLines(textItem).size())
                StyledTextItem.resetCounter(textItem, 0);
            StyledTextItem.setFirstLine(textItem, (String) StyledTextItem.getLines(textItem)
                    .elementAt(StyledTextItem.getCounter(textItem)));
            break;
        }
        StyledTextItem.requestRepaint(textItem);
    }

}
