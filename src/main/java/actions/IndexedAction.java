/*
 * Pairs an owner object with an int index in two final fields that the constructor sets once.
 */
package actions;

/**
 * An action bound to its owner and an index. ConfirmationDialog creates one and keeps nothing of
 * it.
 */
public final class IndexedAction {
    public final Object owner;
    public final int index;

    public IndexedAction(Object owner, int index) {
        this.owner = owner;
        this.index = index;
    }
}
