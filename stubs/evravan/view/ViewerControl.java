/*
 * Stand-in for the evravan host program, which no registry serves: a control that each viewer shows.
 */
package evravan.view;

import buoy.widget.Widget;

import evravan.ViewerCanvas;

public interface ViewerControl {
	Widget createWidget(ViewerCanvas view);

	String getName();
}
