/*
 * Routes each EmfRecord to the code that applies it while rendering. dispatch first sends five
 * record types to RecordWriter, which changes the clip. It then looks the type up in a static map
 * from record type to RecordHandler, filled once when the class loads, and reports whether
 * anything took the record. The drawing handlers all share one DrawingStateContainer and the
 * bitmap handlers share one ContentState, both created in the static initializer. As a result,
 * those handler objects and whatever the containers hold are shared by every dispatch call in the
 * process, from record to record.
 */
package com.belvovio.redaction.internal.common.api.system.internal.dispatch;

import com.belvovio.redaction.internal.common.api.system.internal.model.EmfRecord;
import com.belvovio.redaction.internal.common.api.system.internal.handlers.RecordHandler;
import com.belvovio.redaction.internal.common.api.system.internal.handlers.RenderContext;
import com.belvovio.redaction.internal.common.api.system.internal.emfplus.EmfPlusReader;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyTextOutWHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.ChordHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyDraw16Handler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolygonHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyPolylineHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.LineToHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.GradientFillHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.FillPathHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.Polygon16Handler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyPolygon16Handler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.SetPixelVHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.DrawingStateContainer;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PieHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.RectangleHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.ExtTextOutWHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.FillRgnHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.FrameRgnHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.EllipseHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.ExtFloodFillHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PaintRgnHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyBezierToHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.SmallTextOutHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.StrokePathHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.ArcToHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyBezier16Handler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyTextOutAHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolylineTo16Handler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.PolylineToHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.ArcHandler;
import com.belvovio.redaction.internal.common.api.system.internal.drawing.RoundRectHandler;
import com.belvovio.redaction.internal.common.api.system.internal.bitmaps.StretchBltHandler;
import com.belvovio.redaction.internal.common.api.system.internal.bitmaps.StretchDiBitsHandler;
import com.belvovio.redaction.internal.common.api.system.internal.bitmaps.MaskBltHandler;
import com.belvovio.redaction.internal.common.api.system.internal.bitmaps.BitBltHandler;
import com.belvovio.redaction.internal.common.api.system.internal.bitmaps.SetDiBitsToDeviceHandler;
import com.belvovio.redaction.internal.common.api.system.internal.bitmaps.PlgBltHandler;
import com.belvovio.redaction.internal.common.api.system.internal.bitmaps.ContentState;

/**
 * Holds only static members, so there is exactly one handler table per loaded class, and callers
 * never create an instance to dispatch records.
 */
public class RecordDispatcher {

    /**
     * Maps record type to handler, keyed by Long to match the value getType returns. It is written
     * only in the static initializer and afterwards only read by dispatch. One handler object
     * serves every record of its type.
     */
    private static final
    com.belvovio.redaction.internal.common.api.system.Collections.Generic.Dictionary<Long, RecordHandler> handlers;

    /**
     * Returns true once the record has been passed to RecordWriter or to a registered handler.
     * Returns false when its type has neither, in which case nothing at all is done with the
     * record. Exceptions thrown by RecordWriter or by a handler are not caught here and reach the
     * caller.
     */
    public static boolean dispatch(EmfRecord record, RenderContext context) {

        // Clipping records are applied by RecordWriter
        switch ((int) record.getType()) {
            // None of these five codes has an entry in the map below, so this switch is their only
            // route to being applied. The (int) cast keeps only the low 32 bits of the type for
            // the switch, while the map lookup further down uses the full long value.
            case 0x1C:
            case 0x1D:
            case 0x1E:
            case 0x43:
            case 0x4B:
                // true is returned even when RecordWriter skips the record because
                // RecordHandler.canHandle rejects it, so the caller cannot tell that case from one
                // where the clip was actually changed.
                RecordWriter.write(record, context);
                return true;
        }

        // A one-element array acts as the out parameter of tryGetValue; slot 0 receives the
        // handler when the type is found and stays null otherwise.
        final RecordHandler[] handler = new RecordHandler[]{null};
        // result is true when the lookup failed, meaning no handler was ever registered for this
        // type, so the flag is the negation of "found".
        boolean result = !handlers.tryGetValue(record.getType(), handler);
        if (result) {
            // An unknown type is not an error here; the caller receives false and decides whether
            // to skip the record or stop.
            return false;
        }
        // Reached only after a successful lookup, so slot 0 holds the handler stored for this
        // exact type. Every value added below is a freshly constructed object, so it is never
        // null.
        handler[0].handle(record, context);

        return true;
    }

