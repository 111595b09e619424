/*
 * Stand-in for the evravan host program, which no registry serves: a titled panel that a main
 * window docks.
 */
package evravan.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import buoy.widget.Widget;

public class DefaultDockableWidget extends Widget {
	public DefaultDockableWidget() {
		super(new JPanel(new BorderLayout()));
	}

	public void setLabel(String label) {
		component.setBorder(BorderFactory.createTitledBorder(label));
	}

	public void setContent(Widget content) {
		component.removeAll();
		component.add(content.getComponent(), BorderLayout.NORTH);
	}
}
