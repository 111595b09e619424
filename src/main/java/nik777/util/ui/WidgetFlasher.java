/*
 * Drives two Swing timers through one listener. flash starts a 500 ms blinker that swaps the
 * widgets between the flashing colour and their saved backgrounds. An optional one-shot stopper,
 * restarted by every flash, calls reset when it fires. paint runs on the event thread, reached
 * through invokeLater or the timers.
 */
package nik777.util.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import buoy.widget.Widget;

/** WidgetFlasher draws attention to a set of widgets by alternating their background between a
 * colour and their own, until reset or, with a timeout set, until the timeout has passed since
 * the last flash. Colours change on the event thread.
 */
public class WidgetFlasher implements ActionListener {
    /** The flashing colour */
    protected Color color;

    /** The widgets, and the background each had when added, at the same index */
    protected ArrayList widgets = new ArrayList();
    protected ArrayList backgrounds = new ArrayList();

    /** Alternates the colours while flashing */
    protected Timer blinker = new Timer(500, this);

    /** Ends the flashing after the timeout; null while no timeout is set */
    protected Timer stopper;

    /** True while the widgets show the flashing colour */
    protected boolean lit;

    public WidgetFlasher(Color color) {
        this.color = color;
    }

    public void add(Widget widget) {
        widgets.add(widget);
        // The colour is read once, here, so reset restores this value and not a later change to
        // the widget.
        backgrounds.add(widget.getBackground());
    }

    public void setTimeout(int ms) {
        // It fires once per restart, and actionPerformed tells it apart from blinker by its
        // source.
        stopper = new Timer(ms, this);
        stopper.setRepeats(false);
    }

    /** Start flashing, or restart the timeout when already flashing. */
    public void flash() {
        if (stopper != null) {
            // restart drops the pending expiry: with a 300 ms timeout, flashes at 0 and 200 ms end
            // the flashing at 500 ms.
            stopper.restart();
        }

        if (!blinker.isRunning()) {
            blinker.start();
            // Lights the widgets at once instead of after the blinker's first 500 ms tick.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    paint(true);
                }
            });
        }
    }

    /** Stop flashing and give every widget its own background back. */
    public void reset() {
        blinker.stop();

        if (stopper != null) {
            stopper.stop();
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                paint(false);
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == stopper) {
            reset();
        } else {
            // Each blinker tick flips lit, which paint records for the next tick.
            paint(!lit);
        }
    }

    protected void paint(boolean on) {
        lit = on;

        for (int x = 0; x < widgets.size(); x++) {
            ((Widget) widgets.get(x)).setBackground(on ? color : (Color) backgrounds.get(x));
        }
    }
}
