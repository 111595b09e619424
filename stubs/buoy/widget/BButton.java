/*
 * Stand-in for the buoy UI toolkit, which no registry serves: a push button.
 */
package buoy.widget;

import javax.swing.JButton;

public class BButton extends Widget {
    public BButton(String text) {
        super(new JButton(text));
    }
}
