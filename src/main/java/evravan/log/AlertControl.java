/*
 * Supplies a viewer toolbar button that opens the log plugin's alert view. Each button it creates
 * is registered with the shared flasher, and a click clears the button's toggle state before the
 * event goes to the logger.
 */
package evravan.log;

import evravan.ViewerCanvas;
import evravan.ui.ThemeManager;
import evravan.ui.ToolButtonWidget;
import evravan.view.ViewerControl;

import buoy.event.ValueChangedEvent;
import buoy.event.WidgetEvent;
import buoy.widget.Widget;

import nik777.util.ui.WidgetFlasher;

public class AlertControl implements ViewerControl {
	final LogPlugin logger;
	final WidgetFlasher flasher;
	final Object clickHandler = new Object() {
		public void processEvent(WidgetEvent ev) {
			// on click, turn off the toggle button and show the alerts
			((ToolButtonWidget)ev.getWidget()).setSelected(false);
			logger.viewAlerts(ev);
		}
	};
	
	public AlertControl(LogPlugin logger, WidgetFlasher flasher) {
		this.logger = logger;
		this.flasher = flasher;
	}
	
	public Widget createWidget(ViewerCanvas view) {
		System.out.println("creating new AlertControl");
		
		Widget theButton = new ToolButtonWidget(ThemeManager.getToolButton(this, "LogPlugin:alert"));
		// One handler object serves every button created here, so it finds the clicked button from
		// the event's widget.
		theButton.addEventLink(ValueChangedEvent.class, clickHandler);
		flasher.add(theButton);
		
		return theButton;
	}

	public String getName() {
		return "ALertControl";
	}
}
