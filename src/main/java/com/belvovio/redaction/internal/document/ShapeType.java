/*
 * Maps an integer shape type code to its constant name as text. It covers every code from -2
 * through 246 with no gaps, and the class holds no fields. The static toString(int) overloads
 * Object.toString rather than overriding it, so calling toString() with no argument does not reach
 * this table.
 */
package com.belvovio.redaction.internal.document;

/**
 * ShapeType enumeration.
 */
public final class ShapeType
{
	/**
	 * Get String value of this enum constant.
	 */
	public static String toString(int value)
    {
		// Each case returns a fixed literal, so the result is never null and nothing outside the
		// table is consulted. It covers 249 codes: for example, toString(3) returns "Ellipse" and
		// toString(246) returns "ChartX".
		switch (value)
		{
			// The code -2 yields a label that joins two names with a vertical bar, so a caller
			// that matches or splits the returned text must expect both names in one string.
			case -2:
			{
				return "OleObject | MinValue";
			}
			case -1:
			{
				return "Group";
			}
			// Zero is a named code rather than an unset marker: toString(0) returns
			// "NonPrimitive", not the default message.
			case 0:
			{
				return "NonPrimitive";
			}
			case 1:
			{
				return "Rectangle";
			}
			case 2:
			{
				return "RoundRectangle";
			}
			case 3:
			{
				return "Ellipse";
			}
			case 4:
			{
				return "Diamond";
			}
			case 5:
			{
				return "Triangle";
			}
			case 6:
			{
				return "RightTriangle";
			}
			case 7:
			{
				return "Parallelogram";
			}
			case 8:
			{
				return "Trapezoid";
			}
			case 9:
			{
				return "Hexagon";
			}
			case 10:
			{
				return "Octagon";
			}
			case 11:
			{
				return "Plus";
			}
			case 12:
			{
				return "Star";
			}
			case 13:
			{
				return "Arrow";
			}
			case 14:
			{
				return "ThickArrow";
			}
			case 15:
			{
				return "HomePlate";
			}
			case 16:
			{
				return "Cube";
			}
			case 17:
			{
				return "Balloon";
			}
			case 18:
			{
				return "Seal";
			}
			case 19:
			{
				return "Arc";
			}
			case 20:
			{
				return "Line";
			}
			case 21:
			{
				return "Plaque";
			}
			case 22:
			{
				return "Can";
			}
			case 23:
			{
				return "Donut";
			}
			// Codes 24 through 31 form the first run of names starting with Text. Further Text
			// names are at 136 through 175 and at 202, so these names are not one contiguous
			// range.
			case 24:
			{
				return "TextSimple";
			}
			case 25:
			{
				return "TextOctagon";
			}
			case 26:
			{
				return "TextHexagon";
			}
			case 27:
			{
				return "TextCurve";
			}
			case 28:
			{
				return "TextWave";
			}
			case 29:
			{
				return "TextRing";
			}
			case 30:
			{
				return "TextOnCurve";
			}
			case 31:
			{
				return "TextOnRing";
			}
			// Codes 32 through 40 are connector names: one straight connector, then bent and
			// curved ones whose name suffix runs 2 to 5.
			case 32:
			{
				return "StraightConnector1";
			}
			case 33:
			{
				return "BentConnector2";
			}
			case 34:
			{
				return "BentConnector3";
			}
			case 35:
			{
				return "BentConnector4";
			}
			case 36:
			{
				return "BentConnector5";
			}
			case 37:
			{
				return "CurvedConnector2";
			}
			case 38:
			{
				return "CurvedConnector3";
			}
			case 39:
			{
				return "CurvedConnector4";
			}
			case 40:
			{
				return "CurvedConnector5";
			}
			// Codes 41 through 52 are callout names in four families of three, each with a suffix
			// running 1 to 3. The 90 variants of the same four families sit apart, at 178 through
			// 181.
			case 41:
			{
				return "Callout1";
			}
			case 42:
			{
				return "Callout2";
			}
			case 43:
			{
				return "Callout3";
			}
			case 44:
			{
				return "AccentCallout1";
			}
			case 45:
			{
				return "AccentCallout2";
			}
			case 46:
			{
				return "AccentCallout3";
			}
			case 47:
			{
				return "BorderCallout1";
			}
			case 48:
			{
				return "BorderCallout2";
			}
			case 49:
			{
				return "BorderCallout3";
			}
			case 50:
			{
				return "AccentBorderCallout1";
			}
			case 51:
			{
				return "AccentBorderCallout2";
			}
			case 52:
			{
				return "AccentBorderCallout3";
			}
			case 53:
			{
				return "Ribbon";
			}
			case 54:
			{
				return "Ribbon2";
			}
			case 55:
			{
				return "Chevron";
			}
			case 56:
			{
				return "Pentagon";
			}
			case 57:
			{
				return "NoSmoking";
			}
			// Numbered seal names are scattered. Seal8, Seal16 and Seal32 are 58 to 60, Seal24 is
			// 92, Seal4 is 187, and Seal6, Seal7, Seal10 and Seal12 are 212 to 215, so the number
			// in a name does not follow from the code.
			case 58:
			{
				return "Seal8";
			}
			case 59:
			{
				return "Seal16";
			}
			case 60:
			{
				return "Seal32";
			}
			case 61:
			{
				return "WedgeRectCallout";
			}
			case 62:
			{
				return "WedgeRRectCallout";
			}
			case 63:
			{
				return "WedgeEllipseCallout";
			}
			case 64:
			{
				return "Wave";
			}
			case 65:
			{
				return "FoldedCorner";
			}
			case 66:
			{
				return "LeftArrow";
			}
			case 67:
			{
				return "DownArrow";
			}
			case 68:
			{
				return "UpArrow";
			}
			case 69:
			{
				return "LeftRightArrow";
			}
			case 70:
			{
				return "UpDownArrow";
			}
			case 71:
			{
				return "IrregularSeal1";
			}
			case 72:
			{
				return "IrregularSeal2";
			}
			case 73:
			{
				return "LightningBolt";
			}
			case 74:
			{
				return "Heart";
			}
			case 75:
			{
				return "Image";
			}
			case 76:
			{
				return "QuadArrow";
			}
			case 77:
			{
				return "LeftArrowCallout";
			}
			case 78:
			{
				return "RightArrowCallout";
			}
			case 79:
			{
				return "UpArrowCallout";
			}
			case 80:
			{
				return "DownArrowCallout";
			}
			case 81:
			{
				return "LeftRightArrowCallout";
			}
			case 82:
			{
				return "UpDownArrowCallout";
			}
			case 83:
			{
				return "QuadArrowCallout";
			}
			case 84:
			{
				return "Bevel";
			}
			case 85:
			{
				return "LeftBracket";
			}
			case 86:
			{
				return "RightBracket";
			}
			case 87:
			{
				return "LeftBrace";
			}
			case 88:
			{
				return "RightBrace";
			}
			case 89:
			{
				return "LeftUpArrow";
			}
			case 90:
			{
				return "BentUpArrow";
			}
			case 91:
			{
				return "BentArrow";
			}
			case 92:
			{
				return "Seal24";
			}
			case 93:
			{
				return "StripedRightArrow";
			}
			case 94:
			{
				return "NotchedRightArrow";
			}
			case 95:
			{
				return "BlockArc";
			}
			case 96:
			{
				return "SmileyFace";
			}
			case 97:
			{
				return "VerticalScroll";
			}
			case 98:
			{
				return "HorizontalScroll";
			}
			case 99:
			{
				return "CircularArrow";
			}
			// CustomShape is the code 100, set among the named shapes; only this exact code maps
			// to it.
			case 100:
			{
				return "CustomShape";
			}
			case 101:
			{
				return "UturnArrow";
			}
			case 102:
			{
				return "CurvedRightArrow";
			}
			case 103:
			{
				return "CurvedLeftArrow";
			}
			case 104:
			{
				return "CurvedUpArrow";
			}
			case 105:
			{
				return "CurvedDownArrow";
			}
			case 106:
			{
				return "CloudCallout";
			}
			case 107:
			{
				return "EllipseRibbon";
			}
			case 108:
			{
				return "EllipseRibbon2";
			}
			// Codes 109 through 135 hold the first flow chart names; FlowChartAlternateProcess and
			// FlowChartOffpageConnector are separate, at 176 and 177.
			case 109:
			{
				return "FlowChartProcess";
			}
			case 110:
			{
				return "FlowChartDecision";
			}
			case 111:
			{
				return "FlowChartInputOutput";
			}
			case 112:
			{
				return "FlowChartPredefinedProcess";
			}
			case 113:
			{
				return "FlowChartInternalStorage";
			}
			case 114:
			{
				return "FlowChartDocument";
			}
			case 115:
			{
				return "FlowChartMultidocument";
			}
			case 116:
			{
				return "FlowChartTerminator";
			}
			case 117:
			{
				return "FlowChartPreparation";
			}
			case 118:
			{
				return "FlowChartManualInput";
			}
			case 119:
			{
				return "FlowChartManualOperation";
			}
			case 120:
			{
				return "FlowChartConnector";
			}
			case 121:
			{
				return "FlowChartPunchedCard";
			}
			case 122:
			{
				return "FlowChartPunchedTape";
			}
			case 123:
			{
				return "FlowChartSummingJunction";
			}
			case 124:
			{
				return "FlowChartOr";
			}
			case 125:
			{
				return "FlowChartCollate";
			}
			case 126:
			{
				return "FlowChartSort";
			}
			case 127:
			{
				return "FlowChartExtract";
			}
			case 128:
			{
				return "FlowChartMerge";
			}
			case 129:
			{
				return "FlowChartOfflineStorage";
			}
			case 130:
			{
				return "FlowChartOnlineStorage";
			}
			case 131:
			{
				return "FlowChartMagneticTape";
			}
			case 132:
			{
				return "FlowChartMagneticDisk";
			}
			case 133:
			{
				return "FlowChartMagneticDrum";
			}
			case 134:
			{
				return "FlowChartDisplay";
			}
			case 135:
			{
				return "FlowChartDelay";
			}
			case 136:
			{
				return "TextPlainText";
			}
			case 137:
			{
				return "TextStop";
			}
			case 138:
			{
				return "TextTriangle";
			}
			case 139:
			{
				return "TextTriangleInverted";
			}
			case 140:
			{
				return "TextChevron";
			}
			case 141:
			{
				return "TextChevronInverted";
			}
			case 142:
			{
				return "TextRingInside";
			}
			case 143:
			{
				return "TextRingOutside";
			}
			case 144:
			{
				return "TextArchUpCurve";
			}
			case 145:
			{
				return "TextArchDownCurve";
			}
			case 146:
			{
				return "TextCircleCurve";
			}
			case 147:
			{
				return "TextButtonCurve";
			}
			case 148:
			{
				return "TextArchUpPour";
			}
			case 149:
			{
				return "TextArchDownPour";
			}
			case 150:
			{
				return "TextCirclePour";
			}
			case 151:
			{
				return "TextButtonPour";
			}
			case 152:
			{
				return "TextCurveUp";
			}
			case 153:
			{
				return "TextCurveDown";
			}
			case 154:
			{
				return "TextCascadeUp";
			}
			case 155:
			{
				return "TextCascadeDown";
			}
			case 156:
			{
				return "TextWave1";
			}
			case 157:
			{
				return "TextWave2";
			}
			case 158:
			{
				return "TextWave3";
			}
			case 159:
			{
				return "TextWave4";
			}
			case 160:
			{
				return "TextInflate";
			}
			case 161:
			{
				return "TextDeflate";
			}
			case 162:
			{
				return "TextInflateBottom";
			}
			case 163:
			{
				return "TextDeflateBottom";
			}
			case 164:
			{
				return "TextInflateTop";
			}
			case 165:
			{
				return "TextDeflateTop";
			}
			case 166:
			{
				return "TextDeflateInflate";
			}
			case 167:
			{
				return "TextDeflateInflateDeflate";
			}
			case 168:
			{
				return "TextFadeRight";
			}
			case 169:
			{
				return "TextFadeLeft";
			}
			case 170:
			{
				return "TextFadeUp";
			}
			case 171:
			{
				return "TextFadeDown";
			}
			case 172:
			{
				return "TextSlantUp";
			}
			case 173:
			{
				return "TextSlantDown";
			}
			case 174:
			{
				return "TextCanUp";
			}
			case 175:
			{
				return "TextCanDown";
			}
			case 176:
			{
				return "FlowChartAlternateProcess";
			}
			case 177:
			{
				return "FlowChartOffpageConnector";
			}
			case 178:
			{
				return "Callout90";
			}
			case 179:
			{
				return "AccentCallout90";
			}
			case 180:
			{
				return "BorderCallout90";
			}
			case 181:
			{
				return "AccentBorderCallout90";
			}
			case 182:
			{
				return "LeftRightUpArrow";
			}
			case 183:
			{
				return "Sun";
			}
			case 184:
			{
				return "Moon";
			}
			case 185:
			{
				// BracketPair and BracePair, at 185 and 186, are separate from the single
				// LeftBracket, RightBracket, LeftBrace and RightBrace codes at 85 through 88.
				return "BracketPair";
			}
			case 186:
			{
				return "BracePair";
			}
			case 187:
			{
				return "Seal4";
			}
			case 188:
			{
				return "DoubleWave";
			}
			// Codes 189 through 200 are the action button names, from ActionButtonBlank through
			// ActionButtonMovie.
			case 189:
			{
				return "ActionButtonBlank";
			}
			case 190:
			{
				return "ActionButtonHome";
			}
			case 191:
			{
				return "ActionButtonHelp";
			}
			case 192:
			{
				return "ActionButtonInformation";
			}
			case 193:
			{
				return "ActionButtonForwardNext";
			}
			case 194:
			{
				return "ActionButtonBackPrevious";
			}
			case 195:
			{
				return "ActionButtonEnd";
			}
			case 196:
			{
				return "ActionButtonBeginning";
			}
			case 197:
			{
				return "ActionButtonReturn";
			}
			case 198:
			{
				return "ActionButtonDocument";
			}
			case 199:
			{
				return "ActionButtonSound";
			}
			case 200:
			{
				return "ActionButtonMovie";
			}
			// OleControl and TextBox sit at 201 and 202, between the action buttons and the corner
			// shapes.
			case 201:
			{
				return "OleControl";
			}
			case 202:
			{
				return "TextBox";
			}
			// Codes 203 through 209 name shapes with snipped or rounded corners, the snipped ones
			// first.
			case 203:
			{
				return "SingleCornerSnipped";
			}
			case 204:
			{
				return "TopCornersSnipped";
			}
			case 205:
			{
				return "DiagonalCornersSnipped";
			}
			case 206:
			{
				return "TopCornersOneRoundedOneSnipped";
			}
			case 207:
			{
				return "SingleCornerRounded";
			}
			case 208:
			{
				return "TopCornersRounded";
			}
			case 209:
			{
				return "DiagonalCornersRounded";
			}
			case 210:
			{
				return "Heptagon";
			}
			case 211:
			{
				return "Cloud";
			}
			case 212:
			{
				return "Seal6";
			}
			case 213:
			{
				return "Seal7";
			}
			case 214:
			{
				return "Seal10";
			}
			case 215:
			{
				return "Seal12";
			}
			case 216:
			{
				return "SwooshArrow";
			}
			case 217:
			{
				return "Teardrop";
			}
			case 218:
			{
				return "SquareTabs";
			}
			case 219:
			{
				return "PlaqueTabs";
			}
			case 220:
			{
				return "Pie";
			}
			case 221:
			{
				return "WedgePie";
			}
			case 222:
			{
				return "InverseLine";
			}
			// Codes 223 through 228 are the math operator names.
			case 223:
			{
				return "MathPlus";
			}
			case 224:
			{
				return "MathMinus";
			}
			case 225:
			{
				return "MathMultiply";
			}
			case 226:
			{
				return "MathDivide";
			}
			case 227:
			{
				return "MathEqual";
			}
			case 228:
			{
				return "MathNotEqual";
			}
			case 229:
			{
				return "NonIsoscelesTrapezoid";
			}
			case 230:
			{
				// Circular arrow names are split: CircularArrow is 99, LeftRightCircularArrow is
				// 230 and LeftCircularArrow is 232, with LeftRightRibbon between them at 231.
				return "LeftRightCircularArrow";
			}
			case 231:
			{
				return "LeftRightRibbon";
			}
			case 232:
			{
				return "LeftCircularArrow";
			}
			case 233:
			{
				return "Frame";
			}
			case 234:
			{
				return "HalfFrame";
			}
			case 235:
			{
				return "Funnel";
			}
			case 236:
			{
				return "Gear6";
			}
			case 237:
			{
				return "Gear9";
			}
			case 238:
			{
				return "Decagon";
			}
			case 239:
			{
				return "Dodecagon";
			}
			case 240:
			{
				return "DiagonalStripe";
			}
			case 241:
			{
				return "Corner";
			}
			case 242:
			{
				return "CornerTabs";
			}
			case 243:
			{
				return "Chord";
			}
			// Codes 244 through 246 end the table. A new code above 246 needs its own case before
			// default, or it falls through to the default message.
			case 244:
			{
				return "ChartPlus";
			}
			case 245:
			{
				return "ChartStar";
			}
			case 246:
			{
				return "ChartX";
			}
			// Any code outside -2 through 246, such as -3 or 247, returns this fixed message
			// instead of throwing. A caller cannot detect an unknown code by a null check or an
			// exception and must compare against this exact text.
			default:
			{
				return "Unknown ShapeType value.";
			}
		}
	}
}
