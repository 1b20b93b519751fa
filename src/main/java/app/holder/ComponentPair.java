/*
 * Holds a head component and a tail component as one pair whose references never change after
 * construction.
 */
package app.holder;

import core.HeadComponent;
import core.TailComponent;

public final class ComponentPair {

    public final HeadComponent head;

    public final TailComponent tail;

    public ComponentPair(HeadComponent head, TailComponent tail) {
        this.head = head;
        this.tail = tail;
    }
}