    // Handlers keyed by record type
    static {
        // Filled before dispatch can ever run, because Java completes a class's static
        // initialization before any of its static methods execute, including when the first call
        // comes from another thread.
        handlers = new com.belvovio.redaction.internal.common.api.system.Collections.Generic.Dictionary<>();


        // A single DrawingStateContainer is handed to every drawing handler registered below.
        // Whatever one of them keeps there is seen by the others and carries over from one record
        // to the next, and across separate rendering runs in the same process.
        DrawingStateContainer drawingStateContainer = new DrawingStateContainer();
        // Likewise, one ContentState is shared by the eight bitmap handlers registered next, and
        // by no other handler.
        ContentState contentState = new ContentState();

        // Keys are written as long literals because the map's key type is Long; a plain int
        // literal would box to Integer and not compile here. Every key in this block is distinct,
        // and none equals one of the five codes the switch in dispatch intercepts. Each registered
        // type therefore reaches exactly one handler.
        handlers.add(0x72L, new com.belvovio.redaction.internal.common.api.system.internal.bitmaps.AlphaBlendHandler(contentState));
        handlers.add(0x4CL, new BitBltHandler(contentState));
        handlers.add(0x4EL, new MaskBltHandler(contentState));
        handlers.add(0x4FL, new PlgBltHandler(contentState));
        handlers.add(0x50L, new SetDiBitsToDeviceHandler(contentState));
        handlers.add(0x4DL, new StretchBltHandler(contentState));
        handlers.add(0x51L, new StretchDiBitsHandler(contentState));
        handlers.add(0x74L, new com.belvovio.redaction.internal.common.api.system.internal.bitmaps.TransparentBltHandler(contentState));

        // The CommentParser is given a RecordFactory that hands each short code straight to
        // EmfPlusRecords.createRecord. The records the parser can build for a comment are
        // therefore exactly those that factory produces. The anonymous class keeps no state of its
        // own.
        handlers.add(0x46L, new com.belvovio.redaction.internal.common.api.system.internal.general.CommentHandler(new com.belvovio.redaction.internal.common.api.system.internal.comments.CommentParser(new EmfPlusReader.RecordFactory() {
            @Override
            public com.belvovio.redaction.internal.common.api.system.internal.emfplusrecords.EmfPlusRecord createRecord(short code) {
                return com.belvovio.redaction.internal.common.api.system.internal.emfplusfactory.EmfPlusRecords.createRecord(code);
            }
        })));

        // Control handlers take no constructor arguments and receive neither shared container; the
        // only inputs dispatch gives them are the record and the RenderContext passed to handle.
        handlers.add(0x0EL, new com.belvovio.redaction.internal.common.api.system.internal.control.EofHandler());
        handlers.add(0x01L, new com.belvovio.redaction.internal.common.api.system.internal.control.HeaderHandler());
        // From here through the stroke-path entry, every drawing handler is bound to the same
        // drawingStateContainer, whichever package its class comes from.
        handlers.add(0x29L, new com.belvovio.redaction.internal.common.api.system.internal.drawing.AngleArcHandler(drawingStateContainer));
        handlers.add(0x2DL, new ArcHandler(drawingStateContainer));
        handlers.add(0x37L, new ArcToHandler(drawingStateContainer));
        handlers.add(0x2EL, new ChordHandler(drawingStateContainer));
        handlers.add(0x2AL, new EllipseHandler(drawingStateContainer));
        handlers.add(0x35L, new ExtFloodFillHandler(drawingStateContainer));
        handlers.add(0x53L, new com.belvovio.redaction.internal.common.api.system.internal.drawing.ExtTextOutAHandler(drawingStateContainer));
        handlers.add(0x54L, new ExtTextOutWHandler(drawingStateContainer));
        handlers.add(0x3EL, new FillPathHandler(drawingStateContainer));
        handlers.add(0x47L, new FillRgnHandler(drawingStateContainer));
        handlers.add(0x48L, new FrameRgnHandler(drawingStateContainer));
        handlers.add(0x76L, new GradientFillHandler(drawingStateContainer));
        handlers.add(0x36L, new LineToHandler(drawingStateContainer));
        handlers.add(0x4AL, new PaintRgnHandler(drawingStateContainer));
        handlers.add(0x2FL, new PieHandler(drawingStateContainer));
        handlers.add(0x02L, new com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyBezierHandler(drawingStateContainer));
        handlers.add(0x55L, new PolyBezier16Handler(drawingStateContainer));
        handlers.add(0x05L, new PolyBezierToHandler(drawingStateContainer));
        handlers.add(0x58L, new com.belvovio.redaction.internal.common.api.system.internal.curves.PolyBezierTo16Handler(drawingStateContainer));
        handlers.add(0x38L, new com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyDrawHandler(drawingStateContainer));
        handlers.add(0x5CL, new PolyDraw16Handler(drawingStateContainer));
        // Shapes that also come in a 16-bit form are registered under two separate codes with two
        // handler classes. For example, PolygonHandler sits under 0x03 and Polygon16Handler under
        // 0x56, and both are bound to the same container, so either record form sees the same
        // drawing state.
        handlers.add(0x03L, new PolygonHandler(drawingStateContainer));
        handlers.add(0x56L, new Polygon16Handler(drawingStateContainer));
        handlers.add(0x04L, new com.belvovio.redaction.internal.common.api.system.internal.drawing.PolylineHandler(drawingStateContainer));
        handlers.add(0x57L, new com.belvovio.redaction.internal.common.api.system.internal.drawing.Polyline16Handler(drawingStateContainer));
        handlers.add(0x06L, new PolylineToHandler(drawingStateContainer));
        handlers.add(0x59L, new PolylineTo16Handler(drawingStateContainer));
        handlers.add(0x08L, new com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyPolygonHandler(drawingStateContainer));
        handlers.add(0x5BL, new PolyPolygon16Handler(drawingStateContainer));
        handlers.add(0x07L, new PolyPolylineHandler(drawingStateContainer));
        handlers.add(0x5AL, new com.belvovio.redaction.internal.common.api.system.internal.drawing.PolyPolyline16Handler(drawingStateContainer));
        handlers.add(0x60L, new PolyTextOutAHandler(drawingStateContainer));
        handlers.add(0x61L, new PolyTextOutWHandler(drawingStateContainer));
        handlers.add(0x2BL, new RectangleHandler(drawingStateContainer));
        handlers.add(0x2CL, new RoundRectHandler(drawingStateContainer));
        handlers.add(0x0FL, new SetPixelVHandler(drawingStateContainer));
        handlers.add(0x6CL, new SmallTextOutHandler(drawingStateContainer));
        handlers.add(0x3FL, new com.belvovio.redaction.internal.common.api.system.internal.drawing.StrokeAndFillPathHandler(drawingStateContainer));
        handlers.add(0x40L, new StrokePathHandler(drawingStateContainer));
        // The escape handlers, and every group registered after them, are built without arguments
        // and share neither container with the drawing or bitmap handlers.
        handlers.add(0x69L, new com.belvovio.redaction.internal.common.api.system.internal.escapes.DrawEscapeHandler());
        handlers.add(0x6AL, new com.belvovio.redaction.internal.common.api.system.internal.escapes.ExtEscapeHandler());
        handlers.add(0x6EL, new com.belvovio.redaction.internal.common.api.system.internal.escapes.NamedEscapeHandler());

        handlers.add(0x27L, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.CreateBrushIndirectHandler());
        handlers.add(0x63L, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.CreateColorSpaceHandler());
        handlers.add(0x7AL, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.CreateColorSpaceWHandler());
        handlers.add(0x5EL, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.CreateDibPatternBrushPtHandler());
        handlers.add(0x5DL, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.CreateMonoBrushHandler());
        handlers.add(0x31L, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.CreatePaletteHandler());
        handlers.add(0x26L, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.CreatePenHandler());
        handlers.add(0x52L, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.ExtCreateFontIndirectWHandler());
        handlers.add(0x5FL, new com.belvovio.redaction.internal.common.api.system.internal.objectcreation.ExtCreatePenHandler());

        handlers.add(0x6FL, new com.belvovio.redaction.internal.common.api.system.internal.objects.ColorCorrectPaletteHandler());
        handlers.add(0x65L, new com.belvovio.redaction.internal.common.api.system.internal.objects.DeleteColorSpaceHandler());
        handlers.add(0x28L, new com.belvovio.redaction.internal.common.api.system.internal.objects.DeleteObjectHandler());
        handlers.add(0x33L, new com.belvovio.redaction.internal.common.api.system.internal.objects.ResizePaletteHandler());
        handlers.add(0x25L, new com.belvovio.redaction.internal.common.api.system.internal.objects.SelectObjectHandler());
        handlers.add(0x30L, new com.belvovio.redaction.internal.common.api.system.internal.objects.SelectPaletteHandler());
        handlers.add(0x64L, new com.belvovio.redaction.internal.common.api.system.internal.objects.SetColorSpaceHandler());
        handlers.add(0x32L, new com.belvovio.redaction.internal.common.api.system.internal.objects.SetPaletteEntriesHandler());

        handlers.add(0x67L, new com.belvovio.redaction.internal.common.api.system.internal.opengl.GlsBoundedRecordHandler());
        handlers.add(0x66L, new com.belvovio.redaction.internal.common.api.system.internal.opengl.GlsRecordHandler());

        handlers.add(0x44L, new com.belvovio.redaction.internal.common.api.system.internal.paths.AbortPathHandler());
        handlers.add(0x3BL, new com.belvovio.redaction.internal.common.api.system.internal.paths.BeginPathHandler());
        handlers.add(0x3DL, new com.belvovio.redaction.internal.common.api.system.internal.paths.CloseFigureHandler());
        handlers.add(0x3CL, new com.belvovio.redaction.internal.common.api.system.internal.paths.EndPathHandler());
        handlers.add(0x41L, new com.belvovio.redaction.internal.common.api.system.internal.paths.FlattenPathHandler());
        handlers.add(0x42L, new com.belvovio.redaction.internal.common.api.system.internal.paths.WidenPathHandler());

        handlers.add(0x79L, new com.belvovio.redaction.internal.common.api.system.internal.state.ColorMatchToTargetWHandler());
        handlers.add(0x6DL, new com.belvovio.redaction.internal.common.api.system.internal.state.ForceUfiMappingHandler());
        handlers.add(0x49L, new com.belvovio.redaction.internal.common.api.system.internal.state.InvertRgnHandler());
        handlers.add(0x1BL, new com.belvovio.redaction.internal.common.api.system.internal.state.MoveToExHandler());
        handlers.add(0x68L, new com.belvovio.redaction.internal.common.api.system.internal.state.PixelFormatHandler());
        handlers.add(0x34L, new com.belvovio.redaction.internal.common.api.system.internal.state.RealizePaletteHandler());

        // The save and restore handlers are two independent instances with no constructor link
        // between them; anything one must see from the other can only pass through the
        // RenderContext given to each call.
        handlers.add(0x22L, new com.belvovio.redaction.internal.common.api.system.internal.savedstate.RestoreDcHandler());
        handlers.add(0x21L, new com.belvovio.redaction.internal.common.api.system.internal.savedstate.SaveDcHandler());

        handlers.add(0x1FL, new com.belvovio.redaction.internal.common.api.system.internal.state.ScaleViewportExtExHandler());
        handlers.add(0x20L, new com.belvovio.redaction.internal.common.api.system.internal.state.ScaleWindowExtExHandler());

        handlers.add(0x39L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetArcDirectionHandler());
        handlers.add(0x19L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetBkColorHandler());
        handlers.add(0x12L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetBkModeHandler());
        handlers.add(0x0DL, new com.belvovio.redaction.internal.common.api.system.internal.state.SetBrushOrgExHandler());
        handlers.add(0x17L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetColorAdjustmentHandler());
        handlers.add(0x62L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetIcmModeHandler());
        handlers.add(0x70L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetIcmProfileAHandler());
        handlers.add(0x71L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetIcmProfileWHandler());
        handlers.add(0x73L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetLayoutHandler());
        handlers.add(0x77L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetLinkedUfisHandler());
        handlers.add(0x11L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetMapModeHandler());
        handlers.add(0x10L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetMapperFlagsHandler());
        handlers.add(0x3AL, new com.belvovio.redaction.internal.common.api.system.internal.state.SetMiterLimitHandler());
        handlers.add(0x13L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetPolyFillModeHandler());
        handlers.add(0x14L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetRop2Handler());
        handlers.add(0x15L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetStretchBltModeHandler());
        handlers.add(0x16L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetTextAlignHandler());
        handlers.add(0x18L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetTextColorHandler());
        handlers.add(0x78L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetTextJustificationHandler());
        handlers.add(0x0BL, new com.belvovio.redaction.internal.common.api.system.internal.state.SetViewportExtExHandler());
        handlers.add(0x0CL, new com.belvovio.redaction.internal.common.api.system.internal.state.SetViewportOrgExHandler());
        handlers.add(0x09L, new com.belvovio.redaction.internal.common.api.system.internal.state.SetWindowExtExHandler());
        handlers.add(0x0AL, new com.belvovio.redaction.internal.common.api.system.internal.state.SetWindowOrgExHandler());

        // Replacing or adding a handler means adding its key here. Using a key already taken by
        // the switch in dispatch would leave the new handler unreachable, because that switch
        // returns before the map is consulted.
        handlers.add(0x24L, new com.belvovio.redaction.internal.common.api.system.internal.transforms.ModifyWorldTransformHandler());
        handlers.add(0x23L, new com.belvovio.redaction.internal.common.api.system.internal.transforms.SetWorldTransformHandler());

    }


}
