/*
 * Dockable panel with one button that draws attention to log messages. event() stores a reportable
 * message, enables the button and flashes it red when the message is visible; view() opens the log
 * preview, clears the message and resets the flashing.
 */
package evravan.log;

import evravan.ui.DefaultDockableWidget;
import evravan.ui.Translate;

import buoy.event.ValueChangedEvent;
import buoy.widget.BButton;

import java.awt.Color;

import nik777.util.ui.WidgetFlasher;

public class DockableEventMonitor extends DefaultDockableWidget
{
	protected LogPlugin log;
	protected BButton button;
	protected String msg;
	protected WidgetFlasher flasher;

	public DockableEventMonitor(LogPlugin log)
	{
		this.log = log;

		setLabel("Event Monitor");
		button = Translate.button("LogPlugin:Alert", this, "view");
		// The button stays disabled until the first reportable message arrives in event().
		button.setEnabled(false);
		this.setContent(button);

		flasher = new WidgetFlasher(Color.RED);
		flasher.add(button);
		flasher.setTimeout(30000);
	}

	public void event(String msg) {
		// Messages that arrive while this panel is disabled are dropped rather than stored.
		if(!this.isEnabled()) return;

		if( !log.isReportable(msg) ) return;
		this.msg = msg;
		button.setEnabled(true);
		if(log.isVisible(msg)) {
			// log message is visible, flash the event button
			flasher.flash();
		}
	}

	public void view() {
		log.preview(new ValueChangedEvent(this));
		this.msg = null;
		flasher.reset();
	}
}
