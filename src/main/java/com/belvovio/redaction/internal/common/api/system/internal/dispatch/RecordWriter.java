/*
 * Applies the clip-changing records that RecordDispatcher forwards and records each resulting clip
 * in the scene tree. write first checks RecordHandler.canHandle and then lets a clipping operation
 * update the context's clip state for the record type. For every type except 0x1C, commitNode then
 * wraps the context's clip region in a new GroupNode and makes that group current, so drawing that
 * follows is nested under the clip.
 */
package com.belvovio.redaction.internal.common.api.system.internal.dispatch;

import com.belvovio.redaction.internal.common.api.system.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.common.api.system.internal.clipping.LoadCallback;
import com.belvovio.redaction.internal.common.api.system.internal.handlers.RecordHandler;
import com.belvovio.redaction.internal.common.api.system.internal.handlers.RenderContext;
import com.belvovio.redaction.internal.common.api.system.internal.geometry.RegionPaths;
import com.belvovio.redaction.internal.common.api.system.internal.model.EmfRecord;
import com.belvovio.redaction.internal.common.api.system.internal.regions.Region;
import com.belvovio.redaction.internal.common.api.system.internal.scene.GroupNode;

public class RecordWriter {

    public static void write(EmfRecord record, RenderContext context) {
        if (!RecordHandler.canHandle(record, context))
            return;

        switch ((int) record.getType()) {
            case 0x1A:
                writeRow(record, context);
                break;
            case 0x1C:
                // Unlike the other cases, this one only updates the context and adds no GroupNode.
                com.belvovio.redaction.internal.common.api.system.internal.clipping.SetMetaRgnOperation.apply(context);
                break;
            case 0x1D:
                writeBlock(record, context);
                break;
            case 0x1E:
                writeCell(record, context);
                break;
            case 0x43:
                writeRef(record, context);
                break;
            case 0x4B:
                writeRange(record, context);
                break;
            // Any type not listed here throws InvalidOperationException rather than being silently
            // skipped.
            default:
                throw new InvalidOperationException();
        }
    }

    private static void writeBlock(EmfRecord record, RenderContext context) {
        com.belvovio.redaction.internal.common.api.system.internal.general.ExcludeClipRectOperation.apply(record, context);
        commitNode(context.getClipRegion(), context);
    }

    private static void writeRange(EmfRecord record, RenderContext context) {
        com.belvovio.redaction.internal.common.api.system.internal.clipping.ExtSelectClipRgnOperation.apply(record, context);
        commitNode(context.getClipRegion(), context);
    }

    private static void writeCell(EmfRecord record, RenderContext context) {
        com.belvovio.redaction.internal.common.api.system.internal.clipping.IntersectClipRectOperation.apply(record, context);
        commitNode(context.getClipRegion(), context);
    }

    private static void writeRow(EmfRecord record, RenderContext context) {
        com.belvovio.redaction.internal.common.api.system.internal.clipping.OffsetClipRgnOperation.apply(record, context);
        commitNode(context.getClipRegion(), context);
    }

    private static void writeRef(EmfRecord record, RenderContext context) {
        LoadCallback.apply(record, context);

        // No group is added when the callback leaves the context without a clip path.
        if (context.getClipPath() == null) {
            return;
        }

        commitNode(context.getClipRegion(), context);
    }

    private static void commitNode(Region node, RenderContext context) {
        GroupNode target = (GroupNode) context.getCurrentNode();

        // Attach to the parent when the current group already carries a clip
        if (target.getClip() != null)
            target = (GroupNode) target.getParent();

        com.belvovio.redaction.internal.common.api.system.internal.math.FloatMatrix matrix = context.getTransform();
        matrix.invert();
        // The region is deep-cloned so the transform below leaves the context's own clip region
        // unchanged. The copy is mapped through the inverted context transform before being turned
        // into the group's clip path.
        node = node.deepClone();
        node.transform(matrix);
        GroupNode newNode = new GroupNode();
        newNode.setClip(RegionPaths.toPath(node));
        target.addChild(newNode);
        // The new group becomes current, so the next clip record finds a clip on it and attaches
        // beside it. For example, with current G0 unclipped, one clip record adds G1 under G0 and
        // makes G1 current. A second finds G1 clipped, so it adds G2 under G0 and makes G2
        // current.
        context.setCurrentNode(newNode);
    }

}
