/*
 * Stand-in for the buoy UI toolkit, which no registry serves: an event sent by a widget.
 */
package buoy.event;

import java.util.EventObject;

import buoy.widget.Widget;

public class WidgetEvent extends EventObject {
    public WidgetEvent(Widget source) {
        super(source);
    }

    public Widget getWidget() {
        return (Widget) getSource();
    }
}
