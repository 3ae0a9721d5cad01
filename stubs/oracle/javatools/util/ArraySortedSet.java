// Stand-in for the host platform's compact sorted set: a java.util.TreeSet in natural order.
package oracle.javatools.util;

import java.util.TreeSet;

public class ArraySortedSet<E> extends TreeSet<E>
{
    public ArraySortedSet()
    {
    }

    /** The capacity is only a hint to the host platform's set; a tree needs none. */
    public ArraySortedSet(int initialCapacity)
    {
    }
}
