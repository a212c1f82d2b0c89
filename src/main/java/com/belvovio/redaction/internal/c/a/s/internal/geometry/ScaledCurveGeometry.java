/*
 * Preset geometry with no adjust values: buildPaths draws a closed outline of eleven arcs, then a
 * second pass of eleven separate short arcs, all in a fixed 43200 by 43200 space given to
 * beginPath. Only the bounds come from the real context size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
* @inheriteddoc
*/
public class ScaledCurveGeometry extends PresetGeometry 
{

	 /** 
	  * Initializes a new instance of the class.
	  * @param context The context.
	 */
	public ScaledCurveGeometry(ShapeFrame2 context)
	{
		super(context);
	}

	/**
	* @inheriteddoc
	*/
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter collection)
	{
	}

	/**
	* @inheriteddoc
	*/
	@Override
	public ShapeExtent newPoint(float x, float y)
	{
		// Multiplying each float by the double literal widens it to double, so (100, 50) becomes
		// about (152.0, 76.0).
		return new ShapeExtent((x * 1.52), (y * 1.52));
	}

	/**
	* @inheriteddoc
	*/
	@Override
	public GeometryPath buildPaths()
	{
		// These four fractions of width and height over 21600 become the bounds at the end, so the
		// bounds scale with the shape while the arcs use fixed units.
		double l1 = mulDiv(getContext().getSize().getWidth(), 2977, 21600);
		double t1 = mulDiv(getContext().getSize().getHeight(), 3262, 21600);
		double r1 = mulDiv(getContext().getSize().getWidth(),17087, 21600);
		double b1 = mulDiv(getContext().getSize().getHeight(), 17337, 21600);
		// evaluated but not used by the paths below
		mulDiv(getContext().getSize().getWidth(),  67, 21600);
		mulDiv(getContext().getSize().getHeight(),  21577, 21600);
		mulDiv(getContext().getSize().getWidth(), 21582, 21600);
		mulDiv(getContext().getSize().getHeight(), 1235, 21600);
		GeometryPath path = new GeometryPath(getContext());
		// Each arcTo continues from where the previous one ended, starting at (3900, 14370); close
		// then joins the last arc back to that start.
		path.beginPath( 43200, 43200, 0, false, true);
		path.moveTo( 3900, 14370);
		path.arcTo( 9190, 6753, -11429249, 7426832);
		path.arcTo( 7267, 5333, -8646143, 5396714);
		path.arcTo( 5945, 4365, -8748475, 5983381);
		path.arcTo( 6595, 4857, -7859164, 7034504);
		path.arcTo( 7273, 5333, -4722533, 6541615);
		path.arcTo( 9220, 6775, -2776035, 7816140);
		path.arcTo( 7867, 5785, 37501, 6842000);
		path.arcTo( 9215, 6752, 1347096, 6910353);
		path.arcTo( 10543, 7720, 3974558, 4542661);
		path.arcTo( 5918, 4360, -16496525, 8804134);
		path.arcTo( 5945, 4345, -14809710, 9151131);
		path.close();
		// Every arc here starts with its own moveTo and none is closed, so each one is a separate
		// open stroke.
		path.beginPath( 43200, 43200, 5, false, true);
		path.moveTo( 4693, 26177);
		path.arcTo( 5945, 4345, 5204520, 1585770);
		path.moveTo( 6928, 34899);
		path.arcTo( 5918, 4360, 4416628, 686848);
		path.moveTo( 16478, 39090);
		path.arcTo( 9215, 6752, 8257449, 844866);
		path.moveTo( 28827, 34751);
		path.arcTo( 9215, 6752, 387196, 959901);
		path.moveTo( 34129, 22954);
		path.arcTo( 7867, 5785, -4217541, 4255042);
		path.moveTo( 41798, 15354);
		path.arcTo( 7273, 5333, 1819082, 1665090);
		path.moveTo( 38324, 5426);
		path.arcTo( 6595, 4857, -824660, 891534);
		path.moveTo( 29078, 3952);
		path.arcTo( 6595, 4857, -8950887, 1091722);
		path.moveTo( 22141, 4720);
		path.arcTo( 5945, 4365, -9809656, 1061181);
		path.moveTo( 14000, 5192);
		path.arcTo( 9190, 6753, -4002417, 739161);
		path.moveTo( 4127, 15789);
		path.arcTo( 9190, 6753, 9459261, 711490);
		// Bounds use the size-derived l1, t1, r1 and b1, not the 43200 path units.
		path.setBounds( new BoundsRect(l1, t1, r1, b1));
		return path;
	}
}
