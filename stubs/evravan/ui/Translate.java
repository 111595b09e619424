/*
 * Stand-in for the evravan host program, which no registry serves: no translations ship, so a
 * key "Plugin:Text" gives the text after the colon.
 */
package evravan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import buoy.widget.BButton;

public class Translate {
	/** A button labelled from key whose click calls listener.method(). */
	public static BButton button(String key, final Object listener, final String method) {
		BButton button = new BButton(key.substring(key.indexOf(':') + 1));
		((AbstractButton) button.getComponent()).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					listener.getClass().getMethod(method).invoke(listener);
				} catch (Exception ex) {
					throw new RuntimeException("Translate.button: " + ex, ex);
				}
			}
		});
		return button;
	}
}
