// Stands in for the engine-core System.Collections.IEnumerable: something that hands out an iterator.
package com.belvovio.redaction.internal.engine.core.ms.System.Collections;

import java.util.Iterator;

public interface IEnumerable {

    Iterator getEnumerator();
}
