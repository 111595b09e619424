/*
 * Stand-in for the evravan host program, which no registry serves: a view panel with no 3D in it.
 * Each new viewer shows a widget from every control registered with addViewerControl.
 */
package evravan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import evravan.view.ViewerControl;

public class ViewerCanvas extends JPanel {
	protected static ArrayList controls = new ArrayList();

	public static void addViewerControl(ViewerControl control) {
		controls.add(control);
	}

	public ViewerCanvas() {
		super(new BorderLayout());
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		for (int x = 0; x < controls.size(); x++) {
			bar.add(((ViewerControl) controls.get(x)).createWidget(this).getComponent());
		}
		add(bar, BorderLayout.NORTH);
		setBackground(Color.DARK_GRAY);
		setPreferredSize(new Dimension(320, 240));
	}
}
