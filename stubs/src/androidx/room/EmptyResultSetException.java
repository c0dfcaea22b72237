// Stand-in for room-rxjava2's EmptyResultSetException (room-rxjava2 is not on the class path here):
// the error that a Single query gives when it finds no row, instead of emitting null.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
