/*
 * Stand-in for the evravan host program, which no registry serves: a toggle tool button. A user's
 * click sends a ValueChangedEvent; setSelected sends none.
 */
package evravan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import buoy.event.ValueChangedEvent;
import buoy.widget.Widget;

public class ToolButtonWidget extends Widget {
	public ToolButtonWidget(Icon icon) {
		super(new JToggleButton(icon));
		((JToggleButton) component).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispatchEvent(new ValueChangedEvent(ToolButtonWidget.this));
			}
		});
	}

	public void setSelected(boolean selected) {
		((JToggleButton) component).setSelected(selected);
	}
}
