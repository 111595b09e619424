/*
 * Stand-in for the buoy UI toolkit, which no registry serves: a Widget wraps one Swing component.
 * Only the members this project calls are here.
 */
package buoy.widget;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.JComponent;

public class Widget {
    protected JComponent component;

    /** Event links: each entry is {event class, target}. */
    protected ArrayList links = new ArrayList();

    protected Widget(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }

    /** Every event of eventType that this widget sends calls the target's public processEvent method. */
    public void addEventLink(Class eventType, Object target) {
        links.add(new Object[] {eventType, target});
    }

    /** Sends an event to every target linked to its class. */
    public void dispatchEvent(Object event) {
        for (int x = 0; x < links.size(); x++) {
            Object[] link = (Object[]) links.get(x);
            if (!((Class) link[0]).isInstance(event)) {
                continue;
            }
            Method[] methods = link[1].getClass().getMethods();
            for (int m = 0; m < methods.length; m++) {
                // Only a one-argument processEvent is matched here; Buoy also calls a processEvent
                // that takes no arguments.
                if (methods[m].getName().equals("processEvent") && methods[m].getParameterCount() == 1
                        && methods[m].getParameterTypes()[0].isInstance(event)) {
                    try {
                        // the target may be an anonymous class, whose public methods are not accessible
                        methods[m].setAccessible(true);
                        methods[m].invoke(link[1], new Object[] {event});
                    } catch (Exception e) {
                        throw new RuntimeException("Widget.dispatchEvent: " + e, e);
                    }
                    break;
                }
            }
        }
    }

    public boolean isEnabled() {
        return component.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }

    public Color getBackground() {
        return component.getBackground();
    }

    public void setBackground(Color color) {
        component.setBackground(color);
    }
}
