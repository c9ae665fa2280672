/*
 * Collects every element of a sequence into a list by draining one iterator, then passes it
 * through CollectionsHelper.optimizeList. An endless sequence never returns.
 */
package app.sequence;

import collections.CollectionsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceToListKt extends SequenceFactoryKt {
    public static final List toList(Sequence sequence) {
        ArrayList arrayList = new ArrayList();
        for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            arrayList.add(element);
        }
        return CollectionsHelper.optimizeList((List)arrayList);
    }


}
