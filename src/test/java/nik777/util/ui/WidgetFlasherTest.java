/*
 * Times a 300 ms timeout against repeated flashes. Sleeps and an empty invokeAndWait let queued
 * paints run before each check.
 */
package nik777.util.ui;

import static org.junit.Assert.*;

import java.awt.Color;

import javax.swing.SwingUtilities;

import org.junit.Test;

import buoy.widget.BButton;

public class WidgetFlasherTest {
    @Test
    public void flashingStopsATimeoutAfterTheLastFlash() throws Exception {
        BButton button = new BButton("b");
        Color own = button.getBackground();
        WidgetFlasher flasher = new WidgetFlasher(Color.RED);
        flasher.add(button);
        flasher.setTimeout(300);

        flasher.flash();
        Thread.sleep(200);
        flasher.flash(); // restarts the timeout: it now ends at 500 ms
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> {});
        // At about 400 ms the widget is still lit, because the blinker's first tick is due at 500
        // ms.
        assertEquals(Color.RED, button.getBackground());

        // past the end of the timeout and past the blink at 1000 ms
        Thread.sleep(800);
        SwingUtilities.invokeAndWait(() -> {});
        // The stopper's reset at about 500 ms stopped the blinker and restored the saved colour.
        assertEquals(own, button.getBackground());
    }
}
