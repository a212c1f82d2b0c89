/*
 * Maps numeric record type keys to RecordHandler instances so that a caller can dispatch each
 * record by its type. The first lookup on a thread builds the whole table, and every later lookup
 * on that thread reuses it. Within one table, every drawing handler shares a single DrawingState,
 * and the eight renderers share a single RenderState. The clipping, comment, control, escape,
 * object, OpenGL, path, state and transform handlers get no shared object when they are
 * constructed. Because each thread builds its own table, threads never share handler instances or
 * those state objects. A key with no entry makes lookup return null.
 */
package com.belvovio.redaction.internal.handlers;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.internal.clipping.ExcludeClipRectHandler;
import com.belvovio.redaction.internal.codesets.internal.clipping.ExtSelectClipRegionHandler;
import com.belvovio.redaction.internal.codesets.internal.clipping.IntersectClipRectHandler;
import com.belvovio.redaction.internal.codesets.internal.clipping.OffsetClipRegionHandler;
import com.belvovio.redaction.internal.codesets.internal.clipping.SelectClipPathHandler;
import com.belvovio.redaction.internal.codesets.internal.clipping.SetMetaRegionHandler;
import com.belvovio.redaction.internal.codesets.internal.comment.CommentHandler;
import com.belvovio.redaction.internal.codesets.internal.commentcontent.ContentHandler;
import com.belvovio.redaction.internal.codesets.internal.commentcontent.ContentHandlers;
import com.belvovio.redaction.internal.codesets.internal.commentcontentapi.ContentHandlerProvider;
import com.belvovio.redaction.internal.codesets.internal.commentreading.CommentContentReader;
import com.belvovio.redaction.internal.codesets.internal.control.EndOfFileHandler;
import com.belvovio.redaction.internal.codesets.internal.control.HeaderHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.AngleArcHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.ArcHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.ArcToHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.ChordHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.DrawingState;
import com.belvovio.redaction.internal.codesets.internal.drawing.EllipseHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.ExtFloodFillHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.ExtTextOutAHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.ExtTextOutWHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.FillPathHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.FillRegionHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.FrameRegionHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.GradientFillHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.LineToHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PaintRegionHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PieHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyBezier16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyBezierHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyBezierTo16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyBezierToHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyDraw16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyDrawHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyPolygon16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyPolygonHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyPolyline16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyPolylineHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyTextOutAHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolyTextOutWHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.Polygon16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolygonHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.Polyline16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolylineHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolylineTo16Handler;
import com.belvovio.redaction.internal.codesets.internal.drawing.PolylineToHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.RectangleHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.RoundRectHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.SetPixelHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.SmallTextOutHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.StrokeAndFillPathHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.StrokePathHandler;
import com.belvovio.redaction.internal.codesets.internal.escapes.DrawEscapeHandler;
import com.belvovio.redaction.internal.codesets.internal.escapes.ExtEscapeHandler;
import com.belvovio.redaction.internal.codesets.internal.escapes.NamedEscapeHandler;
import com.belvovio.redaction.internal.codesets.internal.imaging.effects.BitBltRenderer;
import com.belvovio.redaction.internal.imaging.effects.BlendRenderer;
import com.belvovio.redaction.internal.imaging.effects.ClipRenderer;
import com.belvovio.redaction.internal.imaging.effects.ColorRenderer;
import com.belvovio.redaction.internal.imaging.effects.PixelateRenderer;
import com.belvovio.redaction.internal.codesets.internal.imaging.effects.RenderState;
import com.belvovio.redaction.internal.imaging.effects.ShapeRenderer;
import com.belvovio.redaction.internal.codesets.internal.imaging.effects.StretchDibitsRenderer;
import com.belvovio.redaction.internal.imaging.effects.UnionRenderer;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.CreateBrushIndirectHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.CreateColorSpaceHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.CreateColorSpaceWHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.CreateDibPatternBrushHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.CreateMonoBrushHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.CreatePaletteHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.CreatePenHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.ExtCreateFontIndirectHandler;
import com.belvovio.redaction.internal.codesets.internal.objectcreation.ExtCreatePenHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.ColorCorrectPaletteHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.DeleteColorSpaceHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.DeleteObjectHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.ResizePaletteHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.SelectObjectHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.SelectPaletteHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.SetColorSpaceHandler;
import com.belvovio.redaction.internal.codesets.internal.objectmanipulation.SetPaletteEntriesHandler;
import com.belvovio.redaction.internal.codesets.internal.opengl.GlsBoundedRecordHandler;
import com.belvovio.redaction.internal.codesets.internal.opengl.GlsRecordHandler;
import com.belvovio.redaction.internal.codesets.internal.pathbracket.AbortPathHandler;
import com.belvovio.redaction.internal.codesets.internal.pathbracket.BeginPathHandler;
import com.belvovio.redaction.internal.codesets.internal.pathbracket.CloseFigureHandler;
import com.belvovio.redaction.internal.codesets.internal.pathbracket.EndPathHandler;
import com.belvovio.redaction.internal.codesets.internal.pathbracket.FlattenPathHandler;
import com.belvovio.redaction.internal.codesets.internal.pathbracket.WidenPathHandler;
import com.belvovio.redaction.internal.codesets.internal.state.ColorMatchToTargetHandler;
import com.belvovio.redaction.internal.codesets.internal.state.ForceUfiMappingHandler;
import com.belvovio.redaction.internal.codesets.internal.state.InvertRegionHandler;
import com.belvovio.redaction.internal.codesets.internal.state.MoveToHandler;
import com.belvovio.redaction.internal.codesets.internal.state.PixelFormatHandler;
import com.belvovio.redaction.internal.codesets.internal.state.RealizePaletteHandler;
import com.belvovio.redaction.internal.codesets.internal.state.RestoreDcHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SaveDcHandler;
import com.belvovio.redaction.internal.codesets.internal.state.ScaleViewportExtHandler;
import com.belvovio.redaction.internal.codesets.internal.state.ScaleWindowExtHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetArcDirectionHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetBkColorHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetBkModeHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetBrushOrgHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetColorAdjustmentHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetIcmModeHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetIcmProfileAHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetIcmProfileWHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetLayoutHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetLinkedUfisHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetMapModeHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetMapperFlagsHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetMiterLimitHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetPolyFillModeHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetRop2Handler;
import com.belvovio.redaction.internal.codesets.internal.state.SetStretchBltModeHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetTextAlignHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetTextColorHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetTextJustificationHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetViewportExtHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetViewportOrgHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetWindowExtHandler;
import com.belvovio.redaction.internal.codesets.internal.state.SetWindowOrgHandler;
import com.belvovio.redaction.internal.codesets.internal.transform.ModifyWorldTransformHandler;
import com.belvovio.redaction.internal.codesets.internal.transform.SetWorldTransformHandler;

