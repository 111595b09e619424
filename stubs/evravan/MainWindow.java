/*
 * Stand-in for the evravan host program, which no registry serves: a main window with two viewers
 * and a dock for dockable widgets.
 */
package evravan;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import evravan.ui.DefaultDockableWidget;

public class MainWindow extends JFrame {
	protected JPanel dock = new JPanel(new GridLayout(0, 1));

	public MainWindow() {
		super("evravan");
		JPanel viewers = new JPanel(new GridLayout(1, 2, 4, 4));
		viewers.add(new ViewerCanvas());
		viewers.add(new ViewerCanvas());
		getContentPane().add(viewers, BorderLayout.CENTER);
		getContentPane().add(dock, BorderLayout.EAST);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	public void dock(DefaultDockableWidget widget) {
		dock.add(widget.getComponent());
		pack();
	}
}
