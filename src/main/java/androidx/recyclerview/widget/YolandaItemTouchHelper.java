/*
 * Subclasses ItemTouchHelper only to keep its own reference to the callback passed at
 * construction, which getCallback returns unchanged.
 */
package androidx.recyclerview.widget;

/**
 * An ItemTouchHelper that hands back the callback it was built with.
 */
public class YolandaItemTouchHelper extends ItemTouchHelper {
    private final Callback callback;

    public YolandaItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
