/*
 * Keeps a list of touch widgets and routes pointer events to the subclass. A press finds the
 * newest widget whose rectangle contains the point and passes it to onWidgetPressed, or null when
 * none does. A release always passes null to onWidgetReleased. Both are ignored unless
 * pointerEnabled is set. Only createWidget adds to the list; makeWidget and drawWidget just build
 * or move one.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * A canvas that hands pointer presses to the touch widget under the point.
 */
public abstract class WidgetCanvas extends Canvas {
    public boolean pointerEnabled;
    public boolean keysEnabled;
    public boolean doubleBuffered;
    private final Vector widgets = new Vector();

    public static Widget makeWidget(int x, int y, int width, int height, Object owner) {
        Widget widget = new Widget();
        widget.x = x;
        widget.y = y;
        widget.width = width;
        widget.height = height;
        widget.owner = owner;
        return widget;
    }

    public final Widget createWidget(int x, int y, int width, int height, Object owner) {
        Widget widget = makeWidget(x, y, width, height, owner);
        widgets.addElement(widget);
        return widget;
    }

    /**
     * Changes a widget in place, so a listed one keeps its place in the search order.
     */
    public final void drawWidget(Widget widget, int x, int y, int width, int height, Object owner) {
        widget.x = x;
        widget.y = y;
        widget.width = width;
        widget.height = height;
        widget.owner = owner;
    }

    public abstract void onWidgetPressed(Widget widget);

    public abstract void onWidgetReleased(Widget widget);

    public final void pointerPressed(int x, int y) {
        if (pointerEnabled) {
            Widget found = null;
            // The widget made last wins where widgets overlap.
            for (int index = widgets.size() - 1; index >= 0 && found == null; index--) {
                Widget widget = (Widget) widgets.elementAt(index);
                // Right and bottom edges are excluded: a widget at x 0 with width 29 answers x 0
                // to 28.
                if (x >= widget.x && x < widget.x + widget.width
                        && y >= widget.y && y < widget.y + widget.height) {
                    found = widget;
                }
            }
            onWidgetPressed(found);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (pointerEnabled) {
            onWidgetReleased(null);
        }
    }
}
