/*
 * Supplies a set of names, answers membership tests and copies its entries into a string
 * dictionary.
 */
package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.IDictionary;

public interface NameSource
{
    String[] getNames();
    boolean containsName(Object object);
    void loadInto(IDictionary<String, String> dict);
}
