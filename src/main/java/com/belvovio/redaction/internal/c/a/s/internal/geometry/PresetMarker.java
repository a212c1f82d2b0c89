/*
 * Sub-interface of Marker that declares no members of its own, so implementing it only adds the
 * type.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.engine.common.ms.System.Marker;

public interface PresetMarker extends Marker {
}
