package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.RenderingHints;
import java.util.Map;

/**
 * Rendering hint key.
 */
final class HintKey extends RenderingHints.Key {
    private String description;
    /**
     * Constructs a HintKey with an integer identifier
     * and a textual description.
     *
     * @param id  identifier
     * @param description  textual description
     */
    HintKey(int id, String description) {
        // RenderingHints.Key allows one instance per class and id, so a second HintKey with the
        // same id throws IllegalArgumentException.
        super(id);
        this.description = description;
    }
    /**
     * Returns true if a RenderingHints value is valid for this key.
     *
     * @param val  a value associated with this key in a RenderingHints map
     * @return is the value valid for this key?
     */
    @Override
    public boolean isCompatibleValue(Object val) {
        // Key 1 accepts a Map, HintMap or HintValue, and key 3 accepts a Boolean. Every other id
        // rejects all values.
        if (intKey() == 1 &&
               (val instanceof Map || val instanceof HintMap)) {
            return true;
        }
        else if (intKey() == 1 && 
                (val instanceof HintValue)) {
            return true;
        }
        else if (intKey() == 3 && val instanceof Boolean) {
            return true;
        }
        return false;
    }
    
}
