/*
 * Stand-in for the buoy UI toolkit, which no registry serves: a widget's value changed.
 */
package buoy.event;

import buoy.widget.Widget;

public class ValueChangedEvent extends WidgetEvent {
    public ValueChangedEvent(Widget source) {
        super(source);
    }
}
