package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.internal.font.CurveToCommand;
import com.belvovio.redaction.internal.codesets.internal.font.LineToCommand;
import com.belvovio.redaction.internal.codesets.internal.font.MoveToCommand;
import com.belvovio.redaction.internal.codesets.internal.font.OutlineSink;

/**
 * Outline commands give only end points, so the sink tracks the current point that addLine and
 * addBezier need as their start.
 */
final class PathBuilderSink implements OutlineSink
{
	// region Variables
		
	/**
	 * The path where drawing commands will be sent.
	 */
	private final DrawingPath targetPath;
	
	/**
	 * An object where the path operation functions can store the
	 * coordinates of the current position.
	 */
	private com.belvovio.redaction.internal.codesets.internal.j2n.PointF currentPoint;
	
	// endregion
	
	// region Constructor
	
	/**
	 * Initializes a new instance of the {@code PathBuilderSink} class.
	 * 
	 * @param targetPath
	 * The path where drawing commands will be sent.
	 */
	public PathBuilderSink(DrawingPath targetPath)
	{
		this.currentPoint = new com.belvovio.redaction.internal.codesets.internal.j2n.PointF();
		this.targetPath = targetPath;
	}
		
	// endregion

	// region Methods
 
	@Override
	public final void moveTo(MoveToCommand start)
	{
		// Each moveTo starts a new figure, so separate contours are not joined by a line.
		this.targetPath.startFigure();
		this.currentPoint.setX((float)start.getX());
		this.currentPoint.setY((float)start.getY());
	}
	
	@Override
	public final void lineTo(LineToCommand end)
	{
		float endX = (float)end.getX();
		float endY = (float)end.getY();
		// Coordinates are narrowed to float for the drawing path.
		this.targetPath.addLine(this.currentPoint.getX(), this.currentPoint.getY(), endX, endY);
		this.currentPoint.setX(endX);
		this.currentPoint.setY(endY);
	}
	
	@Override
	public final void curveTo(CurveToCommand end)
	{
		float endX = (float)end.getX3();
		float endY = (float)end.getY3();
		this.targetPath.addBezier(
			this.currentPoint.getX(),
			this.currentPoint.getY(),
			(float)end.getX1(),
			(float)end.getY1(),
			(float)end.getX2(),
			(float)end.getY2(),
			endX,
			endY);
		this.currentPoint.setX(endX);
		this.currentPoint.setY(endY);
	}

	@Override
	public final void abort()
	{
		// Abort only ends the open figure; segments already added stay in the path.
		this.targetPath.startFigure();
	}
	// endregion
}