/**
 * Static-only registry: no instance state is used, and callers reach it only through lookup.
 */
public class HandlerTable {
	// Record type id to handler, built lazily once per thread.
	private static ThreadLocal<Dictionary<Long, RecordHandler>> handlers = new ThreadLocal<Dictionary<Long, RecordHandler>>();

	/**
	 * Builds a complete table for the current thread. Keys 1 through 122 are registered except 69,
	 * 107 and 117, which gives 119 entries. Each handler is a fresh instance, so a table built on
	 * another thread never reuses these objects.
	 */
	private static void initialize() {
		Dictionary<Long, RecordHandler> table = new Dictionary<Long, RecordHandler>();
		// This one instance is passed to every drawing handler below, from AngleArcHandler through
		// StrokePathHandler, so they all work on the same object for the life of this thread's
		// table.
		DrawingState shared = new DrawingState();
		// Shared by exactly the eight renderer entries: keys 114, 76, 78, 79, 80, 77, 81 and 116.
		// No other handler in the table is given this object.
		RenderState effects = new RenderState();
		table.add(114L, new BlendRenderer(effects));
		table.add(76L, new BitBltRenderer(effects));
		table.add(78L, new UnionRenderer(effects));
		table.add(79L, new ClipRenderer(effects));
		table.add(80L, new ColorRenderer(effects));
		table.add(77L, new ShapeRenderer(effects));
		table.add(81L, new StretchDibitsRenderer(effects));
		table.add(116L, new PixelateRenderer(effects));
		// The clipping handlers are built without any shared state object, unlike the drawing
		// handlers and renderers.
		table.add(29L, new ExcludeClipRectHandler());
		table.add(75L, new ExtSelectClipRegionHandler());
		table.add(30L, new IntersectClipRectHandler());
		table.add(26L, new OffsetClipRegionHandler());
		table.add(67L, new SelectClipPathHandler());
		table.add(28L, new SetMetaRegionHandler());
		// The comment handler is wired in three layers: CommentHandler wraps a
		// CommentContentReader, and the reader is given a factory for content handlers.
		table.add(70L,
				new CommentHandler(new CommentContentReader(new ContentHandlerProvider.Factory() {
					@Override
					public ContentHandler create(short id) {
						return ContentHandlers.create(id);
					}
				})));
		// The control records: key 14 goes to EndOfFileHandler and key 1 to HeaderHandler, both
		// built without shared state.
		table.add(14L, new EndOfFileHandler());
		table.add(1L, new HeaderHandler());
		// Start of the drawing handlers, all of which are constructed with the same DrawingState.
		table.add(41L, new AngleArcHandler(shared));
		table.add(45L, new ArcHandler(shared));
		table.add(55L, new ArcToHandler(shared));
		table.add(46L, new ChordHandler(shared));
		table.add(42L, new EllipseHandler(shared));
		table.add(53L, new ExtFloodFillHandler(shared));
		table.add(83L, new ExtTextOutAHandler(shared));
		table.add(84L, new ExtTextOutWHandler(shared));
		table.add(62L, new FillPathHandler(shared));
		table.add(71L, new FillRegionHandler(shared));
		table.add(72L, new FrameRegionHandler(shared));
		table.add(118L, new GradientFillHandler(shared));
		table.add(54L, new LineToHandler(shared));
		table.add(74L, new PaintRegionHandler(shared));
		table.add(47L, new PieHandler(shared));
		// Several shapes come in two keyed variants, such as key 2 for PolyBezierHandler and key
		// 85 for PolyBezier16Handler. Both variants of a pair get the same shared DrawingState.
		table.add(2L, new PolyBezierHandler(shared));
		table.add(85L, new PolyBezier16Handler(shared));
		table.add(5L, new PolyBezierToHandler(shared));
		table.add(88L, new PolyBezierTo16Handler(shared));
		table.add(56L, new PolyDrawHandler(shared));
		table.add(92L, new PolyDraw16Handler(shared));
		table.add(3L, new PolygonHandler(shared));
		table.add(86L, new Polygon16Handler(shared));
		table.add(4L, new PolylineHandler(shared));
		table.add(87L, new Polyline16Handler(shared));
		table.add(6L, new PolylineToHandler(shared));
		table.add(89L, new PolylineTo16Handler(shared));
		table.add(8L, new PolyPolygonHandler(shared));
		table.add(91L, new PolyPolygon16Handler(shared));
		table.add(7L, new PolyPolylineHandler(shared));
		table.add(90L, new PolyPolyline16Handler(shared));
		table.add(96L, new PolyTextOutAHandler(shared));
		table.add(97L, new PolyTextOutWHandler(shared));
		table.add(43L, new RectangleHandler(shared));
		table.add(44L, new RoundRectHandler(shared));
		table.add(15L, new SetPixelHandler(shared));
		table.add(108L, new SmallTextOutHandler(shared));
		table.add(63L, new StrokeAndFillPathHandler(shared));
		table.add(64L, new StrokePathHandler(shared));
		// The escape handlers take no constructor arguments.
		table.add(105L, new DrawEscapeHandler());
		table.add(106L, new ExtEscapeHandler());
		table.add(110L, new NamedEscapeHandler());
		// The object-creation handlers are built without shared state. Any link between a created
		// object and a later SelectObjectHandler or DeleteObjectHandler call does not pass through
		// anything given here.
		table.add(39L, new CreateBrushIndirectHandler());
		table.add(99L, new CreateColorSpaceHandler());
		table.add(122L, new CreateColorSpaceWHandler());
		table.add(94L, new CreateDibPatternBrushHandler());
		table.add(93L, new CreateMonoBrushHandler());
		table.add(49L, new CreatePaletteHandler());
		table.add(38L, new CreatePenHandler());
		table.add(82L, new ExtCreateFontIndirectHandler());
		table.add(95L, new ExtCreatePenHandler());
		// The object-manipulation handlers are built without shared state.
		table.add(111L, new ColorCorrectPaletteHandler());
		table.add(101L, new DeleteColorSpaceHandler());
		table.add(40L, new DeleteObjectHandler());
		table.add(51L, new ResizePaletteHandler());
		table.add(37L, new SelectObjectHandler());
		table.add(48L, new SelectPaletteHandler());
		table.add(100L, new SetColorSpaceHandler());
		table.add(50L, new SetPaletteEntriesHandler());
		// The two OpenGL record handlers use keys 103 and 102.
		table.add(103L, new GlsBoundedRecordHandler());
		table.add(102L, new GlsRecordHandler());
		// The path-bracket handlers receive no DrawingState, even though FillPathHandler,
		// StrokePathHandler and StrokeAndFillPathHandler above do.
		table.add(68L, new AbortPathHandler());
		table.add(59L, new BeginPathHandler());
		table.add(61L, new CloseFigureHandler());
		table.add(60L, new EndPathHandler());
		table.add(65L, new FlattenPathHandler());
		table.add(66L, new WidenPathHandler());
		// The device-state handlers run from here to key 10 and are all built with no arguments.
		table.add(121L, new ColorMatchToTargetHandler());
		table.add(109L, new ForceUfiMappingHandler());
		table.add(73L, new InvertRegionHandler());
		table.add(27L, new MoveToHandler());
		table.add(104L, new PixelFormatHandler());
		table.add(52L, new RealizePaletteHandler());
		table.add(34L, new RestoreDcHandler());
		table.add(33L, new SaveDcHandler());
		table.add(31L, new ScaleViewportExtHandler());
		table.add(32L, new ScaleWindowExtHandler());
		table.add(57L, new SetArcDirectionHandler());
		table.add(25L, new SetBkColorHandler());
		table.add(18L, new SetBkModeHandler());
		table.add(13L, new SetBrushOrgHandler());
		table.add(23L, new SetColorAdjustmentHandler());
		table.add(98L, new SetIcmModeHandler());
		table.add(112L, new SetIcmProfileAHandler());
		table.add(113L, new SetIcmProfileWHandler());
		table.add(115L, new SetLayoutHandler());
		table.add(119L, new SetLinkedUfisHandler());
		table.add(17L, new SetMapModeHandler());
		table.add(16L, new SetMapperFlagsHandler());
		table.add(58L, new SetMiterLimitHandler());
		table.add(19L, new SetPolyFillModeHandler());
		table.add(20L, new SetRop2Handler());
		table.add(21L, new SetStretchBltModeHandler());
		table.add(22L, new SetTextAlignHandler());
		table.add(24L, new SetTextColorHandler());
		table.add(120L, new SetTextJustificationHandler());
		table.add(11L, new SetViewportExtHandler());
		table.add(12L, new SetViewportOrgHandler());
		table.add(9L, new SetWindowExtHandler());
		table.add(10L, new SetWindowOrgHandler());
		// The two world-transform handlers end the table.
		table.add(36L, new ModifyWorldTransformHandler());
		table.add(35L, new SetWorldTransformHandler());
		// The table becomes visible to lookup only after every entry has been added. Before this
		// call, handlers.get() still returns null on this thread.
		handlers.set(table);
	}

	/**
	 * Builds the table on this thread's first use. The null check does not race with other threads
	 * because the ThreadLocal gives each thread its own slot.
	 */
	private static void ensureInitialized() {
		if (handlers.get() == null) {
			initialize();
		}
	}

	/**
	 * Returns the handler registered for key, or null when none is. For example, lookup(70)
	 * returns the CommentHandler, and lookup(69) returns null because no entry uses 69. The long
	 * argument is boxed to a Long, which matches the Long keys added with the L suffix in
	 * initialize.
	 */
	public static RecordHandler lookup(long key) {
		ensureInitialized();

		// A one-element array serves as the out parameter that tryGetValue fills.
		RecordHandler[] valueOut = new RecordHandler[] { null };
		boolean contained = handlers.get().tryGetValue(key, valueOut);
		RecordHandler handler1 = valueOut[0];
		// The handler is returned only when tryGetValue reports the key as present. Whatever
		// valueOut holds for a missing key is never returned.
		return contained ? handler1 : null;
	}
}
