/*
 * Evaluates spreadsheet functions by name: the public a(String, j<rO>, OP) looks the name up in
 * uEQ and switches on the position it gets back, and each case calls one private static handler,
 * some of them shared by several names through a boolean flag. Most handlers start with the arity
 * check a(ZL, args, ctx). They read arguments through rO accessors: c for doubles, b for ints, a
 * for booleans and d for text. Spreadsheet errors are raised as LW carrying codes such as
 * "#VALUE!", "#NUM!", "#N/A", "#REF!" and "#DIV/0!", while forms the code does not handle throw
 * ag. Range functions turn kind-3 arguments (the hTv value whose payloads are cast to JC, Zj, acW,
 * Pl or QY) into cells of the workbook reached through ctx.lfn().iDn().lcu(), and dispose their
 * iterators in finally blocks. The only shared state is the final uEQ table, though SUBTOTAL and
 * SUMPRODUCT remove an element from the argument list they are given.
 */
package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.codesets.Collections.Generic.b;
import com.belvovio.redaction.internal.codesets.Collections.Generic.g;
import com.belvovio.redaction.internal.codesets.Collections.Generic.j;
import com.belvovio.redaction.internal.codesets.Collections.Generic.k;
import com.belvovio.redaction.internal.codesets.Collections.Generic.o;
import com.belvovio.redaction.internal.c.a.s.exceptions.z;
import com.belvovio.redaction.internal.c.a.s.internal.r1x.L;
import com.belvovio.redaction.internal.c.a.s.internal.r5b.f;
import com.belvovio.redaction.internal.c.a.s.ms.System.B;
import com.belvovio.redaction.internal.c.a.s.ms.System.H;
import com.belvovio.redaction.internal.c.a.s.ms.System.R;
import com.belvovio.redaction.internal.c.a.s.ms.System.a;
import com.belvovio.redaction.internal.c.a.s.ms.System.ak;
import com.belvovio.redaction.internal.c.a.s.ms.System.ao;
import com.belvovio.redaction.internal.c.a.s.ms.System.aq;
import com.belvovio.redaction.internal.c.a.s.ms.System.ar;
import com.belvovio.redaction.internal.c.a.s.ms.System.ay;
import com.belvovio.redaction.internal.c.a.s.ms.System.t;
import java.util.Iterator;

class Kf
{
	// Function names; the position of a name is its dispatch index.
	private static final com.belvovio.redaction.internal.c.a.s.internal.r5b.g uEQ =
	    new com.belvovio.redaction.internal.c.a.s.internal.r5b.g(new String[]
	        {
	            "ABS",
	            "AND",
	            "AVERAGE",
	            "CEILING",
	            "CELL",
	            "CHOOSE",
	            "COUNTA",
	            "DATE",
	            "DAYS",
	            "FIND",
	            "FINDB",
	            "FORMULATEXT",
	            "IF",
	            "INDIRECT",
	            "INDEX",
	            "LEFT",
	            "LEN",
	            "LOOKUP",
	            "MATCH",
	            "RIGHT",
	            "MAX",
	            "SUBSTITUTE",
	            "STDEV",
	            "SUM",
	            "SUMIFS",
	            "VLOOKUP",
	            "OR",
	            "ROUND",
	            "CONCAT",
	            "CONCATENATE",
	            "NUMBERVALUE",
	            "NOT",
	            "CHAR",
	            "CLEAN",
	            "COLUMN",
	            "COUNT",
	            "COUNTBLANK",
	            "COUNTIF",
	            "COUNTIFS",
	            "DATEVALUE",
	            "FIXED",
	            "HLOOKUP",
	            "IFS",
	            "INFO",
	            "MIN",
	            "MINA",
	            "MAXA",
	            "MID",
	            "MONTH",
	            "OFFSET",
	            "PRODUCT",
	            "ROUNDUP",
	            "ROUNDDOWN",
	            "ROW",
	            "SEARCH",
	            "SUMPRODUCT",
	            "SUMIF",
	            "SUBTOTAL",
	            "TEXT",
	            "TEXTJOIN",
	            "TODAY",
	            "UNIQUE",
	            "VALUE",
	            "WEEKNUM",
	            "YEAR",
	            "NA",
	            "ISERROR",
	            "ISERR",
	            "ISNA",
	            "IFNA",
	            "LARGE",
	            "SMALL",
	            "SORT",
	            "PI",
	            "EVEN",
	            "ODD",
	            "FLOOR",
	            "INT",
	            "TRUNC",
	            "LN",
	            "LOG",
	            "LOG10",
	            "EXP",
	            "FACT",
	            "MOD",
	            "POWER",
	            "SQRT",
	            "DEGREES",
	            "RADIANS",
	            "COS",
	            "COSH",
	            "SIN",
	            "SINH",
	            "TAN",
	            "TANH",
	            "ACOS",
	            "ACOSH",
	            "ASIN",
	            "ASINH",
	            "ATAN",
	            "ATANH",
	            "ATAN2",
	            "MEDIAN",
	            "MODE",
	            "RANK",
	            "VAR",
	            "ISBLANK",
	            "ISLOGICAL",
	            "ISNUMBER",
	            "ISTEXT",
	            "ISNONTEXT",
	            "ISFORMULA",
	            "TYPE",
	            "FALSE",
	            "TRUE",
	            "CODE",
	            "EXACT",
	            "TRIM",
	            "PROPER",
	            "REPLACE",
	            "REPT",
	            "LOWER",
	            "UPPER",
	            "NOW",
	            "HOUR",
	            "MINUTE",
	            "SECOND",
	            "DAY",
	            "WEEKDAY",
	            "DAYS360",
	            "TIME",
	            "ACCRINT",
	            "CUMPRINC",
	            "RATE",
	            "NPER",
	            "PMT",
	            "IPMT",
	            "CUMIPMT",
	            "PV",
	            "FV",
	            // CELL info types
	            "address",
	            "col",
	            "row",
	            // INFO types
	            "directory",
	            "numfile",
	            "origin",
	            "osversion",
	            "system"
	        });

	/**
	 * Names that share a handler are split by a flag: FIND and SEARCH go to a(args, ctx, boolean),
	 * VLOOKUP and HLOOKUP to b(args, ctx, boolean), MAX and MIN to c(args, ctx, boolean), and
	 * CONCAT and CONCATENATE both call B, so a change to a shared handler affects each of its
	 * names. NA, PI, FALSE and TRUE return constants without reading or checking args.
	 */
	public static rO a(String fn, j<rO> args,
	    OP ctx)
	{
		switch (uEQ.PI(fn))
		{
			case 0x00:
				return a(args, ctx);
			case 0x01:
				return n(args, ctx);
			case 0x02:
				return b(args, ctx);
			case 0x03:
				return c(args, ctx);
			case 0x04:
				return d(args, ctx);
			case 0x05:
				return e(args, ctx);
			case 0x06:
				return f(args, ctx);
			case 0x07:
				return g(args, ctx);
			case 0x08:
				return h(args, ctx);
			case 0x09:
				return a(args, ctx, true);
			case 0x0a:
				return i(args, ctx);
			case 0x0b:
				return j(args, ctx);
			case 0x0c:
				return k(args, ctx);
			case 0x0d:
				return l(args, ctx);
			case 0x0e:
				return o(args, ctx);
			case 0x0f:
				return p(args, ctx);
			case 0x10:
				return q(args, ctx);
			case 0x11:
				return r(args, ctx);
			case 0x12:
				return s(args, ctx);
			case 0x13:
				return t(args, ctx);
			case 0x14:
				return c(args, ctx, true);
			case 0x15:
				return u(args, ctx);
			case 0x16:
				return v(args, ctx);
			case 0x17:
				return w(args, ctx);
			case 0x18:
				return x(args, ctx);
			case 0x19:
				return b(args, ctx, true);
			case 0x1a:
				return m(args, ctx);
			case 0x1b:
				return A(args, ctx);
			case 0x1c:
				return B(args, ctx);
			case 0x1d:
				return B(args, ctx);
			case 0x1e:
				return C(args, ctx);
			case 0x1f:
				return Q(args, ctx);
			case 0x20:
				return D(args, ctx);
			case 0x21:
				return E(args, ctx);
			case 0x22:
				return F(args, ctx);
			case 0x23:
				return G(args, ctx);
			case 0x24:
				return H(args, ctx);
			case 0x25:
				return I(args, ctx);
			case 0x26:
				return J(args, ctx);
			case 0x27:
				return K(args, ctx);
			case 0x28:
				return L(args, ctx);
			case 0x29:
				return b(args, ctx, false);
			case 0x2a:
				return M(args, ctx);
			case 0x2b:
				return N(args, ctx);
			case 0x2c:
				return c(args, ctx, false);
			case 0x2d:
				return d(args, ctx, false);
			case 0x2e:
				return d(args, ctx, true);
			case 0x2f:
				return O(args, ctx);
			case 0x30:
				return P(args, ctx);
			case 0x31:
				return R(args, ctx);
			case 0x32:
				return S(args, ctx);
			case 0x33:
				return e(args, ctx, true);
			case 0x34:
				return e(args, ctx, false);
			case 0x35:
				return T(args, ctx);
			case 0x36:
				return a(args, ctx, false);
			case 0x37:
				return W(args, ctx);
			case 0x38:
				return U(args, ctx);
			case 0x39:
				return V(args, ctx);
			case 0x3a:
				return X(args, ctx);
			case 0x3b:
				return Y(args, ctx);
			case 0x3c:
				return f(ctx);
			case 0x3d:
				return Z(args, ctx);
			case 0x3e:
				return aa(args, ctx);
			case 0x3f:
				return ab(args, ctx);
			case 0x40:
				return ac(args, ctx);
			case 0x41:
				return new rO("#N/A");
			case 0x42:
				return g(args, ctx, false);
			case 0x43:
				return g(args, ctx, true);
			case 0x44:
				return ae(args, ctx);
			case 0x45:
				return af(args, ctx);
			case 0x46:
				return f(args, ctx, true);
			case 0x47:
				return f(args, ctx, false);
			case 0x48:
				return ad(args, ctx);
			case 0x49: // PI
				return new rO(Math.PI);
			case 0x4a: // EVEN
				return n(args, ctx, true);
			case 0x4b: // ODD
				return n(args, ctx, false);
			case 0x4c: // FLOOR
				return ao(args, ctx);
			case 0x4d: // INT
				return ap(args, ctx);
			case 0x4e: // TRUNC
				return at(args, ctx);
			case 0x4f: // LN
				return al(args, ctx);
			case 0x50: // LOG
				return aj(args, ctx);
			case 0x51: // LOG10
				return ak(args, ctx);
			case 0x52: // EXP
				return am(args, ctx);
			case 0x53: // FACT
				return an(args, ctx);
			case 0x54: // MOD
				return aq(args, ctx);
			case 0x55: // POWER
				return ar(args, ctx);
			case 0x56: // SQRT
				return as(args, ctx);
			case 0x57: // DEGREES
				return ah(args, ctx);
			case 0x58: // RADIANS
				return ai(args, ctx);
			case 0x59: // COS
				return k(args, ctx, false);
			case 0x5a: // COSH
				return k(args, ctx, true);
			case 0x5b: // SIN
				return l(args, ctx, false);
			case 0x5c: // SINH
				return l(args, ctx, true);
			case 0x5d: // TAN
				return m(args, ctx, false);
			case 0x5e: // TANH
				return m(args, ctx, true);
			case 0x5f: // ACOS
				return h(args, ctx, false);
			case 0x60: // ACOSH
				return h(args, ctx, true);
			case 0x61: // ASIN
				return i(args, ctx, false);
			case 0x62: // ASINH
				return i(args, ctx, true);
			case 0x63: // ATAN
				return j(args, ctx, false);
			case 0x64: // ATANH
				return j(args, ctx, true);
			case 0x65: // ATAN2
				return ag(args, ctx);
			case 0x66:
				return au(args, ctx);
			case 0x67:
				return av(args, ctx);
			case 0x68:
				return aw(args, ctx);
			case 0x69:
				return ax(args, ctx);
			case 0x6a: // ISBLANK
				return ay(args, ctx);
			case 0x6b: // ISLOGICAL
				return az(args, ctx);
			case 0x6c: // ISNUMBER
				return aA(args, ctx);
			case 0x6d: // ISTEXT
				return aB(args, ctx);
			case 0x6e: // ISNONTEXT
				return aC(args, ctx);
			case 0x6f: // ISFORMULA
				return aD(args, ctx);
			case 0x70:
				return aE(args, ctx);
			case 0x71:
				// FALSE():
				return new rO(false);
			case 0x72:
				// TRUE():
				return new rO(true);
			case 0x73:
				return aF(args, ctx);
			case 0x74:
				return aH(args, ctx);
			case 0x75: // TRIM
				return aG(args, ctx);
			case 0x76: // PROPER
				return aI(args, ctx);
			case 0x77: // REPLACE
				return aJ(args, ctx);
			case 0x78: // REPT
				return aK(args, ctx);
			case 0x79: // LOWER
				return o(args, ctx, false);
			case 0x7a: // UPPER
				return o(args, ctx, true);
			case 0x7b:
				return g(ctx);
			case 0x7c: // HOUR
				return aL(args, ctx);
			case 0x7d: // MINUTE
				return aM(args, ctx);
			case 0x7e: // SECOND
				return aN(args, ctx);
			case 0x7f: // DAY
				return aO(args, ctx);
			case 0x80:
				return aP(args, ctx);
			case 0x81: // DAYS360
				return aQ(args, ctx);
			case 0x82:
				return aR(args, ctx);
			case 0x83:
				return aX(args, ctx);
			case 0x84:
				return aY(args, ctx);
			case 0x85:
				return aT(args, ctx);
			case 0x86:
				return aS(args, ctx);
			case 0x87:
				return aU(args, ctx);
			case 0x88:
				return aV(args, ctx);
			case 0x89:
				return aW(args, ctx);
			case 0x8a:
				return p(args, ctx, true);
			case 0x8b:
				return p(args, ctx, false);
			// Any position without a case ends here, including the CELL and INFO keywords, so
			// callers get ag rather than an LW error code.
			default:
				throw new ag(ay.bt(
				    "Function ", fn, " is not supported"));
		}
	}

	/**
	 * fn.uiP and fn.tUe are the inclusive lower and upper argument counts, and fn.tUb is the name
	 * placed in the message. A count inside the bounds returns at once. Otherwise the wording
	 * depends on how far apart the bounds are, and ae is thrown with the message and the position
	 * text ctx.lfn().aP(0, true). Example: bounds 2 and 4 fill the inner "{0},{1} or {2}" pattern
	 * with 2, 3 and 4, whatever the wrong count was.
	 */
	private static void a(
	    ZL fn, j<rO> args,
	    OP ctx)
	{
		int argCount = args.size();
		String message = null;
		if ((fn.uiP <= argCount) && (argCount <= fn.tUe))
		{
			return;
		}
		else if (fn.uiP == fn.tUe)
			message = ay.K("The {0} function must have {1} argument(s).",
			    new Object[] { fn.tUb, fn.uiP });
		else if (fn.uiP + 1 == fn.tUe)
			message = ay.K("The {0} function must have {1} argument(s).",
			    new Object[] { fn.tUb, fn.uiP, " or ", fn.tUe });
		else if (fn.uiP + 2 == fn.tUe)
			message = ay.K("The {0} function must have {1} argument(s).",
			    new Object[] {
					fn.tUb,
					ay.K("{0},{1} or {2}",
					    new Object[] { fn.uiP, fn.uiP + 1,
							fn.tUe })
				});
		else
			message = (argCount < fn.uiP)
			    ? ay.K("The {0} function must have at least {1} argument(s).",
				new Object[] { fn.tUb, fn.uiP })
			    : ay.K("The {0} function must have {1} argument(s).",
				new Object[] { fn.tUb, fn.uiP });

		// When the bounds are more than two apart, too few arguments get the "at least" wording
		// with uiP, and too many get the plain wording, also filled with uiP.
		String ref = ctx.lfn().aP(0, true);
		throw new ae(message, ref);
	}

	/**
	 * ABS reads one argument as a double through c and passes it to ar.hr; its ZL.zFt bounds are
	 * shared with LEN (q).
	 */
	private static rO a(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFt, args, ctx);
		double arg = args.oH(0).c(ctx);
		return new rO(ar.hr(arg));
	}

	/**
	 * AVERAGE, and SUBTOTAL code 1: every argument is expanded through e(ctx), so a range adds
	 * each value it yields and sumCount counts values rather than arguments. Example: a literal 2
	 * and a range yielding 4 and 6 give a sum of 12 over 3 values, which is 4.
	 */
	private static rO b(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFu, args, ctx);

		double sum = 0;
		int sumCount = 0;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				Ad x = ((rO) it.next()).e(ctx);
				while (x.hasNext())
				{
					sum += x.next().doubleValue();
					sumCount++;
				}
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}

		// If no argument yields a value the count stays 0, and "#DIV/0!" is raised here instead of
		// dividing 0 by 0.
		if (sumCount == 0)
			throw new LW("#DIV/0!");

		return new rO(sum / sumCount);
	}

	/**
	 * CEILING(number, significance): a positive number with a negative significance raises
	 * "#NUM!". Otherwise number/significance goes through ar.hO and is multiplied back by the
	 * significance.
	 */
	private static rO c(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFv, args, ctx);
		double arg = args.oH(0).c(ctx);
		double arg1 = args.oH(1).c(ctx);
		if ((arg > 0) && (arg1 < 0))
			throw new LW("#NUM!");
		// A significance of 0 returns 0 without dividing. With 7 and 2, ar.hO receives 3.5 and its
		// result is multiplied by 2.
		double value = (arg1 != 0) ? ar.hO(arg / arg1) * arg1 : 0;
		return new rO(value);
	}

	/**
	 * CELL(info_type, reference): the reference must be of kind 3, and its payload is used as a JC
	 * with row kYg and column kYh. The info text is looked up in uEQ, so only the positions of the
	 * lower-case "address", "col" and "row" entries are accepted; any other text gives "#VALUE!".
	 */
	private static rO d(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFw, args, ctx);
		if (args.oH(1).hTv() != 3)
			throw new LW("#VALUE!");
		String function = args.oH(0).hUm().toString();
		JC reference = (JC) args.oH(1).hUm();
		switch (uEQ.PI(function))
		{
			case 0x8c:
			{
				// For "address", the column number from kYh is converted by acp.ahQ and the row
				// from kYg is appended, each after a "$".
				String columnName = acp.ahQ(
				    reference.kYh().hTv());
				String value = ay.K("${0}${1}", new Object[] {
						columnName, reference.kYg().hTv() });
				// The sheet prefix is added only when the reference's sheet name (hUw) differs
				// from the current one (hSS). The book name from hSv goes in brackets unless ay.PH
				// holds for it, and the sheet part is quoted and followed by "!".
				if (
				    !ay.gi(ctx.lfn().iDn().hSS(),
					reference.hUw()))
				{
					// The reference points to another sheet.
					String book = ((acC) ctx.lfn().iDn().lcu())
					    .hSv();
					if (!ay.PH(book))
						value = ay.K("'[{0}]{1}'!{2}",
						    new Object[] {
								book,
								reference.hUw(), value });
					else
						value = ay.K("'{0}'!{1}",
						    new Object[] {
								reference.hUw(), value });
				}
				return new rO(value);
			}
			// "col" and "row" return kYh and kYg respectively, each passed through aq.ahR; these
			// are the same accessors "address" uses for its column and row parts.
			case 0x8d:
				return new rO(aq.ahR(
				    reference.kYh().hTv()));
			case 0x8e:
				return new rO(aq.ahR(
				    reference.kYg().hTv()));
			default:
				throw new LW("#VALUE!");
		}
	}

	/**
	 * CHOOSE: argument 0, read as an int, picks a later argument 1-based, so with 4 arguments the
	 * valid indexes are 1 to 3. The picked rO object is returned as it is, and the other choices
	 * are never read.
	 */
	private static rO e(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFy, args, ctx);
		int chosenIndex = args.oH(0).b(ctx);
		if ((chosenIndex < 1) || (chosenIndex > args.size() - 1))
			throw new LW("#VALUE!");
		return args.oH(chosenIndex);
	}

	/**
	 * COUNTA, and SUBTOTAL code 3: every argument must be of kind 3, or the whole count fails with
	 * "#VALUE!". The cells come from the range resolver a(rO, OP), so Zj and acW arguments stop at
	 * position 1000. A cell counts when its iIQ has a non-null hUo or hVU.
	 */
	private static rO f(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFx, args, ctx);
		int count = 0;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				rO arg =
				    (rO) it.next();
				if (arg.hTv() != 3)
					throw new LW("#VALUE!");

				Iterator cells = a(arg.iAy(), ctx).hNU();
				try
				{
					while (cells.hasNext())
					{
						zm cell = (zm) cells.next();
						if (cell.iIQ().hUo() != null ||
						    cell.iIQ().hVU() != null)
							count++;
					}
				}
				finally
				{
					if (f.c(cells, a.class))
						((a) cells).dispose();
				}
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		return new rO(count);
	}

	/**
	 * DATE(year, month, day): all three are read as ints. A negative year raises "#NUM!", and any
	 * year below 1900 has 1900 added, so 99 becomes 1999 while 1900 and later pass unchanged. A
	 * month below 1 or a negative day also raises "#NUM!".
	 */
	private static rO g(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFz, args, ctx);
		int y = args.oH(0).b(ctx);
		int m = args.oH(1).b(ctx);
		int d = args.oH(2).b(ctx);
		if (y < 0)
			throw new LW("#NUM!");
		if (y < 1900)
			y += 1900;
		if (m <= 0)
			throw new LW("#NUM!");
		if (d < 0)
			throw new LW("#NUM!");
		else
		{
			// Months beyond 12 roll over into the following years.
			int extraYears = (m - 1) / 12;
			// The serial is taken for the 1st of the normalized month in the workbook's date
			// system (iKJ().hUt()). Month 14 gives extraYears (14 − 1) / 12 = 1 and month 14 − 12
			// = 2, while month 12 stays 12 because (12 − 1) / 12 is 0.
			ao val =
			    XC.ch(y + extraYears, m - extraYears * 12, 1,
			        ctx.lfn().iDn().lcu()
			            .iKJ().hUt())
			        .iCV();
			if (val.hRR())
			{
				// The day is added as an offset from the 1st, so day 0 yields the day before the
				// 1st and day 40 runs on into the next month. When hRR is false for the XC result,
				// "#VALUE!" is raised.
				double serial = (Double) val.hUm() + d - 1.0;
				return new rO(serial);
			}
			else
				throw new LW("#VALUE!");
		}
	}

	/**
	 * DAYS(end, start): both arguments are read as ints through b, so any fraction is dropped
	 * before the subtraction; 45000 and 44990 give 10.
	 */
	private static rO h(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFA, args, ctx);
		int endDate = args.oH(0).b(ctx);
		int startDate = args.oH(1).b(ctx);
		return new rO((double) endDate - startDate);
	}

	/**
	 * FIND (multibyted true, ZL.zFB) and SEARCH (false, ZL.zGr): argument 0 is the text sought and
	 * argument 1 the text searched, despite the names s2 and s1. The optional start defaults to 1
	 * and is read after iAy.
	 */
	private static rO a(j<rO> args,
	    OP ctx, boolean multibyted)
	{
		a(
		    (multibyted) ? ZL.zFB : ZL.zGr,
		    args, ctx);

		String s2 = args.oH(0).d(ctx);
		String s1 = args.oH(1).d(ctx);
		rO s3 = (args.size() < 3)
		    ? new rO(1.0)
		    : (rO) args.oH(2);
		int start = s3.iAy()
		    .b(ctx);
		// limit is the largest valid start. It is 1 for an empty searched text, otherwise that
		// text's length, plus one more when the sought text is empty. Example: seeking an empty
		// text in "abc" accepts starts 1 to 4 and returns the start unchanged, before ay.d is
		// reached.
		int limit = 1;
		if (!ay.gi(s1, ay.tUb))
		{
			limit = s1.length();
			if (ay.gi(s2, ay.tUb))
				limit++;
		}
		if (!((1 <= start) && (start <= limit)))
			throw new LW("#VALUE!");
		if (ay.gi(s2, ay.tUb))
			return new rO(start);
		if (ay.gi(s1, ay.tUb))
			// The second string is empty.
			throw new LW("#VALUE!");
		// FIND and SEARCH differ only in the mode given to ay.d: 2 for FIND, 3 for SEARCH. start −
		// 1 is passed in and 1 is added to the returned index; −1 from ay.d becomes "#VALUE!".
		int i = ay.d(
		    s1, s2, start - 1,
		    (multibyted
			    ? (short) 2
			    : (short) 3));
		if (i == -1)
			throw new LW("#VALUE!");
		else
			return new rO(i + 1.0);
	}

	/**
	 * FINDB works like FIND, but its start position and result are measured by the collation from
	 * r1x.j.aoH, which is chosen from the workbook settings. s3Length is 1 plus collation.V over
	 * s1b from 0 with count s1b.length − 1, plus one more for an empty sought text, and it bounds
	 * the start the way limit does in FIND.
	 */
	private static rO i(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFC, args, ctx);
		String s2 = args.oH(0).d(ctx);
		String s1 = args.oH(1).d(ctx);
		rO s3 = (args.size() < 3)
		    ? new rO(1.0)
		    : (rO) args.oH(2);
		int startIndex = s3.iAy().b(ctx);
		com.belvovio.redaction.internal.c.a.s.internal.r1x.j collation =
		    com.belvovio.redaction.internal.c.a.s.internal.r1x.j.aoH(ctx.lfn().iDn()
		        .lcu().iKJ().keM()
		        .keR().hUt());
		char[] s1b = ay.abw(s1);
		int s3Length = 1;
		if (!ay.gi(s1, ay.tUb))
		{
			s3Length += collation.V(s1b, 0, s1b.length - 1);
			if (ay.gi(s2, ay.tUb))
				s3Length++;
		}
		if (!((1 <= startIndex) && (startIndex <= s3Length)))
			throw new LW("#VALUE!");
		if (ay.gi(s2, ay.tUb))
			return new rO(startIndex);
		if (ay.gi(s1, ay.tUb))
			// The second string is empty.
			throw new LW("#VALUE!");
		// Starting at si = 0, each character's collation.V measure is added to i until i reaches
		// the requested start; si is then the character index where the search begins. Example:
		// with a measure of 2 per character and start 5, i goes 1, 3, 5 and si ends at 2.
		int i = 1, si = 0;
		// Converts the byte position into a character position.
		while (i < startIndex)
			i += collation.V(s1b, si++, 1);
		int indexB = ay.J(s1, s2, si);
		if (indexB == -1)
			throw new LW("#VALUE!");
		else
		{
			// The found character index is turned back into the measured position by applying
			// collation.PI to the prefix before it and adding 1.
			i = collation.PI(
			    ay.ap(s1, 0, indexB)) + 1;
			return new rO(i);
		}
	}

	/**
	 * FORMULATEXT: argument 0, after iAy, must be of kind 3 with a JC payload. The cell at row kYg
	 * and column kYh of the sheet named by hUw is fetched, and its ahQ(0) becomes the result.
	 */
	private static rO j(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFD, args, ctx);
		rO arg0 = args.oH(0).iAy();
		if ((arg0.hTv() != 3) ||
		    (!f.A(
		        arg0.hUm(),
		        JC.class)))
			throw new LW("#VALUE!");
		JC arg = (JC) arg0.hUm();

		zm hostCell =
		    (zm) ctx.lfn().iDn()
		        .lcu()
		        .Rn(((JC) arg0.hUm())
		            .hUw())
		        .kg(
		            ((JC) arg0.hUm())
		                .kYg()
		                .hTv(),
		            ((JC) arg0.hUm())
		                .kYh()
		                .hTv());
		return new
		    rO(hostCell.ahQ(0));
	}

	// Resolves a column, row or area reference to the cells it covers.
	private static g<Ii> a(rO reference, OP ctx)
	{
		// A Zj payload spans rows 1 to 1000 of column hTv, and an acW payload spans columns 1 to
		// 1000 of row hTv, so cells past position 1000 are never visited. A Pl spans from its lfs
		// corner to its lft corner, both read as JC. Any other payload, a single JC included,
		// raises "#VALUE!".
		j cells;
		if (f.A(reference.hUm(),
		    Zj.class))
		{
			Zj columnVector = (Zj) reference.hUm();
			cells = ctx.lfn().iDn().lcu()
			    .Rn(columnVector.hUw())
			    .cg(1, columnVector.hTv(), 1000, columnVector.hTv());
		}
		else if (f.A(reference.hUm(),
		    acW.class))
		{
			acW rowVector = (acW) reference.hUm();
			cells = ctx.lfn().iDn().lcu()
			    .Rn(rowVector.hUw()).cg(rowVector.hTv(), 1, rowVector.hTv(),
			        1000);
		}
		else if (f.A(reference.hUm(),
		    Pl.class))
		{
			Pl area = (Pl) reference.hUm();
			cells = ctx.lfn().iDn().lcu()
			    .Rn(area.hUw())
			    .cg(
			        ((JC) area.lfs()).kYg().hTv(),
			        ((JC) area.lfs()).kYh().hTv(),
			        ((JC) area.lft()).kYg().hTv(),
			        ((JC) area.lft()).kYh().hTv());
		}
		else
		{
			throw new LW("#VALUE!");
		}
		return cells;
	}

	/**
	 * IF: the condition is read as a boolean. A second argument with a null payload becomes 0, and
	 * s2.iAy() runs before the condition is tested, even when the false branch is taken.
	 */
	private static rO k(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFE, args, ctx);
		boolean cond = args.oH(0).a(ctx);
		rO s2 = ((args.oH(1).hUm() == null)
		    ? new rO(0.0)
		    : (rO) args.oH(1));
		s2 = s2.iAy();
		// When the condition is false: a missing third argument gives false, a null-payload third
		// argument gives 0, and otherwise the third argument is returned as it is, without iAy.
		if (cond)
			return s2;
		else if (args.size() < 3)
			return new rO(false);
		else if (args.oH(2).hUm() == null)
			return new rO(0.0);
		else
			return args.oH(2);
	}

	/**
	 * INDIRECT(text, a1): argument 0 becomes text through the helper b(rO, OP). If a second
	 * argument is present, its text must be accepted by B.l, and when the flag that B.l fills
	 * comes back false, the text is resolved through sf.eT against the current sheet name.
	 */
	private static rO l(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFF, args, ctx);
		String s1 = b(args.oH(0).iAy(), ctx);
		if (args.size() > 1)
		{
			String tmp = b(
			    args.oH(1).iAy(),
			    ctx);
			boolean[] bTmp = { false };
			if (!B.l(tmp, bTmp))
				throw new LW("#VALUE!");
			if (!bTmp[0])
				// The text is an R1C1-style reference.
				return new rO(sf.eT(s1,
				    ctx.lfn().iDn()
				        .hSS()));
		}
		QY reference = null;
		// The A1 parser is chosen by content. Text that ay.gD matches with ":" goes to acp.a. Text
		// matched with "!" goes to acp.ar, relative to the current cell's hWh and hTv (what COLUMN
		// and ROW return with no argument). Anything else goes to acp.d, which also receives the
		// current sheet name.
		if (ay.gD(s1, ":"))
		{
			reference = acp.a(s1,
			    ctx.lfn());
		}
		else if (ay.gD(s1, "!"))
			reference = acp.ar(s1,
			    ctx.lfn().hWh(),
			    ctx.lfn().hTv());
		else
			reference = acp.d(s1,
			    ctx.lfn().hWh(),
			    ctx.lfn().hTv(),
			    ctx.lfn().iDn().hSS());
		return new rO(reference.b(
		    ctx.lfn().iDq()));
	}

	/**
	 * OR: an empty or null list gives false, and no arity check is made. Arguments are read as
	 * booleans left to right, and the first true one ends the loop, so later arguments are not
	 * read.
	 */
	private static rO m(j<rO> args, OP ctx)
	{
		if ((args == null) || (args.size() == 0))
			return new rO(false);
		for (int i = 0; i < args.size(); i++)
			if (args.oH(i).a(ctx))
				return new rO(true);
		return new rO(false);
	}

	/**
	 * AND mirrors OR: an empty list gives false rather than true, and the first false argument
	 * stops the loop.
	 */
	private static rO n(j<rO> args,
	    OP ctx)
	{
		if ((args == null) || (args.size() == 0))
			return new rO(false);
		for (int i = 0; i < args.size(); i++)
			if (!args.oH(i).a(ctx))
				return new rO(false);
		return new rO(true);
	}

	/**
	 * INDEX(reference, row, column, area) works in reference form only; a non-reference first
	 * argument raises ag. columnIndex and area start as empty ao wrappers and are rebuilt around
	 * the argument only when one is given; hRR then chooses between the paths below.
	 */
	private static rO o(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFG, args, ctx);
		rO x = args.oH(0).iAy();
		// 0 stands for the whole column or row.
		int rowIndex = args.oH(1).b(ctx);
		ao<rO> columnIndex =
		    new ao<rO>();
		if (args.size() > 2)
			columnIndex =
			    new ao<rO>(args.oH(2).iAy());
		ao<rO> area = new ao<rO>();
		if (args.size() > 3)
			area = new ao<rO>(args.oH(3).iAy());
		// The reference resolves to a range through iDn().a(reference). A null range or a negative
		// index raises "#VALUE!", and an index beyond the range raises "#REF!". Ranges where hPv
		// holds are handled as lying along one row, so a lone index into them is a column offset.
		if (x.hTv() == 3)
		{
			QY reference = (QY) x.hUm();
			abT range = ctx.lfn().iDn().a(reference);
			if (range == null)
				throw new LW("#VALUE!");
			if (rowIndex < 0)
				throw new LW("#VALUE!");
			else if (range.hPv() && (!columnIndex.hRR()))
			{
				if (rowIndex > range.hOO())
					throw new LW("#REF!");
			}
			else
			{
				if (rowIndex > range.hTK())
					throw new LW("#REF!");
			}
			int columnIndexValue = -1;
			if (columnIndex.hRR())
			{
				columnIndexValue = ((rO) columnIndex.hUm())
				    .b(ctx);
				if (columnIndexValue < 0)
					throw new LW("#VALUE!");
				if (columnIndexValue > range.hOO())
					throw new LW("#REF!");
			}
			// The area argument is validated only after the row and column checks. A negative area
			// raises "#VALUE!" and any other value raises ag, so a call with an area never returns
			// a value.
			if (area.hRR())
			{
				int areaNumber = ((rO) area.hUm())
				    .b(ctx);
				if (areaNumber < 0)
					throw new LW("#VALUE!");
				else
					throw new ag(
					    "The INDEX function does not support reference areas.");
			}
			// Row 0 without a column returns the reference itself, but only for one-dimensional
			// ranges (hPv or hWj). Row 0 with column 0 also returns the reference, and row 0 with
			// column c returns column arU(c) through llX.
			if (rowIndex == 0)
			{
				if (!columnIndex.hRR())
				{
					if (range.hPv() ||
					    range.hWj())
						return x;
					else
						throw new LW("#REF!");
				}
				else
				{
					if (columnIndexValue == 0)
						return x;
					else
						return
						    new rO(range.arU(columnIndexValue)
						        .llX());
				}
			}
			else if (!columnIndex.hRR())
			{
				// A single non-zero index picks along the line: kf(1, rowIndex) for an hPv range,
				// kf(rowIndex, 1) for an hWj range, and "#REF!" for a two-dimensional one. When a
				// column is given, column 0 returns row arT(rowIndex) and any other column returns
				// the single cell kf(rowIndex, column).
				if (range.hPv())
					return new rO(
					    range.kf(1, rowIndex)
					        .iDq());
				else if (range.hWj())
					return new rO(
					    range.kf(rowIndex, 1)
					        .iDq());
				else
					throw new LW("#REF!");
			}
			else if (columnIndexValue == 0)
				return new rO(
				    range.arT(rowIndex)
				        .llX());
			else
				return new rO(
				    range.kf(rowIndex, columnIndexValue)
				        .iDq());
		}
		else
		{
			throw new ag(
			    "The INDEX function supports the reference form only.");
		}
	}

	/**
	 * LEFT(text, count): the text comes from the helper b, so numbers and booleans are converted
	 * to text first. Without a count, the first character is returned through ak.dA, or ay.tUb for
	 * an empty text.
	 */
	private static rO p(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFH, args, ctx);
		String s1 = b(args.oH(0).iAy(), ctx);
		if (args.size() == 1)
		{
			if (s1.length() == 0)
				return new rO(ay.tUb);
			return new rO(ak.dA(s1.charAt(0)));
		}
		// The count is also converted to text and parsed by aq.v. A parse failure or a negative
		// count raises "#VALUE!", and a count at or past the length returns the whole text.
		// LEFT("abc", 5) gives "abc", and LEFT("abc", 2) gives ay.ap(s1, 0, 2).
		int[] i0 = { 0 };
		if (!aq.v(b(args.oH(1).iAy(), ctx), i0))
			throw new LW("#VALUE!");
		if (i0[0] < 0)
			throw new LW("#VALUE!");
		if (s1.length() <= i0[0])
			return new rO(s1);
		return
		    new rO(ay.ap(s1, 0, i0[0]));
	}

	/**
	 * LEN is the length of the text from helper b, so a number is measured in its R.hX text form.
	 */
	private static rO q(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFt, args, ctx);
		String s1 = b(args.oH(0).iAy(), ctx);
		return new rO(s1.length());
	}

	/**
	 * LOOKUP in vector form: the lookup range must be one-dimensional, or ag is raised. The lookup
	 * value is evaluated against ctx.lfn() before matching, and the approximate matcher runs with
	 * largestFirst true, so it keeps the last item before the first one whose comparison is
	 * positive.
	 */
	private static rO r(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFJ, args, ctx);
		rO lookupValue = args.oH(0).b(ctx.lfn()).iAy();
		rO lookupVector = args.oH(1).iAy();
		// Without a result vector, the lookup vector also serves as the result. Either way the
		// result vector goes through iAy: a non-reference raises ag, and a two-dimensional range
		// raises "#N/A".
		rO resultVector = (args.size() < 3) ? lookupVector
		    : (rO) args.oH(2);
		resultVector = resultVector.iAy();
		int resultOffset = -1;
		if (lookupVector.hTv() == 3)
		{
			QY referenceVector = (QY) lookupVector.hUm();
			abT range = ctx.lfn().iDn().a(referenceVector);
			if (range == null)
				throw new LW("#VALUE!");
			else if ((!range.hPv()) &&
			    (!range.hWj()))
				throw new
				    ag(
				        "The LOOKUP function does not support two-dimensional cell ranges.");
			resultOffset = a(
			    lookupValue.iAy(), range, true, ctx);
			if (resultOffset == -1)
				throw new LW("#N/A");
			else
			{
				rO re = null;
				if (resultVector
				    .hTv() == 3)
				{
					QY referenceResult = (QY) resultVector.hUm();
					abT resultRange = ctx.lfn().iDn()
					    .a(referenceResult);
					if (resultRange == null)
						throw new LW("#VALUE!");
					else if (!resultRange.hPv() &&
					    !resultRange.hWj())
						throw new LW("#N/A");
					// The offset found in the lookup range is applied along the result range's own
					// shape, starting from its first cell: in columns for an hPv range, in rows
					// otherwise. Example: offset 2 into a result range starting at row 4 reads row
					// 6; a null cell there gives "#N/A".
					int row = resultRange.hTv();
					int column = resultRange.hWh();
					if (resultRange.hPv())
						column += resultOffset;
					else
						row += resultOffset;
					Ii result = resultRange.iDn()
					    .kf(row, column);
					if (result != null)
						re =
						    rO.a(result);
					else
						throw new LW("#N/A");
				}
				else
					throw new ag(
					    "The LOOKUP function supports the vector form only.");
				return re;
			}
		}
		else
		{
			throw new ag(
			    "The LOOKUP function supports the vector form only.");
		}
	}

	/**
	 * VLOOKUP (flag true, ZL.zFK) and HLOOKUP (flag false, ZL.zGf), despite the name approximate;
	 * the match mode comes from the fourth argument instead, which defaults to true. A colIndex
	 * below 1 raises "#VALUE!". A colIndex past hOO for VLOOKUP, or past hTK for HLOOKUP, raises
	 * "#REF!".
	 */
	private static rO b
	    (j<rO> args,
	        OP ctx, boolean approximate)
	{
		a(
		    (approximate) ? ZL.zFK : ZL.zGf,
		    args, ctx);
		rO lookupValue = args.oH(0).b(ctx.lfn()).iAy();
		rO arg1 = args.oH(1).iAy();

		int colIndex = args.oH(2).b(ctx);
		rO s3 = (args.size() < 4)
		    ? new rO(true)
		    : (rO) args.oH(3);
		boolean useApproximation =
		    s3.iAy().a(ctx);
		if (arg1.hTv() == 3)
		{
			int matchIndex;
			QY reference = (QY) arg1.hUm();
			abT range = ctx.lfn().iDn().a(reference);
			if (range == null)
				throw new LW("#VALUE!");
			if (colIndex < 1)
				throw new LW("#VALUE!");
			if ((
			    ((approximate) && (colIndex > range.hOO())) ||
			    ((!approximate) && (colIndex > range.hTK()))))
				throw new LW("#REF!");
			// VLOOKUP searches the first column arU(1) and HLOOKUP the first row arT(1). A true
			// fourth argument uses the approximate matcher with largestFirst true; a false one
			// uses the exact matcher.
			abT firstIndexColumn = (approximate)
			    ? range.arU(1)
			    : range.arT(1);
			if (useApproximation)
			{
				matchIndex = a(
				    lookupValue.iAy(),
				    firstIndexColumn, true, ctx);
			}
			else
			{
				matchIndex = a(
				    lookupValue.iAy(),
				    firstIndexColumn,
				    ctx);
			}
			if (matchIndex == -1)
				throw new LW("#N/A");
			else
			{
				Ii result;
				// VLOOKUP reads matchIndex rows down and colIndex − 1 columns across; HLOOKUP
				// swaps the two. Example: VLOOKUP over a range starting at row 5, column 2, with a
				// match at offset 3 and colIndex 2, reads row 8, column 3.
				int resultRow = range.hTv();
				resultRow += (approximate) ? matchIndex : colIndex - 1;
				int resultColumn = range.hWh();
				resultColumn += (approximate) ? colIndex - 1 : matchIndex;
				result = range.iDn()
				    .kf(resultRow, resultColumn);
				return rO.a(result);
			}
		}
		else
		{
			throw new ag(
			    "The VLOOKUP function requires a cell range reference as the second argument.");
		}
	}

	/**
	 * MATCH(value, array, type): the type defaults to 1 and is read as a double. A negative type
	 * uses the approximate matcher with largestFirst false, a positive one uses it with
	 * largestFirst true, and 0 uses the exact matcher. A two-dimensional range raises "#N/A", and
	 * the matcher's offset is returned plus 1.
	 */
	private static rO s(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFL, args, ctx);
		rO lookupValue = args.oH(0).b(ctx.lfn()).iAy();
		rO lookupArray = args.oH(1).iAy();
		rO s3 = (args.size() < 3) ? new rO(1.0)
		    : (rO) args.oH(2);
		double matchType = s3.iAy().c(
		    ctx);

		if (lookupArray.hTv() == 3)
		{
			int matchIndex;
			QY reference = (QY) lookupArray.hUm();
			abT range = ctx.lfn().iDn().a(reference);
			if (range == null)
				throw new LW("#VALUE!");
			else if (range.hPv() ||
			    range.hWj())
			{
				if (matchType < 0)
					matchIndex =
					    a(
					        lookupValue.iAy(),
					        range, false,
					        ctx);
				else if (matchType > 0)
					matchIndex =
					    a(
					        lookupValue.iAy(),
					        range, true, ctx);
				else
					// Exact match.
					matchIndex =
					    a(
					        lookupValue.iAy(),
					        range, ctx);
				if (matchIndex == -1)
					throw new LW("#N/A");
				else
					return new rO(matchIndex +
					    1.0);
			}
			else
				throw new LW("#N/A");
		}
		else
		{
			throw new ag(
			    "The MATCH function supports the vector form only.");
		}
	}

	/**
	 * RIGHT mirrors LEFT. Without a count, the last character goes through ak.dA. With a count n
	 * below the length, the tail from index length − n is returned through ay.dw, so
	 * RIGHT("hello", 2) passes index 3.
	 */
	private static rO t(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFM, args, ctx);
		String s1 = b(
		    args.oH(0).iAy(), ctx);
		if (args.size() == 1)
		{
			if (s1.length() == 0)
				return new rO(ay.tUb);
			return new
			    rO(ak.dA(s1.charAt(s1.length() - 1)));
		}
		int[] i0 = { 0 };
		if (!aq.v(b(args.oH(1).iAy(), ctx), i0))
			throw new LW("#VALUE!");
		if (i0[0] < 0)
			throw new LW("#VALUE!");
		if (s1.length() <= i0[0])
			return new rO(s1);
		return new
		    rO(ay.dw(s1, s1.length() - i0[0]));
	}

	/**
	 * MAX (flag true, despite the name minimum, ZL.zFN) and MIN (false, ZL.zGj); SUBTOTAL codes 4
	 * and 5 also come here. The seed is −Double.MAX_VALUE for MAX, because Double.MIN_VALUE is the
	 * smallest positive double, not the most negative one.
	 */
	private static rO c(j<rO> args,
	    OP ctx, boolean minimum)
	{
		a(
		    (minimum) ? ZL.zFN : ZL.zGj,
		    args, ctx);
		double maximalValue = (minimum)
		    ? -Double.MAX_VALUE : Double.MAX_VALUE;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				Ad x = ((rO) it.next()).e(ctx);
				while (x.hasNext())
				{
					double value = x.next().doubleValue();
					if (((minimum) && (value > maximalValue)) ||
					    ((!minimum) && (value < maximalValue)))
						maximalValue = value;
				}
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		// If the seed survives the loop it is taken to mean no values were found and becomes 0, so
		// MAX over a range that yields nothing gives 0.
		if (((minimum) && (maximalValue == -Double.MAX_VALUE)) ||
		    ((!minimum) && (maximalValue == Double.MAX_VALUE)))
			// No values were found.
			maximalValue = 0;

		return new rO(maximalValue);
	}

	/**
	 * SUBSTITUTE(text, old, new, instance): all three texts come from helper b. Without an
	 * instance, every occurrence is replaced through ay.ad.
	 */
	private static rO u(j<rO> args, OP ctx)
	{
		a(ZL.zFP, args, ctx);
		String text = b(args.oH(0).iAy(), ctx);
		String oldText = b(args.oH(1).iAy(), ctx);
		String newText = b(args.oH(2).iAy(), ctx);
		if (args.size() <= 3)
			return new rO
			    (ay.ad(text, oldText, newText));
		// The instance argument must be of kind 1, and it is compared as a double with the running
		// match count, so a fractional instance never matches and the text comes back unchanged.
		// Matches are counted at every index, overlaps included. Example: in "aaa" with old "aa",
		// instance 2 is the match at index 1, giving the text before index 1, then the new text,
		// then the text from index 3.
		if (args.oH(3).hTv() != 1)
			throw new LW("#VALUE!");
		double instanceNumber = args.oH(3).c(ctx);
		int i0, i1 = 0;
		for (i0 = 0; i0 <= (text.length() - oldText.length()); i0++)
			if (ay.gi(ay.ap(text, i0, oldText.length()), oldText))
				if ((++i1) == instanceNumber)
					return
					    new rO(ay.bt(ay.ap(text, 0, i0), newText, ay.dw(text, i0 + oldText.length())));
		return new rO(text);
	}

	/**
	 * STDEV, and SUBTOTAL codes 7 and 8: numbers are collected from a JC cell, from every cell of
	 * any other reference through the range resolver, and from kind-1 arguments; other kinds are
	 * skipped. Any referenced cell whose iIQ().iBP() is not 1 raises "#VALUE!" for the whole call.
	 */
	private static rO v(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFO, args, ctx);
		o sample =
		    new o<>();
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				rO arg = (rO) it.next();
				if (arg.hTv() == 3)
				{
					if (f.A(
					    arg.hUm(), JC.class))
					{
						zm targetCell =
						    (zm) ctx.lfn().iDn()
						        .lcu()
						        .Rn(
						            ((JC) arg.hUm())
						                .hUw())
						        .kg(
						            ((JC) arg.hUm())
						                .kYg()
						                .hTv(),
						            ((JC) arg.hUm())
						                .kYh()
						                .hTv());
						if (targetCell.iIQ().iBP() != 1)
							throw new LW(
							    "#VALUE!");
						sample
						    .addItem(
						        f.C(
						            targetCell.iIQ().hUo(),
						            double.class));
						continue;
					}
					Iterator cellEnm = a(arg.iAy(), ctx).hNU();
					try
					{
						while (cellEnm.hasNext())
						{
							zm item = (zm) cellEnm.next();
							if (item.iIQ().iBP() != 1)
								throw new LW("#VALUE!");
							sample.addItem(f.C(item.iIQ().hUo(), double.class));
						}
					}
					finally
					{
						if (f.c(cellEnm, a.class))
							((a) cellEnm).dispose();
					}
					continue;
				}
				if (arg.hTv() == 1)
					sample.addItem(f.C(arg.hUm(), double.class));
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		// The work takes two passes: first the mean, then the sum of squared deviations, which is
		// divided by n − 1 and given to ar.ji. Example: 2, 4 and 6 have mean 4, squares 4 + 0 + 4
		// = 8, and 8 / 2 = 4. With one value the division is 0.0 / 0, which is NaN in Java.
		double avg = 0;
		Iterator i = sample.hYf();
		try
		{
			while (i.hasNext())
				avg += f.C(i.next(), double.class).doubleValue();
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		avg /= sample.size();
		double coef = 0;
		Iterator i2 = sample.hYf();
		try
		{
			while (i2.hasNext())
			{
				double value = f.C(i2.next(), double.class).doubleValue();
				coef += (value - avg) * (value - avg);
			}
		}
		finally
		{
			if (f.c(i2, a.class))
				((a) i2).dispose();
		}
		double result = ar.ji(coef / (sample.size() - 1));
		return new rO(result);
	}

	/**
	 * SUM, and SUBTOTAL code 9: adds every value that e(ctx) yields for every argument; with none
	 * the result is 0.
	 */
	private static rO w(j<rO> args, OP ctx)
	{
		a(ZL.zFQ, args, ctx);
		double sum = 0;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				Ad x = ((rO) it.next()).e(ctx);
				while (x.hasNext())
					sum += x.next().doubleValue();
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		return new rO(sum);
	}

	/**
	 * SUMIFS(sum_range, range1, criteria1, ...): the shape of the sum range picks the worker. A
	 * Zj, or a Pl whose corners share kYh, goes to the column-wise y. An acW, or a Pl whose
	 * corners share kYg, goes to the row-wise z. A one-cell area meets both tests and takes the
	 * column path; anything else raises "#VALUE!".
	 */
	private static rO x(j<rO> args, OP ctx)
	{
		a(ZL.zFR, args, ctx);
		rO firstArg = args.oH(0).iAy();
		if ((f.A(firstArg.hUm(),
		    Zj.class)) ||
		    ((f.A(firstArg.hUm(),
		        Pl.class)) &&
		        (((JC) ((Pl) firstArg.hUm())
		            .lfs()).kYh().hTv() ==
		            ((JC) ((Pl) firstArg.hUm())
		                .lft()).kYh().hTv())))
			return new rO(y(args, ctx));
		else if ((f.A(firstArg.hUm(),
		    acW.class)) ||
		    ((f.A(firstArg.hUm(),
		        Pl.class)) &&
		        (((JC) ((Pl) firstArg.hUm())
		            .lfs())
		            .kYg().hTv() ==
		            ((JC) ((Pl) firstArg.hUm())
		                .lft())
		                .kYg().hTv())))
			return new rO(z(args, ctx));
		else
			throw new LW("#VALUE!");
	}

	/**
	 * Column-wise SUMIFS. A Pl argument is rebuilt as a Zj on its column, keeping the area's row
	 * span; a plain Zj covers rows 1 to 1000. Each sum cell's hUO text, with "," replaced by ".",
	 * is parsed by R.a and stored in map b under the cell's row hTv; cells that fail to parse
	 * never enter the map.
	 */
	private static double y(
	    j<rO> args, OP ctx)
	{
		Zj sumVector;
		int firstRow = 1;
		int lastRow = 1000;
		if (f.A(
		    args.oH(0).hUm(), Zj.class))
		{
			sumVector = (Zj)
			    args.oH(0).hUm();
		}
		else if (f.A(
		    args.oH(0).hUm(), Pl.class))
		{
			Pl sumVR = (Pl) args.oH(0).hUm();
			sumVector = new Zj(
			    ((JC) sumVR.lfs()).kYh()
			        .hTv(),
			    true,
			    ((JC) sumVR.lfs()).kYh()
			        .hUw());
			firstRow = ((JC) sumVR.lfs()).kYg()
			    .hTv();
			lastRow = ((JC) sumVR.lft()).kYg()
			    .hTv();
		}
		else
			throw new LW("#VALUE!");
		g sumRange = ctx.lfn()
		    .iDn()
		    .lcu()
		    .Rn(sumVector.hUw())
		    .cg(firstRow,
		        sumVector.hTv(),
		        lastRow,
		        sumVector.hTv());
		b sum =
		    new b<>();
		Iterator it = sumRange.hNU();
		try
		{
			while (it.hasNext())
			{
				zm sumEnm =
				    (zm) it.next();
				double[] value = { 0.0 };
				if (R.a(
				    sumEnm.hUO().replace(",", "."),
				    239,
				    com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN(), value))
					sum.q(sumEnm.hTv(),
					    value[0]);
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		// Criteria come in (range, criteria) pairs starting at index 1, and the loop stops before
		// the last argument, so an unpaired trailing argument is ignored. A scanned cell whose
		// text is not equal to the criteria text under ay.gi removes its row; COUNTIF's comparator
		// logic is not used here.
		for (int i = 1; i < args.size() - 1; i += 2)
		{
			int firstScanRow = 1;
			int lastScanRow = 1000;
			Zj scannedVector;
			if (f.A(args.oH(i)
			    .hUm(), Zj.class))
				scannedVector = (Zj) args.oH(i)
				    .hUm();
			else if
			    (f.A(args.oH(i)
			        .hUm(), Pl.class))
			{
				Pl sumVR = (Pl) args.oH(i)
				    .hUm();
				scannedVector = new Zj(
				    ((JC) sumVR.lfs())
				        .kYh().hTv(),
				    true,
				    ((JC) sumVR.lfs())
				        .kYh().hUw());
				firstScanRow = ((JC) sumVR.lfs())
				    .kYg().hTv();
				lastScanRow = ((JC) sumVR.lft())
				    .kYg().hTv();
			}
			else
				throw new LW("#VALUE!");
			g rangeToScan = ctx.lfn()
			    .iDn().lcu()
			    .Rn(scannedVector.hUw())
			    .cg(firstScanRow,
			        scannedVector.hTv(),
			        lastScanRow,
			        scannedVector.hTv());
			String criteria = b(
			    args.oH(i + 1).iAy(), ctx);
			Iterator scan = rangeToScan.hNU();
			try
			{
				while (scan.hasNext())
				{
					zm x =
					    (zm) scan.next();
					if (!ay.gi(x.hUO(), criteria))
						sum.dj(x.hTv());
				}
			}
			finally
			{
				if (f.c(scan, a.class))
					((a) scan).dispose();
			}
		}
		// Rows are aligned by absolute row number, not by position, and rows outside every
		// criteria range stay in the map. Example: sum rows 1 to 3 holding 5, 7 and 9, with
		// criteria cells "x", "y", "x" and criteria "x", lose row 2 and leave 14, which is passed
		// through ar.iW.
		double result = 0;
		Iterator entries = sum.hXH();
		try
		{
			while (entries.hasNext())
				result += (Double) ((k) entries.next()).getValue();
		}
		finally
		{
			if (f.c(entries, a.class))
				((a) entries).dispose();
		}
		return ar.iW(result);
	}

	/**
	 * Row-wise SUMIFS, the same algorithm with rows and columns swapped. Values are keyed by
	 * column hWh, parsed by R.e without the comma replacement used in y, and the default span is
	 * columns 1 to 1000.
	 */
	private static double z(
	    j<rO> args, OP ctx)
	{
		acW sumVector;
		int firstRow = 1;
		int lastRow = 1000;
		if (f.A(
		    args.oH(0).hUm(), acW.class))
		{
			sumVector = (acW)
			    args.oH(0).hUm();
		}
		else if (f.A(
		    args.oH(0).hUm(), Pl.class))
		{
			Pl sumVR = (Pl) args.oH(0).hUm();
			sumVector = new acW(
			    ((JC) sumVR.lfs()).kYg()
			        .hTv(),
			    true,
			    ((JC) sumVR.lfs()).kYg()
			        .hUw());
			firstRow = ((JC) sumVR.lfs()).kYh()
			    .hTv();
			lastRow = ((JC) sumVR.lft()).kYh()
			    .hTv();
		}
		else
			throw new LW("#VALUE!");
		g sumRange = ctx.lfn()
		    .iDn()
		    .lcu()
		    .Rn(sumVector.hUw())
		    .cg(sumVector.hTv(),
		        firstRow,
		        sumVector.hTv(),
		        lastRow);
		b sum =
		    new b<>();
		Iterator it = sumRange.hNU();
		try
		{
			while (it.hasNext())
			{
				zm sumEnm =
				    (zm) it.next();
				double[] value = { 0.0 };
				if (R.e(
				    sumEnm.hUO(),
				    value))
					sum.q(sumEnm
					    .hWh(), value[0]);
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		for (int i = 1; i < args.size() - 1; i += 2)
		{
			int firstScanColumn = 1;
			int lastScanColumn = 1000;
			acW scannedVector;
			if (f.A(args.oH(i)
			    .hUm(), acW.class))
				scannedVector = (acW) args.oH(i)
				    .hUm();
			else if
			    (f.A(args.oH(i)
			        .hUm(), Pl.class))
			{
				Pl sumVR = (Pl) args.oH(i)
				    .hUm();
				scannedVector = new acW(
				    ((JC) sumVR.lfs())
				        .kYg().hTv(),
				    true,
				    ((JC) sumVR.lfs())
				        .kYg().hUw());
				firstScanColumn = ((JC) sumVR.lfs())
				    .kYh().hTv();
				lastScanColumn = ((JC) sumVR.lft())
				    .kYh().hTv();
			}
			else
				throw new LW("#VALUE!");
			g rangeToScan = ctx.lfn()
			    .iDn()
			    .lcu()
			    .Rn(scannedVector.hUw())
			    .cg(scannedVector.hTv(),
			        firstScanColumn,
			        scannedVector.hTv(),
			        lastScanColumn);
			String criteria = b(
			    args.oH(i + 1).iAy(), ctx);
			Iterator scan = rangeToScan.hNU();
			try
			{
				while (scan.hasNext())
				{
					zm x =
					    (zm) scan.next();
					if (!ay.gi(x.hUO(), criteria))
						sum.dj(x.hWh());
				}
			}
			finally
			{
				if (f.c(scan, a.class))
					((a) scan).dispose();
			}
		}
		double result = 0;
		Iterator entries = sum.hXH();
		try
		{
			while (entries.hasNext())
				result += (Double) ((k) entries.next()).getValue();
		}
		finally
		{
			if (f.c(entries, a.class))
				((a) entries).dispose();
		}
		return ar.iW(result);
	}

	// Approximate match in a sorted vector; returns the offset or -1.
	private static int a(rO lookupValue, abT range, boolean largestFirst, OP ctx)
	{
		// Returns the offset of the last item kept before the stop condition, in columns for an
		// hPv range and in rows otherwise. prevComparison is read only once result is set, so its
		// Integer.MIN_VALUE start never reaches the zero test.
		Ii result = null;
		int prevComparison =
		    Integer.MIN_VALUE;
		XM comparer =
		    new XM(ctx);
		Iterator i = range.hNU();
		try
		{
			while (i.hasNext())
			{
				Ii item = (Ii) i
				    .next();
				// Each cell is read into a fresh rO through rO.a(item). A cell whose read throws
				// LW is skipped rather than ending the scan, and so is one whose kind differs from
				// the lookup value's kind.
				rO interimReference = new rO();
				try
				{
					rO.a(item).a(interimReference);
				}
				catch (LW ex)
				{
					continue;
				}
				if (interimReference.hTv() != lookupValue
				    .hTv())
					continue;
				rO comparisonResult = comparer
				    .a(
				        interimReference
				            .iAy(),
				        lookupValue
				            .iAy())
				    .iAy();
				// The XM comparer must return a kind-1 result, or z is thrown naming both
				// operands; f.bg turns that result into the int comparison.
				if (comparisonResult
				    .hTv() != 1)
					throw new z(
					    ay.K(
					        "An unknown type of comparison operation result for operands: '{0}', '{1}'.",
					        new Object[] { interimReference
					            .hUm().toString(),
					            lookupValue.hUm()
					                .toString() }));
				int comparison = f.bg(f.C(comparisonResult.hUm(),
				    double.class), 14);
				// The ternary binds loosest. With largestFirst, the scan stops at the first
				// positive comparison; without it, the scan stops at the first negative comparison
				// or at the item after a zero. Example: comparisons −1, 0, 0, 1 with largestFirst
				// keep the second zero (offset 2); comparisons 1, 0, 0 without it keep the first
				// zero (offset 1).
				if (largestFirst ? comparison > 0 : comparison < 0 || result != null && prevComparison == 0)
					break;
				result = item;
				prevComparison = comparison;
			}
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		if (result == null)
			return -1;
		// No kept item, for example when the first comparable item already stops the scan, gives
		// −1; callers turn that into "#N/A".
		return range.hPv()
		    ? result.hWh() - range.hWh()
		    : result.hTv() - range.hTv();
	}

	// Exact match; returns the offset or -1.
	private static int a(rO lookupValue, abT range, OP ctx)
	{
		// Exact matcher: it follows the same reading and kind-skipping rules, and the first item
		// whose comparison converts to 0 wins, so duplicates resolve to the earliest position.
		Ii result = null;
		XM comparer =
		    new XM(ctx);
		Iterator i = range.hNU();
		try
		{
			while (i.hasNext())
			{
				Ii item = (Ii) i
				    .next();
				rO interimReference = new rO();
				try
				{
					rO.a(item).a(interimReference);
				}
				catch (LW ex)
				{
					continue;
				}
				if (interimReference.hTv() != lookupValue
				    .hTv())
					continue;
				rO comparisonResult = comparer
				    .a(
				        interimReference
				            .iAy(),
				        lookupValue
				            .iAy())
				    .iAy();
				if (comparisonResult
				    .hTv() != 1)
					throw new z(
					    ay.K(
					        "An unknown type of comparison operation result for operands: '{0}', '{1}'.",
					        new Object[] { interimReference
					            .hUm().toString(),
					            lookupValue.hUm()
					                .toString() }));
				if (f.bg(f.C(comparisonResult.hUm(),
				    double.class), 14) == 0)
				{
					result = item;
					break;
				}
			}
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		if (result == null)
			return -1;
		return range.hPv() ? result.hWh() - range.hWh()
		    : result.hTv() - range.hTv();
	}

	/**
	 * Converts a value to text by kind: 0 through B.sH of its boolean, 1 through R.hX of its
	 * double, 3 by evaluating against ctx.lfn() and taking the payload's toString, and any other
	 * kind by its payload's toString. Criteria arguments and text slicing both go through here.
	 */
	private static String b(rO invertable,
	    OP ctx)
	{
		switch (invertable.hTv())
		{
			case 0:
				return B.sH(invertable.a(ctx));
			case 1:
				return R.hX(invertable.c(
				    ctx));
			case 3:
				return
				    invertable.b(ctx.lfn()).hUm().toString();
			default:
				return invertable.hUm().toString();
		}
	}

	/**
	 * ROUND(number, digits): non-negative digits go straight to ar.c with mode 1. For negative
	 * digits, the number is divided by ar.bl(10.0, ar.afb(digits)), rounded to 0 places in the
	 * same mode, and multiplied back; FIXED repeats this step.
	 */
	private static rO A(j<rO> args, OP ctx)
	{
		a(ZL.zFU, args, ctx);
		double x = args.oH(0).c(ctx);
		int y = args.oH(1).b(ctx);
		if (y >= 0)
		{
			double value = ar.c(x, y,
			    (short) 1);
			return new rO(value);
		}
		else
		{
			int negativeStep = ar
			    .afb(y);
			double value = ar.c(
			    x / ar.bl(10.0,
			        negativeStep),
			    0, (short) 1);
			return new rO(value *
			    ar.bl(10.0,
			        negativeStep));
		}
	}

	/**
	 * CONCAT and CONCATENATE: each argument's text from d(ctx) is joined in order through ay.eQ,
	 * starting from ay.tUb. A range argument is not expanded cell by cell; its text is whatever d
	 * gives.
	 */
	private static rO B(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFV, args, ctx);
		String result = ay.tUb;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
				result = ay.eQ(result,
				    ((rO) it.next()).d(ctx));
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		return new rO(result);
	}

	/**
	 * NUMBERVALUE(text, decimal, group): radix and separator default to hVV and hVW of
	 * u1j.a.keO().keS(). zp keeps the default radix, because that is the form the text must have
	 * when R.e parses it at the end.
	 */
	private static rO C(j<rO> args, OP ctx)
	{
		a(ZL.zFW, args, ctx);
		String x = args.oH(0).d(ctx);
		String zp =
		    com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keO().keS()
		        .hVV();
		String radix = zp;
		String separator =
		    com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keO().keS()
		        .hVW();
		if (args.size() > 1)
			radix = args.oH(1).d(ctx);
		if (args.size() > 2)
			separator = args.oH(2).d(ctx);
		// Only the first character of each separator is used.
		radix = ay.ap(radix, 0, 1);
		separator = ay.ap(separator, 0, 1);
		if (x.length() == 0)
			return new rO(0.0);
		x = ay.QE(x);
		int firstRadix = ay.gC(x, radix);
		int lastRadix = ay.gw(x, radix);
		int firstSeparator = ay.gC(x, separator);
		int lastSeparator = ay.gw(x, separator);
		// Checks run on the text after ay.QE. A radix found more than once (firstRadix differs
		// from lastRadix), or a separator at or after the first radix, raises "#VALUE!".
		if ((firstRadix >= 0) && (firstRadix != lastRadix))
			throw new LW("#VALUE!");
		if ((firstRadix >= 0) &&
		    (firstSeparator >= 0) &&
		    (firstRadix <= lastSeparator))
			throw new LW("#VALUE!");

		// Separators are removed and the chosen radix is replaced by zp. A text that starts with
		// the radix gets a "0" in front, and each trailing "%" divides by 100, so "50%%" gives
		// factor 0.0001 and the result 0.005.
		x = ay.ad(ay.ad(x, separator, ""), radix,
		    zp);
		if (x.length() == 0)
			return new rO(0.0);
		if (x.charAt(0) == radix.charAt(0))
			x = ay.bt("0", x);
		double factor = 1.0;
		while (ay.fl(x, "%"))
		{
			factor *= 0.01;
			x = ay.ap(x, 0, x.length() - 1);
		}
		double[] value = { 0.0 };
		if (R.e(x, value))
			return new rO(value[0] * factor);
		throw new LW("#VALUE!");
	}

	/**
	 * CHAR: codes below 1 raise "#VALUE!". Larger codes are narrowed by the (char) cast, which
	 * keeps the low 16 bits, so 65601 yields the same character as 65 (65601 − 65536).
	 */
	private static rO D(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFX, args, ctx);
		int x = args.oH(0).b(ctx);

		if (x < 1)
			throw new LW("#VALUE!");
		return new rO(ay.C(
		    (char) x, 1));
	}

	/**
	 * CLEAN removes codes 0 to 31 and keeps DEL (U+007F) and every character above it.
	 */
	private static rO E(
	    j<rO> args, OP ctx)
	{
		a(ZL.zFY, args, ctx);
		String s = args.oH(0).d(ctx);
		L sb = new L();
		for (int i = 0; i < s.length(); i++)
		{
			char ci = s.charAt(i);
			// Drops the control characters.
			if (ci > '\u001f')
				sb.dm(ci);
		}
		return new rO(sb.toString());
	}

	/**
	 * COLUMN makes no arity check; with no argument it returns the current cell's hWh. A kind-3
	 * argument gives kYh of a JC, or of the lfs corner of a Pl. Other kind-3 payloads, such as a
	 * Zj, fall back to the current column, and non-references raise "#VALUE!".
	 */
	private static rO F(j<rO> args,
	    OP ctx)
	{
		rO result = new rO(
		    ctx.lfn().hWh());
		if ((args == null) || (args.size() == 0))
			return result;
		else if (args.oH(0).hTv() != 3)
			throw new LW("#VALUE!");
		Object obj = args.oH(0).hUm();
		{
			JC reference = f.x(obj,
			    JC.class);

			if (reference != null)
				return new rO(reference.kYh()
				    .hTv());
		}
		{
			Pl reference =
			    f.x(obj, Pl.class);
			if (reference != null)
				return new rO(((JC) reference
				    .lfs()).kYh().hTv());
		}
		return result;
	}

	/**
	 * COUNT, and SUBTOTAL code 2: each argument must be of kind 3. Every item of the stream from
	 * e(ctx), obtained as an LN through f.x, is counted without being read.
	 */
	private static rO G(j<rO> args,
	    OP ctx)
	{
		a(ZL.zFZ, args, ctx);
		int count = 0;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				rO arg = (rO) it.next();
				if (arg.hTv() != 3)
					throw new LW("#VALUE!");

				LN cell =
				    f.x(arg.e(ctx),
				        LN.class);
				while (cell.hasNext())
				{
					cell.next();
					count++;
				}
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		return new rO(count);
	}

	/**
	 * COUNTBLANK counts the cells of the one range argument whose hUO text equals ay.tUb.
	 */
	private static rO H(
	    j<rO> args, OP ctx)
	{
		a(
		    ZL.zGa, args, ctx);
		if (args.oH(0).hTv() != 3)
			throw new LW("#VALUE!");
		int result = 0;
		Iterator cell =
		    a(args.oH(0).iAy(), ctx)
		        .hNU();
		try
		{
			while (cell.hasNext())
			{
				Ii item = (Ii) cell
				    .next();
				if (ay.gi(
				    item.hUO(), ay.tUb))
					result++;
			}
		}
		finally
		{
			if (f.c(cell, a.class))
				((a) cell).dispose();
		}
		return new rO(result);
	}

	/**
	 * COUNTIF(range, criteria): the criteria is converted to text once through helper b, and each
	 * cell from the range resolver is tested by a(zm, String, OP).
	 */
	private static rO I(
	    j<rO> args, OP ctx)
	{
		a(
		    ZL.zGb, args, ctx);
		if (args.oH(0).hTv() != 3)
			throw new LW("#VALUE!");
		String criteria = b(
		    args.oH(1).iAy(), ctx);
		int result = 0;
		Iterator cell =
		    a(args.oH(0).iAy(),
		        ctx)
		        .hNU();
		try
		{
			while (cell.hasNext())
			{
				if (a((zm) cell.next(), criteria, ctx))
					result++;
			}
		}
		finally
		{
			if (f.c(cell, a.class))
				((a) cell).dispose();
		}
		return new rO(result);
	}

	/**
	 * COUNTIFS: a list holds one Boolean per cell of the first range, set by testing that cell
	 * against the first criteria.
	 */
	private static rO J(
	    j<rO> args, OP ctx)
	{
		a(
		    ZL.zGc, args, ctx);
		if (args.oH(0).hTv() != 3)
			throw new LW("#VALUE!");
		j firstVector =
		    (j) a(args.oH(0).iAy(), ctx);
		String value = b(
		    args.oH(1).iAy(), ctx);
		o matches =
		    new o<>(
		        firstVector.size());
		Iterator it = firstVector
		    .hNU();
		try
		{
			while (it.hasNext())
				matches.addItem(
				    a((zm) it.next(),
				        value, ctx));
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		// Each later (range, criteria) pair must have exactly as many cells as the first range, or
		// "#VALUE!" is raised; its results are ANDed into the flags by position within each range,
		// not by row. The result is the number of flags still true.
		if (args.size() > 2)
			for (int i = 2; i < args.size(); i += 2)
			{
				j vector =
				    (j) a(args.oH(i)
				        .iAy(), ctx);
				if (vector.size() != matches
				    .size())
					throw new LW("#VALUE!");
				value = b(
				    args.oH(i + 1).iAy(), ctx);
				for (int index = 0; index < vector.size(); index++)
					matches.m(index,
					    (Boolean) matches.oH(index) &&
					        a(
					            (zm) vector.oH(
					                index),
					            value,
					            ctx));
			}
		int result = 0;
		Iterator i =
		    matches.hYf();
		try
		{
			while (i.hasNext())
				if (f.C(i.next(), boolean.class)
				    .booleanValue())
					result++;
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		return new rO(result);
	}

	/**
	 * DATEVALUE parses the text with XC.dy in the workbook's date system. When hRR is false, the
	 * argument is read as an int instead, so a serial number passes through.
	 */
	private static rO K(
	    j<rO> args, OP ctx)
	{
		a(
		    ZL.zGd, args, ctx);
		ao v = XC
		    .dy(args.oH(0).d(ctx),
		        ctx.lfn().iDn()
		            .lcu().iKJ()
		            .hUt())
		    .iCV();
		if (v.hRR())
			return
			    new rO(((Double) v.hUm())
			        .doubleValue());
		else
			return new rO(args.oH(0)
			    .b(ctx));
	}

	/**
	 * FIXED(number, decimals, no_commas): decimals default to 2 and no_commas to false.
	 */
	private static rO L(
	    j<rO> args, OP ctx)
	{
		a(
		    ZL.zGe, args, ctx);
		double x = args.oH(0).c(ctx);
		int decimals = (args.size() > 1)
		    ? args.oH(1).b(ctx)
		    : 2;
		boolean nocomma = (args.size() <= 2)
		    ? false
		    : args.oH(2).a(ctx);
		double value;
		// Negative decimals round to the left of the point the way ROUND does, and the result is
		// then formatted with 0 decimals.
		if (decimals < 0)
		{
			int decimal10 = ar
			    .afb(decimals);
			value = ar.c(
			    x / ar.bl(10.0,
			        decimal10),
			    0, (short) 1) *
			    ar.bl(10.0,
			        decimal10);
			decimals = 0;
		}
		else
			value = ar.c(
			    x, decimals,
			    (short) 1);
		// The pattern is "F" plus the decimal count when no_commas is true, and "N" plus the count
		// otherwise, built with aq.ahR and rendered by R.a in the u1j.a.keN() culture; FIXED(x, 1,
		// TRUE) uses "F1".
		return new rO(
		    R.a(value, ay.bt(
			nocomma ? "F" : "N",
			aq.ahR(decimals)),
		        com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN()));
	}

	/**
	 * IFS: arguments come in (condition, value) pairs read left to right. The first true condition
	 * returns its paired argument as it is. The loop bound size − 1 means an odd trailing argument
	 * is never read, and when no condition is true the result is "#N/A".
	 */
	private static rO M(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGg, args, ctx);
		// Returns the value paired with the first true condition.
		for (int i = 0; i < args.size() - 1; i += 2)
			if (args.oH(i).a(ctx))
				return args.oH(i + 1);
		throw new LW("#N/A");
	}

	/**
	 * INFO(type): the argument must be of kind 2, the kind ISTEXT tests for, or "#N/A" is raised.
	 * Its text goes through ay.Pq and is looked up in uEQ, so it must match one of the five
	 * lower-case INFO entries.
	 */
	private static rO N(j<rO> args, OP ctx)
	{
		a(ZL.zGh, args, ctx);
		if (args.oH(0).hTv() != 2)
			throw new LW("#N/A");
		String function = ay.Pq(
		    args.oH(0).d(ctx));
		switch (uEQ.PI(function))
		{
			// "directory" and "numfile" read hSv and ibt of the workbook object cast to acC.
			// "origin" returns the same position text that arity errors carry.
			case 0x8f:
				return new rO(((acC) ctx.lfn()
				    .iDn().lcu())
				        .hSv());
			case 0x90:
				return new rO(((acC) ctx.lfn()
				    .iDn().lcu())
				        .ibt());
			case 0x91:
				return new rO(ctx.lfn().aP(0, true));
			case 0x92:
				return new
				    rO(com.belvovio.redaction.internal.c.a.s.ms.System.ag.lbA()
				        .hSS());
			// "system" gives "pcdos" for platform code 0 and "mac" for 2. Any other code breaks
			// out to the "#N/A" below, as unknown keywords do.
			case 0x93:
			{
				int platform = com.belvovio.redaction.internal.c.a.s.internal.d9y.d.hUt();
				if (platform == 0)
					return new rO("pcdos");
				if (platform == 2)
					return new rO("mac");
				break;
			}
			default:
				break;
		}
		throw new LW("#N/A");
	}

	/**
	 * MAXA (isMax true, ZL.zGi) and MINA (false, ZL.zGk). Unlike MAX and MIN, the seed is returned
	 * unchanged when nothing was found, so MAXA with no values gives −Double.MAX_VALUE rather than
	 * 0.
	 */
	private static rO d(
	    j<rO> args, OP ctx, boolean isMax)
	{
		a(
		    (isMax) ? ZL.zGi : ZL.zGk,
		    args, ctx);
		double maximalValue = (isMax)
		    ? -Double.MAX_VALUE : Double.MAX_VALUE;
		double value = 0;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				rO arg =
				    (rO) it.next();
				// Kinds 0 and 1 are read as doubles through c, so booleans take part with whatever
				// number c gives them. Kind 3 reads every cell of the range and skips cells whose
				// iDp is null. Other kinds are parsed from their text by R.e and ignored when
				// parsing fails.
				switch (arg.hTv())
				{
					case 0:
					case 1:
						value = arg.c(ctx);
						if (
						    ((isMax) && (value > maximalValue) ||
						        (!isMax) && (value < maximalValue)))
							maximalValue = value;
						continue;
					case 3:
					{
						Iterator cellEnm =
						    a(arg.iAy(),
						        ctx).hNU();
						try
						{
							while (cellEnm.hasNext())
							{
								zm sheetCell =
								    (zm) cellEnm.next();
								if (
								    sheetCell.iDp() == null)
									continue;
								value =
								    (Double) new ao<>(
								        sheetCell.iDp())
								        .hUm();
								if (
								    ((isMax) && (value > maximalValue) ||
								        (!isMax) && (value < maximalValue)))
									maximalValue =
									    value;
							}
						}
						finally
						{
							if (f.c(cellEnm, a.class))
								((a) cellEnm).dispose();
						}
						continue;
					}
					default:
					{
						// parsed starts from the previous value, and value takes parsed[0]
						// whatever the parse result, but maximalValue moves only when parsing
						// succeeded.
						double[] parsed = { value };
						boolean better = R.e(arg.d(ctx), parsed) &&
						    ((isMax) && (parsed[0] > maximalValue) ||
						        (!isMax) && (parsed[0] < maximalValue));
						value = parsed[0];
						if (better)
							maximalValue = value;
						continue;
					}
				}
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		return new rO(maximalValue);
	}

	/**
	 * MID(text, start, count): an empty text, a start outside 1 to the length, or a count of 0 or
	 * less gives ay.tUb. Otherwise the count is capped by ar.it against the characters left:
	 * MID("abcdef", 5, 10) leaves 6 − 5 + 1 = 2 and calls ay.ap(s1, 4, ar.it(10, 2)).
	 */
	private static rO O(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGl, args, ctx);
		String s1 = args.oH(0).d(ctx);
		int argNum = args.oH(1).b(ctx);
		int s3 = args.oH(2).b(ctx);
		if ((s1.length() == 0) ||
		    (argNum < 1) ||
		    (argNum > s1.length()))
			return
			    new rO(ay.tUb);
		if (s3 <= 0) return
		    new rO(ay.tUb);
		return
		    new rO(ay.ap(s1, argNum - 1, ar.it(
		        s3, s1.length() - argNum + 1)));
	}

	/**
	 * MONTH returns hOP of the t built by the date helper d; YEAR uses iGe, DAY hTv, HOUR idX,
	 * MINUTE hOO and SECOND iqx of the same kind of object.
	 */
	private static rO P(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGm, args, ctx);
		t x = d(args.oH(0).iAy(), ctx);
		return new rO(x.hOP());
	}

	/**
	 * NOT makes no arity check. An empty or null list gives false, and only argument 0 is read.
	 */
	private static rO Q(
	    j<rO> args, OP ctx)
	{
		if ((args == null) || (args.size() == 0))
			return new rO(false);
		boolean value;
		value = !args.oH(0).a(ctx);
		return new rO(value);
	}

	/**
	 * OFFSET(reference, rows, cols) accepts only a JC. The offsets are added to kYg and kYh, so a
	 * cell at row 3, column 2 with offsets −1 and 4 targets row 2, column 6. A target row or
	 * column below 1, or a missing cell, gives 0 rather than an error.
	 */
	private static rO R(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGn, args, ctx);
		rO arg = args.oH(0);
		if (arg.hTv() != 3)
			throw new LW("#VALUE!");
		JC cr = f.x(
		    arg.hUm(), JC.class);
		if (cr == null)
			throw new ag(
			    "The OFFSET function supports the cell reference form only.");
		int r = args.oH(1).b(ctx) +
		    cr.kYg().hTv();
		int c = args.oH(2).b(ctx) +
		    cr.kYh().hTv();
		if ((r < 1) || (c < 1))
			return new
			    rO(0.0);
		Ii cell = ctx.lfn()
		    .iDn().lcu()
		    .Rn(cr.hUw())
		    .kg(r, c);
		if (cell == null) return
		    new rO(0.0);
		return rO.a(cell);
	}

	/**
	 * PRODUCT, and SUBTOTAL code 6: multiplies every value from e(ctx), starting at 1, so no
	 * values give 1.
	 */
	private static rO S(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGo, args, ctx);
		double sum = 1;
		Iterator it = args.hNU();
		try
		{
			while (it.hasNext())
			{
				Ad x = ((rO) it.next()).e(ctx);
				while (x.hasNext())
					sum *= x.next().doubleValue();
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		return new rO(sum);
	}

	/**
	 * ROUNDUP (roundUp true, ZL.zGp) and ROUNDDOWN (false, ZL.zGq). ROUNDUP applies ar.hP to a
	 * negative scaled value and ar.hO otherwise; ROUNDDOWN applies ar.ia either way.
	 */
	private static rO e(
	    j<rO> args, OP ctx, boolean roundUp)
	{
		a(
		    (roundUp) ? ZL.zGp : ZL.zGq,
		    args, ctx);
		double x = args.oH(0).c(ctx);
		int y = args.oH(1).b(ctx);
		// Negative digits divide by 10 to the power ar.afb(digits) before rounding and multiply
		// after. Non-negative digits multiply by 10^digits first and divide after, so
		// ROUNDUP(3.141, 2) rounds 314.1 and divides the result by 100.
		if (y < 0)
		{
			int pow = ar.afb(y);
			x /= ar.bl(10.0, pow);
			double value = (roundUp
			    ? (x < 0 ? ar.hP(x) : ar.hO(x))
			    : ar.ia(x));
			return new rO(value * ar.bl(10.0, pow));
		}
		else
		{
			x *= ar.bl(10.0, y);
			double value = (roundUp
			    ? (x < 0 ? ar.hP(x) : ar.hO(x))
			    : ar.ia(x));
			return new rO(value / ar.bl(10.0, y));
		}
	}

	/**
	 * ROW follows the COLUMN logic, with the current cell's hTv as the default and kYg of a JC or
	 * of a Pl's lfs corner.
	 */
	private static rO T(j<rO> args,
	    OP ctx)
	{
		rO result = new rO(
		    ctx.lfn().hTv());
		if ((args == null) || (args.size() == 0))
			return result;
		else if (args.oH(0).hTv() != 3)
			throw new LW("#VALUE!");
		Object obj = args.oH(0).hUm();
		{
			JC reference = f.x(obj,
			    JC.class);
			if (reference != null)
				return new rO(
				    reference.kYg()
				        .hTv());
		}
		{
			Pl reference =
			    f.x(obj, Pl.class);
			if (reference != null)
				return new rO(((JC) reference
				    .lfs()).kYg().hTv());
		}
		return result;
	}

	/**
	 * SUMIF(range, criteria, sum_range): the sum range is argument 2 when present, otherwise the
	 * criteria range. Each of its cells is parsed with R.e and stored under its position 0, 1, 2
	 * and so on, with 0.0 for cells that fail to parse.
	 */
	private static rO U(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGt, args, ctx);
		rO criteriaArg = args.oH(0).iAy();
		g sumRange = a(((args.size() > 2) ? (rO) args.oH(2)
		    : (rO) args.oH(0)).iAy().iAy(), ctx);
		b values =
		    new b<>();
		int index = 0;
		Iterator it = sumRange.hNU();
		try
		{
			while (it.hasNext())
			{
				zm cell = (zm) it.next();
				double[] parsed = { 0.0 };
				if (R.e(cell.hUO(), parsed))
					values.q(index, parsed[0]);
				else
					values.q(index, 0.0);
				index++;
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		String criteria = b(
		    args.oH(1).iAy(), ctx);
		j criteriaRange =
		    (j) a(criteriaArg.iAy(), ctx);
		int size = values.size();
		int lastIndex = criteriaRange.size() - 1;
		// Position i is removed when the criteria range has no i-th cell or that cell fails the
		// criteria test, so ranges line up by order and sum cells beyond the criteria range are
		// dropped. Example: criteria cells "a", "b", "a", sums 1, 2, 3 and criteria "a" keep
		// positions 0 and 2, giving 4 through ar.iW.
		for (int i = 0; i < size; i++)
		{
			if ((i > lastIndex) || !a((zm) criteriaRange.oH(i), criteria, ctx))
				values.dj(i);
		}
		double result = 0;
		Iterator i =
		    values.hXG().hXS();
		try
		{
			while (i.hasNext())
				result += f.C(i.next(), double.class).doubleValue();
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		return new rO(ar.iW(result));
	}

	/**
	 * SUBTOTAL(code, refs...): a negative code raises "#VALUE!". The code is then removed from the
	 * caller's list in place, and the rest goes to that code's handler, which runs its own arity
	 * check on the shorter list. Code 0 and codes above 9 raise ag.
	 */
	private static rO V(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGs, args, ctx);
		int function = args.oH(0).b(ctx);
		if (function < 0)
			throw new LW("#VALUE!");
		args.removeAt(0);
		switch (function)
		{
			case 1:
				return b(args, ctx);
			case 2:
				return G(args, ctx);
			case 3:
				return f(args, ctx);
			case 4:
				return c(args, ctx, true);
			case 5:
				return c(args, ctx, false);
			case 6:
				return S(args, ctx);
			case 7:
			case 8:
				return v(args, ctx);
			case 9:
				return w(args, ctx);
			default:
				throw new ag(
				    ay.bt("The SUBTOTAL function with ",
				        aq.ahR(function),
				        " number is unsupported."));
		}
	}

	/**
	 * SUMPRODUCT: the first argument must be of kind 3 with at least one cell. Its iDp values seed
	 * the per-position products, with 0.0 where hRR is false for the ao wrapper.
	 */
	private static rO W(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGu, args, ctx);
		if (args.oH(0).hTv() != 3)
			throw new LW("#VALUE!");
		j firstVector =
		    (j) a(args.oH(0).iAy(), ctx);
		if (firstVector.size() == 0)
			throw new LW("#VALUE!");
		o sums =
		    new o<>(
		        firstVector.size());
		Iterator it = firstVector.hNU();
		try
		{
			while (it.hasNext())
			{
				Ii entry = (Ii) it
				    .next();
				ao parsed = new ao<>(entry
				    .iDp());
				if (parsed.hRR())
					sums.addItem(parsed.hUm());
				else
					sums.addItem(0.0);
			}
		}
		finally
		{
			if (f.c(it, a.class))
				((a) it).dispose();
		}
		// Argument 0 is removed from the caller's list in place before the others are walked, and
		// each of them must have the first range's cell count, or "#VALUE!" is raised.
		args.removeAt(0);
		Iterator it2 = args.hNU();
		try
		{
			while (it2.hasNext())
			{
				j vector =
				    (j) a(((rO) it2.next())
				        .iAy(), ctx);
				if (firstVector.size() != vector.size()) throw
				    new LW("#VALUE!");
				int i = 0;
				Iterator cells = vector
				    .hNU();
				try
				{
					while (cells.hasNext())
					{
						Ii entry = (Ii) cells
						    .next();
						ao parsed = new ao<>(entry
						    .iDp());
						// Position i is multiplied by the matching cell's value, or set to 0.0
						// when that cell has none. Example: ranges holding 1, 2 and 3, 4 give 3 +
						// 8 = 11.
						if (parsed
						    .hRR())
							sums.m(i,
							    (Double) sums
							        .oH(i) *
							        (Double) parsed
							            .hUm());
						else
							sums.m(i,
							    0.0);
						i++;
					}
				}
				finally
				{
					if (f.c(cells, a.class))
						((a) cells).dispose();
				}
			}
		}
		finally
		{
			if (f.c(it2, a.class))
				((a) it2).dispose();
		}
		double result = 0;
		Iterator i =
		    sums.hYf();
		try
		{
			while (i.hasNext())
				result += f.C(i.next(), double.class).doubleValue();
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		return new rO(result);
	}

	/**
	 * TEXT(value, format): when the value's text parses as a number with R.e, R.l formats it with
	 * argument 1 as the pattern. Otherwise the text is returned unchanged and argument 1 is never
	 * read.
	 */
	private static rO X(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGv, args, ctx);
		String valueText = args.oH(0).d(ctx);
		double[] number = { 0.0 };
		if (R.e(valueText, number))
		{
			String format = args.oH(1).d(ctx);
			return new rO(R.l(number[0], format));
		}
		return new rO(valueText);
	}

	/**
	 * TEXTJOIN(delimiter, ignore_empty, values...): each kept value is appended as the delimiter
	 * followed by its text, with range cells taken one by one through hUO. Example: "-" with "a",
	 * "" and "b" and ignore_empty true builds "-a-b" and returns "a-b".
	 */
	private static rO Y(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGw, args, ctx);
		String delimiter = args.oH(0).d(ctx);
		boolean ignoreEmpty = args.oH(1)
		    .a(ctx);
		L result = new L();
		for (int i = 2; i < args.size(); i++)
		{
			rO arg =
			    args.oH(i).iAy();
			switch (arg.hTv())
			{
				case 3:
				{
					Iterator it = a(
					    arg.iAy(), ctx)
					    .hNU();
					try
					{
						while (it.hasNext())
						{
							zm cell =
							    (zm) it.next();
							if (ignoreEmpty &&
							    ay.gi(cell.hUO(),
							        ay.tUb))
								continue;
							result.Xx(delimiter);
							result.Xx(cell.hUO());
						}
					}
					finally
					{
						if (f.c(it, a.class))
							((a) it).dispose();
					}
					break;
				}
				default:
				{
					String element = arg.d(ctx);
					if (ignoreEmpty &&
					    element.length() <= 0)
						break;
					result.Xx(delimiter);
					result.Xx(element);
					break;
				}
			}
		}
		// Removes the leading delimiter.
		result.jI(0, delimiter.length());
		return new rO(result.toString());
	}

	/**
	 * TODAY converts t.kdl().lbr() with XC.c in the workbook's date system, and a result without a
	 * value raises "#VALUE!". NOW (g(OP)) does the same with t.kPD().
	 */
	private static rO f(OP ctx)
	{
		ao value = XC
		    .c(t.kdl()
		        .lbr(),
		        ctx.lfn().iDn()
		            .lcu().iKJ()
		            .hUt())
		    .iCV();
		if (value.hRR())
			return
			    new rO(((Double) value
			        .hUm())
			        .doubleValue());
		else
			throw new
			    LW("#VALUE!");
	}

	/**
	 * UNIQUE handles only a single JC cell and returns that cell's value, or 0 when the cell is
	 * missing; SORT (ad) likewise returns its single referenced cell.
	 */
	private static rO Z(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGx, args, ctx);
		if (args.oH(0).hTv() != 3)
			throw new LW("#VALUE!");
		JC reference = f.x(args.oH(0).hUm(), JC.class);
		if (reference == null)
			throw new ag("The UNIQUE function supports the cell reference form only.");
		Ii cell = ctx.lfn().iDn().lcu()
		    .Rn(reference.hUw())
		    .kg(reference.kYg().hTv(), reference.kYh().hTv());
		if (cell == null)
			return new rO(0.0);
		return rO.a(cell);
	}

	/**
	 * VALUE reads argument 0 as a double through c, so any text-to-number conversion happens in c.
	 */
	private static rO aa(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGy, args, ctx);
		return new
		    rO(args.oH(0).c(ctx));
	}

	private static rO ab(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGz, args, ctx);
		t values = d(args.oH(0).iAy(), ctx)
		    .lbr();
		int flags = 1;
		if (args.size() > 1)
			flags = args.oH(1)
			    .b(ctx);
		int mode;
		// Types 2, 11 and 21 map to mode 1, types 12 to 16 map to modes 2 to 6, and everything
		// else, including the default 1, maps to mode 0. The date, the baseYear from
		// u1j.a.keO().keP().iwd() and the mode go to keL().a.
		switch (flags)
		{
			case 2:
			case 11:
			case 21:
				mode = 1;
				break;
			case 12:
				mode = 2;
				break;
			case 13:
				mode = 3;
				break;
			case 14:
				mode = 4;
				break;
			case 15:
				mode = 5;
				break;
			case 16:
				mode = 6;
				break;
			default:
				mode = 0;
				break;
		}
		int baseYear = com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keO()
		    .keP().iwd();
		return new
		    rO(
		        com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keO()
		            .keL()
		            .a(
		                values
		                    .lbr(),
		                baseYear,
		                mode));
	}

	private static rO ac(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGA, args, ctx);
		return
		    new rO(
		        d(
		            args.oH(0)
		                .iAy(),
		            ctx).iGe());
	}

	/**
	 * LARGE (largest true) and SMALL share ZL.zGF. Values from e of argument 0 are collected, and
	 * none gives "#NUM!". The 1-based k becomes a position, and a position below 0 or past the
	 * count raises "#NUM!".
	 */
	private static rO f(
	    j<rO> args, OP ctx, boolean largest)
	{
		a(ZL.zGF, args, ctx);
		o sample =
		    new o<>();
		for (Ad it = args.oH(0).e(ctx); it.hasNext();)
			sample.addItem(it.next());
		if (sample.size() == 0)
			throw new LW("#NUM!");
		int position = args.oH(1).b(ctx) - 1;
		if ((position < 0) || (position > sample.size()))
			throw new LW("#NUM!");
		if (position == sample.size())
			return
			    new rO(((Double) sample
			        .oH(0)
			        ).doubleValue());
		// LARGE sorts with the H comparator below, SMALL with sort(), and the value at the
		// position is returned, so LARGE of 3, 9, 5 with k 2 gives 5.
		if (largest)
		{
			// Descending order.
			sample
			    .a(new H()
			    {
				    // The operands go to R.aZ swapped, t2 before t1, which reverses its order; am
				    // adapts the untyped H call to n.
				    public int n(Double t1, Double t2)
				    {
					    if (t1 != null)
						    return R.aZ(t2, t1);
					    return R.e(t2.doubleValue(), t1);
				    }

				    @Override
				    public int am(Object arg0, Object arg1)
				    {
					    return n((Double) arg0, (Double) arg1);
				    }
			    });
		}
		else
		{
			sample.sort();
		}
		return new rO(
		    ((Double) sample
		        .oH(position)
		        ).doubleValue());
	}

	private static rO ad(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGG, args, ctx);
		JC reference = f.x(args.oH(0).hUm(), JC.class);
		if (reference == null)
			throw new ag("The SORT function supports the cell reference form only.");
		return rO.a(ctx.lfn().iDn().lcu()
		    .Rn(reference.hUw())
		    .kg(reference.kYg().hTv(), reference.kYh().hTv()));
	}

	/**
	 * ISERR (specific true, ZL.zGC) and ISERROR (false, ZL.zGB). For a reference, a missing cell
	 * gives true and a cell with a null hUo gives false. Non-references use their text from helper
	 * b, and sE.iBD().dl makes the final decision.
	 */
	private static rO g(
	    j<rO> args, OP ctx, boolean specific)
	{
		a(
		    (specific) ? ZL.zGC : ZL.zGB,
		    args, ctx);
		String errorCode;
		if (args.oH(0).hTv() == 3)
		{
			Ii value =
			    args.oH(0).c(ctx.lfn());
			if (value == null)
				return new rO(true);
			if (value.hUo() == null)
				return new rO(false);
			errorCode = value.hUo().toString();
		}
		else
			errorCode = b(args.oH(0).iAy(), ctx);
		// ISERR ignores the #N/A error.
		if (specific && "#N/A".equals(errorCode))
			return new rO(false);
		return new rO(sE.iBD().dl(errorCode));
	}

	/**
	 * ISNA: helper c returns "#N/A" for a reference to a missing cell, so such a reference counts
	 * as #N/A here.
	 */
	private static rO ae(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGD, args, ctx);
		return
		    new rO("#N/A".equals(
		        c(args.oH(0).iAy(), ctx)));
	}

	/**
	 * IFNA returns argument 1 as it is when argument 0's text is "#N/A", missing cells included.
	 * Otherwise it returns argument 0 after iAy, with a null payload replaced by an empty text.
	 */
	private static rO af(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGE, args, ctx);
		rO arg1 = args.oH(0).iAy();
		if ("#N/A".equals(
		    c(arg1.iAy(), ctx)))
			return args.oH(1);
		return ((arg1.hUm() == null)
		    ? new rO("")
		    : arg1);
	}

	/**
	 * ACOSH accepts values from 1 up and computes ar.jg(x + ar.ji(x·x − 1)); ACOS accepts −1 to 1.
	 * The range helper only requires one argument, so extra arguments are ignored.
	 */
	private static rO h(
	    j<rO> args, OP ctx, boolean acosh)
	{
		if (acosh)
		{
			double value = a(
			    "ACOSH", args, ctx, 1.0,
			    Double.MAX_VALUE);
			return
			    new rO(
			        ar.jg(value + ar.ji(value * value - 1.0)));
		}
		else
		{
			double value = a(
			    "ACOS", args, ctx, -1.0, 1.0);
			return
			    new rO(ar.jc(value));
		}
	}

	/**
	 * ASINH has no range check and computes ar.jg(x + ar.ji(x·x + 1)); ASIN accepts −1 to 1.
	 */
	private static rO i(
	    j<rO> args, OP ctx, boolean asinh)
	{
		if (asinh)
		{
			double value = b(
			    "ASINH", args, ctx);
			return
			    new rO(
			        ar.jg(value + ar.ji(value * value + 1.0)));
		}
		else
		{
			double value = a(
			    "ASIN", args, ctx, -1.0, 1.0);
			return
			    new rO(ar.jd(value));
		}
	}

	private static rO j(
	    j<rO> args, OP ctx, boolean atanh)
	{
		if (atanh)
		{
			double value = a(
			    "ATANH", args, ctx, -1.0, 1.0);
			// ATANH also rejects the ends of −1 to 1 through the ar.hr test; at those ends (1 + x)
			// or (1 − x) in the quotient below would be 0.
			if (ar.hr(value) == 1.0)
				throw new LW("#NUM!");
			return
			    new rO(
			        ar.jg((1.0 + value) / (1.0 - value)) / 2.0);
		}
		else
		{
			double value = b(
			    "ATAN", args, ctx);
			return
			    new rO(ar.je(value));
		}
	}

	/**
	 * ATAN2(x, y) takes x first but hands ar.aT the pair (y, x); when both are zero it raises
	 * "#DIV/0!".
	 */
	private static rO ag(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGH, args, ctx);
		double x = args.oH(0).c(ctx);
		double y = args.oH(1).c(ctx);
		if ((x == 0) && (y == 0)) throw
		    new LW("#DIV/0!");
		return new rO(ar.aT(y, x));
	}

	/**
	 * COS/COSH, SIN/SINH and TAN/TANH follow one pattern: b(String, ...) reads argument 0, and the
	 * flag picks ar.ja or ar.il here, ar.iZ or ar.ik in l, and ar.jb or ar.iY in m.
	 */
	private static rO k(
	    j<rO> args, OP ctx, boolean cosh)
	{
		if (cosh)
		{
			double value = b(
			    "COSH", args, ctx);
			return
			    new rO(ar.ja(value));
		}
		else
		{
			double value = b(
			    "COS", args, ctx);
			return
			    new rO(ar.il(value));
		}
	}

	private static rO l(
	    j<rO> args, OP ctx, boolean sinh)
	{
		if (sinh)
		{
			double value = b(
			    "SINH", args, ctx);
			return
			    new rO(ar.iZ(value));
		}
		else
		{
			double value = b(
			    "SIN", args, ctx);
			return
			    new rO(ar.ik(value));
		}
	}

	private static rO m(
	    j<rO> args, OP ctx, boolean tanh)
	{
		if (tanh)
		{
			double value = b(
			    "TANH", args, ctx);
			return
			    new rO(ar.jb(value));
		}
		else
		{
			double value = b(
			    "TAN", args, ctx);
			return
			    new rO(ar.iY(value));
		}
	}

	/**
	 * DEGREES multiplies by 180/π, about 57.2958, so π gives 180; RADIANS multiplies by π/180.
	 */
	private static rO ah(
	    j<rO> args, OP ctx)
	{
		double value = b(
		    "DEGREES", args, ctx);
		return
		    new rO(
		        value *
		            (180.0 / Math.PI));
	}

	private static rO ai(
	    j<rO> args, OP ctx)
	{
		double value = b(
		    "RADIANS", args, ctx);
		return
		    new rO(
		        value * (Math.PI / 180));
	}

	/**
	 * EVEN (flag true) and ODD: x is rounded away from zero, with ar.hP for negatives and ar.hO
	 * otherwise, and f.bg turns the result into an int.
	 */
	private static rO n(
	    j<rO> args, OP ctx, boolean even)
	{
		double x = b(
		    "EVEN", args, ctx);
		boolean invert = x < 0;

		// Rounds away from zero.
		int result = f.bg(invert
		    ? ar.hP(x)
		    : ar.hO(x), 14);
		// A wrong parity moves one more step away from zero. Java's % keeps the dividend's sign,
		// so −3 % 2 is −1 and the != 0 test still catches odd negatives: a rounded −3 gives −4 for
		// EVEN, and a rounded 4 gives 5 for ODD.
		if (even)
		{
			if (result % 2 != 0)
				result += invert ? -1 : 1;
		}
		else
		{
			if (result % 2 == 0)
				result += invert ? -1 : 1;
		}
		return new rO(result);
	}

	/**
	 * LOG(x, base): x must be at least Double.MIN_VALUE, the smallest positive double, so 0 and
	 * negatives raise "#NUM!". The base defaults to 10 and has no range check. LN and LOG10 use
	 * the same lower bound, and LN calls ar.aW with Math.E.
	 */
	private static rO aj(j<rO> args,
	    OP ctx)
	{
		double x = a("LOG", args, ctx,
		    Double.MIN_VALUE, Double.MAX_VALUE);
		double newBase = 10;
		if (args.size() > 1)
			newBase = args.oH(1).c(ctx);
		return new rO(ar.aW(x, newBase));
	}

	private static rO ak(j<rO> args,
	    OP ctx)
	{
		double x = a("LOG10", args, ctx,
		    Double.MIN_VALUE, Double.MAX_VALUE);
		return new
		    rO(ar.jh(x));
	}

	private static rO al(j<rO> args,
	    OP ctx)
	{
		double x = a("LN", args, ctx,
		    Double.MIN_VALUE, Double.MAX_VALUE);
		return new rO(
		    ar.aW(
		        x, Math.E));
	}

	private static rO am(j<rO> args,
	    OP ctx)
	{
		double x = b("EXP",
		    args, ctx);
		return new
		    rO(ar.jf(x));
	}

	/**
	 * FACT: x must be 0 or more; it goes through ar.ia and f.bg. 0 gives 1; otherwise the product
	 * counts down from i, so 5 gives 120. The product is a double, so from 171 on it passes
	 * Double.MAX_VALUE and becomes Infinity.
	 */
	private static rO an(j<rO> args,
	    OP ctx)
	{
		double x = a("FACT", args, ctx,
		    0.0, Double.MAX_VALUE);
		x = ar.ia(x);
		int i = f.bg(x, 14);
		if (i == 0) return
		    new rO(1.0);
		double fact = 1;
		for (int factor = i; factor > 0; factor--)
			fact *= factor;
		return new rO(fact);
	}

	/**
	 * FLOOR(number, divisor): a divisor of 0 raises "#DIV/0!". The quotient goes through ar.hP and
	 * f.bg and is multiplied back by the divisor, so 7 and 2 hand ar.hP 3.5.
	 */
	private static rO ao(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGI, args, ctx);
		double divisible = args.oH(0).c(ctx);
		double divisor = args.oH(1).c(ctx);
		if (divisor == 0) throw
		    new LW("#DIV/0!");
		double result = f.bg(
		    Double.valueOf(ar.hP(divisible / divisor)), 14);
		result *= divisor;
		return new rO(result);
	}

	/**
	 * INT applies ar.hP and f.bg to the argument, the same steps FLOOR applies to its quotient.
	 */
	private static rO ap(j<rO> args,
	    OP ctx)
	{
		double value = b("INT",
		    args, ctx);
		return new rO(f.bg(
		    Double.valueOf(ar.hP(value)),
		    14));
	}

	/**
	 * Java's % takes the dividend's sign; adding the divisor and taking % again moves the result
	 * over. Example: −7 and 3 give −7 % 3 = −1, then 2, then 2 % 3 = 2; 7 and −3 give 1, then −2,
	 * then −2.
	 */
	private static rO aq(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGK, args, ctx);
		double number =
		    args.oH(0).c(ctx);
		double divisor = args.oH(1)
		    .c(ctx);
		if (divisor == 0) throw
		    new LW("#DIV/0!");
		// The result takes the sign of the divisor.
		return new rO(
		    ((number % divisor) + divisor) % divisor);
	}

	/**
	 * POWER passes both doubles to ar.bl with no domain checks here.
	 */
	private static rO ar(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGL, args, ctx);
		double number = args.oH(0).c(ctx);
		double power = args.oH(1).c(ctx);
		return new
		    rO(ar.bl(
		        number, power));
	}

	/**
	 * SQRT: negative inputs raise "#NUM!" in the range helper before ar.ji is called.
	 */
	private static rO as(j<rO> args,
	    OP ctx)
	{
		double x = a("SQRT", args, ctx,
		    0.0, Double.MAX_VALUE);
		return new
		    rO(ar.ji(x));
	}

	/**
	 * TRUNC(number, digits): digits default to 0. Non-negative digits scale up by 10^digits, apply
	 * ar.ia and scale back; negative digits divide by 10 to the power ar.afb(digits) first.
	 * TRUNC(−1.59, 1) applies ar.ia to −15.9 and divides the result by 10.
	 */
	private static rO at(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGM, args, ctx);
		double x = args.oH(0).c(ctx);
		int digits = 0;
		if (args.size() > 1)
			digits = args.oH(1).b(ctx);
		double result;
		if (digits >= 0)
		{
			result = ar.bl(10.0, digits);
			result = ar.ia(x * result) /
			    result;
		}
		else
		{
			result = ar.bl(10.0, ar.afb(digits));
			result = ar.ia(x / result) *
			    result;
		}
		return new rO(result);
	}

	/**
	 * MEDIAN takes its values from e of argument 0: none raises "#NUM!", and a single value is
	 * returned directly.
	 */
	private static rO au(j<rO> args, OP ctx)
	{
		a(ZL.zGN, args, ctx);
		o values =
		    new o<>();
		for (Ad i = args.oH(0).e(ctx); i.hasNext();)
			values.addItem(i.next());
		if (values.size() == 0) throw
		    new LW("#NUM!");
		if (values.size() == 1)
			return
			    new rO(((Double) values
			        .oH(0)
			        ).doubleValue());
		values.sort();
		int dataQuantity = values.size();
		// After sorting, an even count averages the two middle values and an odd count takes the
		// middle one: 1, 3, 5, 7 give (3 + 5) / 2 = 4, and 1, 3, 5 give 3.
		if (dataQuantity % 2 == 0)
			return new rO(
			    (((Double) values.oH(dataQuantity / 2 - 1)).doubleValue() + ((Double) values
			        .oH(dataQuantity / 2)).doubleValue()) / 2.0);
		else
			return new rO(
			    ((Double) values
			        .oH(dataQuantity /
			            2)).doubleValue());
	}

	/**
	 * MODE: fewer than two values raise "#N/A". Occurrences are counted in map b, keyed by the
	 * double value, while max tracks the highest count.
	 */
	private static rO av(j<rO> args, OP ctx)
	{
		a(ZL.zGO, args, ctx);
		o values =
		    new o<>();
		for (Ad i = args.oH(0).e(ctx); i.hasNext();)
			values.addItem(i.next());
		if (values.size() == 0 || values.size() == 1) throw
		    new LW("#N/A");
		b items =
		    new b<>();
		int max = 1;
		Iterator i =
		    values.hYf();
		try
		{
			while (i.hasNext())
			{
				double item = f.C(i.next(), double.class).doubleValue();
				if (items.containsKey(item))
					items.e(item,
					    ((Integer) items
					        .V(item)).intValue() + 1);
				else
					items.e(item, 1);
				if (((Integer) items
				    .V(item)).intValue() > max)
					max = (Integer) items
					    .V(item);
			}
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		// If no value repeats (max is still 1), "#N/A" is raised. Among values tied for the top
		// count, the first one in input order wins, so 3, 1, 1, 3 give 3.
		if (max == 1) throw
		    new LW("#N/A");
		double result = (Double) values.oH(0);
		Iterator i2 =
		    values.hYf();
		try
		{
			while (i2.hasNext())
			{
				double item = f.C(i2.next(), double.class).doubleValue();
				if (((Integer) items
				    .V(Double.valueOf(item))).intValue() == max)
				{
					result = item;
					break;
				}
			}
		}
		finally
		{
			if (f.c(i2, a.class))
				((a) i2).dispose();
		}
		return new
		    rO(result);
	}

	/**
	 * RANK(number, ref, order): the data is sorted with the comparator unless the third argument
	 * equals 1.0. The rank is the 1-based position from indexOf, so ties share the best rank.
	 * Example: 5 among 3, 5, 5, 9 sorts to 9, 5, 5, 3 and ranks 2; a number that is not present
	 * raises "#NUM!".
	 */
	private static rO aw(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGP, args, ctx);
		double n = args.oH(0).c(ctx);
		o data =
		    new o<>();
		for (Ad i = args.oH(1)
		    .e(ctx); i.hasNext();)
			data.addItem(i.next());
		if (data.size() == 0) throw
		    new LW("#NUM!");
		boolean flipIt = true;
		if (args.size() > 2 && args.oH(2).c(ctx) == 1.0)
			flipIt = false;
		if (flipIt)
		{
			// Descending order.
			data
			    .a(new H()
			    {
				    public int n(Double t1, Double t2)
				    {
					    if (t1 != null)
						    return R.aZ(t2, t1);
					    return R.e(t2.doubleValue(), t1);
				    }

				    @Override
				    public int am(Object arg0, Object arg1)
				    {
					    return n((Double) arg0, (Double) arg1);
				    }
			    });
		}
		else
		{
			data.sort();
		}
		int rank = data.indexOf(Double.valueOf(n)) + 1;
		if (rank == 0) throw
		    new LW("#NUM!");
		else return
		    new rO(rank);
	}

	/**
	 * VAR computes the sample variance with divisor n − 1 in two passes, like STDEV but without
	 * ar.ji; 2, 4 and 6 give 8 / 2 = 4.
	 */
	private static rO ax(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGR, args, ctx);
		o sample =
		    new o<>();
		for (Ad i = args.oH(0).e(ctx); i.hasNext();)
			sample.addItem(i.next());
		if (sample.size() == 0) throw
		    new LW("#NUM!");
		double average = 0;
		Iterator i =
		    sample.hYf();
		try
		{
			while (i.hasNext())
				average += f.C(i.next(), double.class).doubleValue();
		}
		finally
		{
			if (f.c(i, a.class))
				((a) i).dispose();
		}
		average /= sample.size();
		double total = 0;
		Iterator i2 =
		    sample.hYf();
		try
		{
			while (i2.hasNext())
				total += ar.bl(
				    f.C(i2.next(),
				        double.class).doubleValue() - average,
				    2.0);
		}
		finally
		{
			if (f.c(i2, a.class))
				((a) i2).dispose();
		}
		double result = total / (sample.size() - 1);
		return new
		    rO(result);
	}

	/**
	 * ISBLANK is true when helper c yields ay.tUb. Because c gives "#N/A" for a missing cell, a
	 * missing cell is not blank here.
	 */
	private static rO ay(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGS, args, ctx);
		rO result = args.oH(0).iAy();
		String text =
		    c(
		        result, ctx);
		return new rO(ay.gi(text, ay.tUb));
	}

	/**
	 * ISLOGICAL, ISNUMBER, ISTEXT and ISNONTEXT test the kind from a(rO, OP, true) against 0, 1
	 * and 2. That helper gives −1 for missing, blank or error cells, so ISNONTEXT is true for them
	 * and the other three are false.
	 */
	private static rO az(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGT, args, ctx);
		int index = a(
		    args.oH(0).iAy(), ctx, true);
		return new
		    rO(index == 0);
	}

	private static rO aA(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGU, args, ctx);
		int index = a(
		    args.oH(0).iAy(), ctx, true);
		return new
		    rO(index == 1);
	}

	private static rO aB(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGV, args, ctx);
		int index = a(
		    args.oH(0).iAy(), ctx, true);
		return new
		    rO(index == 2);
	}

	private static rO aC(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGW, args, ctx);
		int index = a(
		    args.oH(0).iAy(), ctx, true);
		return new
		    rO(index != 2);
	}

	/**
	 * ISFORMULA: non-references give false. The evaluated cell, obtained as a zm through f.x,
	 * counts when its iIQ().hVU() is non-null, which is one of the two fields COUNTA checks.
	 */
	private static rO aD(
	    j<rO> args, OP ctx)
	{
		a(ZL.zGX, args, ctx);
		rO reference = args.oH(0)
		    .iAy();
		if (reference.hTv() != 3)
			return new rO(false);
		zm cell = f.x(reference
		        .c(ctx.lfn()), zm.class);
		if ((cell != null) && (cell.iIQ()
		    .hVU() != null))
			return
			    new rO(true);
		else
			return new rO(false);
	}

	/**
	 * TYPE: a Zj, acW or Pl payload gives 64 before any evaluation. Otherwise the kind from a(rO,
	 * OP, false), which keeps blank cells, maps 0 to 4, 1 to 1 and 2 to 2.
	 */
	private static rO aE(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGY, args, ctx);
		Object item = args.oH(0).hUm();
		if ((f.A(item, Zj.class)) || (f.A(item, acW.class)) ||
		    (f.A(item, Pl.class)))
			return new
			    rO(64.0);
		switch (a(args.oH(0).iAy(), ctx, false))
		{
			case 0:
				return new rO(4.0);
			case 1:
				return new rO(1.0);
			case 2:
				return new rO(2.0);
			default:
				// Errors, empty and other.
				return new rO(16.0);
		}
	}

	/**
	 * CODE: a text for which ay.PH holds raises "#VALUE!", and one accepted by sE.iBD().dl raises
	 * "#N/A". Otherwise the first char is wrapped in a new rO.
	 */
	private static rO aF(j<rO> args,
	    OP ctx)
	{
		a(ZL.zGZ, args, ctx);
		String text = args.oH(0).d(ctx);
		if (ay.PH(text)) throw
		    new LW("#VALUE!");
		if (sE.iBD().dl(text)) throw
		    new LW("#N/A");
		return
		    new rO(text.charAt(0));
	}

	/**
	 * EXACT raises "#N/A" when either text is accepted by sE.iBD().dl; otherwise it compares the
	 * two texts with ay.gi.
	 */
	private static rO aH(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHe, args, ctx);
		String first = args.oH(0).d(ctx);
		String second = args.oH(1).d(ctx);
		if (sE.iBD().dl(first) ||
		    sE.iBD().dl(second)) throw
		    new LW("#N/A");
		return new
		    rO(ay.gi(first, second));
	}

	/**
	 * LOWER (upperCase false, ZL.zHa) converts through ay.PM, and UPPER (true, ZL.zHb) through
	 * ay.Yw.
	 */
	private static rO o(
	    j<rO> args, OP ctx, boolean upperCase)
	{
		a(
		    (upperCase) ? ZL.zHb : ZL.zHa,
		    args, ctx);
		String s = args.oH(0).d(ctx);
		return new rO(
		    (upperCase) ? ay.Yw(s)
			: ay.PM(s));
	}

	/**
	 * TRIM splits the text on spaces, appends each non-empty token followed by one space, and
	 * applies ay.QE to the result. "  a   b " yields the tokens a and b and the intermediate text
	 * "a b ".
	 */
	private static rO aG(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHc, args, ctx);
		String s = args.oH(0).d(ctx);
		if (ay.PH(s)) return
		    new rO(ay.tUb);

		String[] tokens =
		    ay.C(s, ' ');
		L resultBuilder =
		    new L();
		for (String token : tokens)
			if (token.length() > 0)
			{
				resultBuilder.Xx(token);
				resultBuilder.dm(' ');
			}
		return new
		    rO(ay.QE(
		        resultBuilder.toString()));
	}

	/**
	 * PROPER converts the text the way LOWER does (ay.PM), then passes it to keR().QE of the
	 * workbook culture from keM, falling back to u1j.a.keN() when keM returns null.
	 */
	private static rO aI(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHd, args, ctx);
		String s = args.oH(0).d(ctx);
		com.belvovio.redaction.internal.c.a.s.internal.u1j.a cultureProvider =
		    ctx.lfn().iDn()
		        .lcu().iKJ()
		        .keM();
		if (cultureProvider == null) cultureProvider =
		    com.belvovio.redaction.internal.c.a.s.internal.u1j.a.keN();
		return
		    new rO(
		        cultureProvider.keR()
		            .QE(
		                ay.PM(s)));
	}

	/**
	 * REPLACE(text, start, count, new): start becomes 0-based. A negative position or count raises
	 * "#VALUE!", and so does a span whose position + count − 1 lies past the length.
	 */
	private static rO aJ(
	    j<rO> args, OP ctx)
	{
		a(ZL.zHg, args, ctx);
		int s2Position = args.oH(1).b(ctx) - 1;
		int s2Length = args.oH(2).b(ctx);
		if ((s2Position < 0) ||
		    (s2Length < 0))
			throw new LW("#VALUE!");
		String source = args.oH(0).d(ctx);
		String s3 = args.oH(3).d(ctx);
		// Example: "abc" with start 3 and count 2 checks 2 + 2 − 1 = 3, keeps "ab", appends the
		// new text, and takes the tail from min(4, 3) = 3.
		if (s2Position + s2Length - 1 > source.length())
			throw new LW("#VALUE!");
		return new rO(
		    ay.bt(
		        ay.ap(source, 0, s2Position),
		        s3, ay.dw(source, Math.min(s2Position + s2Length, source.length()))));
	}

	/**
	 * REPT: a negative count raises "#VALUE!" and 0 gives ay.tUb. Otherwise L is sized to length ×
	 * repeats before o(0, s, repeats) fills it.
	 */
	private static rO aK(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHf, args, ctx);
		String s = args.oH(0).d(ctx);
		int repeats = args.oH(1).b(ctx);
		if (repeats < 0) throw
		    new LW("#VALUE!");
		if (repeats == 0) return
		    new rO(ay.tUb);
		return new rO(
		    new L(s.length()
		        * repeats)
		        .o(0, s, repeats)
		        .toString());
	}

	private static rO g(OP ctx)
	{
		ao value = XC
		    .c(t.kPD()
		        .lbr(),
		        ctx.lfn().iDn()
		            .lcu().iKJ()
		            .hUt())
		    .iCV();
		if (value.hRR())
			return
			    new rO(((Double) value
			        .hUm())
			        .doubleValue());
		else
			throw new
			    LW("#VALUE!");
	}

	private static rO aL(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHi, args, ctx);
		return
		    new rO(
		        d(
		            args.oH(0)
		                .iAy(),
		            ctx).idX());
	}

	private static rO aM(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHj, args, ctx);
		return
		    new rO(
		        d(
		            args.oH(0)
		                .iAy(),
		            ctx).hOO());
	}

	private static rO aN(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHk, args, ctx);
		return
		    new rO(
		        d(
		            args.oH(0)
		                .iAy(),
		            ctx).iqx());
	}

	/**
	 * DAY returns hTv of the date from helper d, which raises "#NUM!" for negative serials.
	 */
	private static rO aO(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHh, args, ctx);
		t x = d(
		    args.oH(0).iAy(), ctx);
		return new rO(x.hTv());
	}

	/**
	 * WEEKDAY(date, type): the type sets an addendum that is added to hWh of the date. The sum is
	 * reduced modulo 7 when the type is 3 or the sum is above 7.
	 */
	private static rO aP(
	    j<rO> args, OP ctx)
	{
		a(ZL.zHl, args, ctx);
		int returnType = 1;
		if (args.size() > 1)
			returnType = args.oH(1).b(ctx);
		int addendum;
		switch (returnType)
		{
			case 2:
			case 11:
				addendum = 7;
				break;
			case 3:
			case 12:
				addendum = 6;
				break;
			case 13:
				addendum = 5;
				break;
			case 14:
				addendum = 4;
				break;
			case 15:
				addendum = 3;
				break;
			case 16:
				addendum = 2;
				break;
			default:
				addendum = 1;
				break;
		}
		int i = d(
		    args.oH(0).iAy(), ctx).hWh() + addendum;
		// Example: type 1 adds 1, so hWh 6 gives 7 and 0 gives 1. Type 2 adds 7, so 0 stays 7 and
		// 1 wraps to 1. Type 3 adds 6 and always takes the modulus, so 1 gives 0.
		if ((returnType == 3) || (i > 7)) i %= 7;
		return new rO(i);
	}

	/**
	 * DAYS360(start, end, method): eu is the negation of method and defaults to true. Both dates
	 * go to the 30-day helper a(t, t, boolean).
	 */
	private static rO aQ(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHm, args, ctx);
		t
		    start = d(args.oH(0).iAy(), ctx).lbr(),
		    end = d(args.oH(1).iAy(), ctx)
		        .lbr();
		boolean eu = true;
		if (args.size() > 2)
			eu = !args.oH(2).a(ctx);
		return new rO(a(start, end, eu));
	}

	/**
	 * TIME(h, m, s): an hour below 0, or any part above Short.MAX_VALUE, raises "#NUM!", while
	 * negative minutes and seconds are passed on to the c constructor. A negative total from iyN
	 * also raises "#NUM!".
	 */
	private static rO aR(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHn, args, ctx);
		int h = args.oH(0).b(ctx);
		int m = args.oH(1).b(ctx);
		int s = args.oH(2).b(ctx);
		if ((h < 0) || (h > Short.MAX_VALUE) ||
		    (m > Short.MAX_VALUE) ||
		    (s > Short.MAX_VALUE)) throw
		    new LW("#NUM!");
		double result =
		    new com.belvovio.redaction.internal.c.a.s.ms.System.c(h, m, s).iyN();
		if (result < 0) throw
		    new LW("#NUM!");
		// Keeps the fraction of a day only.
		return new rO(result -
		    ar.ia(result));
	}

	/**
	 * NPER: the variables par, frequency, si and basis hold arguments 1 to 4 in order, and si and
	 * basis are optional. At rate 0 the result is −(frequency + si) / par, e.g. −(1000 + 0) / −100
	 * = 10. Otherwise a positive basis multiplies par by 1 + rate before the ar.jg quotient.
	 */
	private static rO aS(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHr, args, ctx);
		double rate = args.oH(0).c(ctx);
		double par = args.oH(1).c(ctx);
		double frequency = args.oH(2).c(ctx);
		double si = 0;
		int basis = 0;
		if (args.size() > 3)
		{
			si = args.oH(3).c(ctx);
			if (args.size() > 4)
				basis = args.oH(4).b(ctx);
		}
		if (rate == 0)
			return
			    new rO(-(frequency + si) / par);
		if (basis > 0) par *= 1
		    + rate;
		return new
		    rO(ar.jg((par - si * rate) / (par + frequency * rate))
		        / ar.jg(1 + rate));
	}

	/**
	 * RATE: argument 0 is read as the int n, and the value in rt is used as the payment: it goes
	 * into the pmt slot of both helpers, and a positive value raises "#NUM!". The optional fv,
	 * timing and guess follow, with the guess defaulting to 0.1.
	 */
	private static rO aT(
	    j<rO> args, OP ctx)
	{
		a(ZL.zHq, args, ctx);
		int n = args.oH(0).b(ctx);
		double rt = args.oH(1).c(ctx);
		double pv = args.oH(2).c(ctx);
		if (rt > 0) throw new LW("#NUM!");
		double fv = 0;
		int timing = 0;
		double guess = 0.1;
		if (args.size() > 3)
		{
			fv = args.oH(3).c(ctx);
			if (args.size() > 4)
				timing = args.oH(4).b(ctx);
			if (args.size() > 5)
				guess = args.oH(5).c(ctx);
		}
		double tol = 1e-05;
		// Newton iterations.
		for (int i = 0; i < 20; i++)
		{
			// Each Newton step computes diff, the future value at the guessed rate, and moves the
			// guess by diff divided by the derivative helper's value. Once ar.hr(diff) falls below
			// 1e-05 the guess is returned; 20 steps without that raise "#NUM!".
			double diff = a(
			    guess, n, rt, pv, fv, timing > 0);
			if (ar.hr(diff) < tol)
				return new rO(guess);
			guess -= diff /
			    a(guess, n, rt, pv, timing > 0);
		}
		throw new LW("#NUM!");
	}

	/**
	 * PMT: n (argument 0) goes into the rate slot of the payment helper, payment (argument 1, an
	 * int) into its period slot, principle into its pmt slot and fv into its pv slot.
	 */
	private static rO aU(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHs, args, ctx);
		double n = args.oH(0).c(ctx);
		int payment = args.oH(1).b(ctx);
		double principle = args.oH(2).c(ctx);
		double fv = 0;
		int timing = 0;
		if (args.size() > 3)
		{
			fv = args.oH(3).c(ctx);
			if (args.size() > 4)
				timing = args.oH(4).b(ctx);
		}
		return new rO(
		    a(n, payment,
		        principle, fv, timing));
	}

	/**
	 * IPMT passes its arguments to the interest helper in order: rt; pmt as the period; pv (read
	 * as an int) as the period count; fv as the helper's pv; ti as its fv; and yr as the timing.
	 */
	private static rO aV(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHt, args, ctx);
		double rt = args.oH(0).c(ctx);
		int pmt = args.oH(1).b(ctx);
		int pv = args.oH(2).b(ctx);
		double fv = args.oH(3).c(ctx);
		double ti = 0;
		int yr = 0;
		if (args.size() > 4)
		{
			ti = args.oH(4).c(ctx);
			if (args.size() > 5)
				yr = args.oH(5).b(ctx);
		}
		return
		    new rO(
		        a(rt, pmt, pv, fv, ti, yr));
	}

	/**
	 * CUMIPMT(rate, n, pv, start, end, type): a start below 1, an end past n, or a start after the
	 * end raises "#NUM!". It sums the interest helper with fv 0 and timing 0; with rate 0.1, n 2
	 * and pv 100, periods 1 and 2 give −10 + −5.238 = −15.238.
	 */
	private static rO aW(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHu, args, ctx);
		double rt = args.oH(0).c(ctx);
		int n = args.oH(1).b(ctx);
		double pv = args.oH(2).c(ctx);
		int ts = args.oH(3).b(ctx);
		int tf = args.oH(4).b(ctx);
		int ti = args.oH(5).b(ctx);
		if ((ts < 1) ||
		    (tf > n) || (ts > tf))
			throw new LW("#NUM!");
		// For a positive type, a span starting at period 1 skips period 1 unless it is the only
		// period, and the sum is later divided by 1 + rate.
		if ((ti > 0) && (ts == 1) &&
		    (ts < tf)) ts++;
		double sum = 0;
		for (int i = ts; i <= tf; i++)
			sum += a(rt, i, n, pv, 0.0, 0);
		return new rO((ti > 0) ? sum / (1.0 + rt) : sum);
	}

	/**
	 * PV (presentValue true) and FV share ZL.zHv. The arguments are rate, an int period count, the
	 * payment, then the optional value (future value for PV, present value for FV) and timing.
	 */
	private static rO p(j<rO> args,
	    OP ctx, boolean presentValue)
	{
		a(ZL.zHv, args, ctx);
		double rt = args.oH(0).c(ctx);
		int n = args.oH(1).b(ctx);
		double pmt = args.oH(2).c(ctx);
		double value = 0;
		int timing = 0;
		if (args.size() > 3)
		{
			value = args.oH(3).c(ctx);
			if (args.size() > 4)
				timing = args.oH(4).b(ctx);
		}
		// At rate 0 both functions reduce to −(n × pmt + value).
		if (rt == 0)
			return new rO(-1.0 * (n * pmt + value));
		// k is (1 + rt)^n. Example: rate 0.1, n 2, payment −10 give k = 1.21, so FV is 10 × 0.21 /
		// 0.1 = 21 and PV is 10 × (1 − 1/1.21) / 0.1 ≈ 17.355; a positive timing multiplies the
		// payment part by 1 + rt.
		double k = ar.bl(1.0 + rt, n);
		if (presentValue)
			return new rO(-value / k - pmt * ((1.0 - 1.0 / k) / rt) * (timing > 0 ? 1.0 + rt : 1.0));
		return new rO(-value * k - pmt * (k - 1.0) / rt * (timing > 0 ? 1.0 + rt : 1.0));
	}

	/**
	 * ACCRINT: the issue, first-interest and settlement serials are read as ints and converted by
	 * XC.N in the workbook's date system; frequency is read through b but held as a double.
	 */
	private static rO aX(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHo, args, ctx);
		int dateSystem = ctx.lfn().iDn().lcu().iKJ().hUt();
		t issue = XC.N(args.oH(0).b(ctx), dateSystem).lbr();
		t firstInterest = XC.N(args.oH(1).b(ctx), dateSystem).lbr();
		t settlement = XC.N(args.oH(2).b(ctx), dateSystem).lbr();
		double rate = args.oH(3).c(ctx);
		double par = args.oH(4).c(ctx);
		double frequency = args.oH(5).b(ctx);
		int basis = 0;
		if (args.size() > 6)
			basis = args.oH(6).b(ctx);
		// The calculation runs only when t.d is false for settlement against both issue and
		// firstInterest; otherwise "#NUM!" is raised.
		if (!t.d(settlement, issue)
		    && !t.d(settlement, firstInterest))
		{
			// coupon is par × rate / frequency, e.g. 1000 × 0.06 / 2 = 30. periods is the
			// t.j(settlement, firstInterest) day count times frequency over 365, passed through
			// f.bg and clamped at 0, and each whole period accrues a full coupon.
			double coupon = par * rate / frequency;
			int periods = f.bg(t.j(settlement,
			    firstInterest).iyN() * frequency / 365.0, 14);
			if (periods < 0)
				periods = 0;
			double accrued = periods * coupon;
			// The current period starts 12 / frequency × periods units after issue through aod,
			// and ends 12 / frequency units after that.
			t periodStart = issue.aod(f.bg(12.0
			    / frequency * periods, 14)).lbr();
			t periodEnd = periodStart.aod(f.bg(12.0
			    / frequency, 14)).lbr();
			double elapsed = t.j(settlement, periodStart).iyN();
			double fraction;
			// Basis 1 divides the elapsed days by the period length, plus one when t.b holds for
			// the end and settlement. Bases 2 and 3 use elapsed × frequency over 360 and over 365.
			// Basis 4 uses the 30-day helper with eu false, and any other basis uses it with eu
			// true. Only a positive fraction adds coupon × fraction.
			switch (basis)
			{
				case 1:
					fraction = elapsed / (t.j(periodEnd, periodStart).iyN()
					    + (t.b(periodEnd, settlement) ? 1 : 0));
					break;
				case 2:
					fraction = elapsed * frequency / 360.0;
					break;
				case 3:
					fraction = elapsed * frequency / 365.0;
					break;
				case 4:
					fraction = a(periodStart.lbr(), settlement.lbr(), false) / a(periodStart.lbr(), periodEnd.lbr(), false);
					break;
				default:
					fraction = a(periodStart.lbr(), settlement.lbr()) / a(periodStart.lbr(), periodEnd.lbr());
					break;
			}
			if (fraction > 0.0)
				accrued += coupon * fraction;
			return new rO(accrued);
		}
		throw new LW("#NUM!");
	}

	/**
	 * CUMPRINC applies the same argument checks as CUMIPMT. The payment is the negated payment
	 * helper with fv 0, and the loan is amortized period by period, with each period's principal
	 * equal to the payment minus interest on the remaining balance.
	 */
	private static rO aY(j<rO> args,
	    OP ctx)
	{
		a(ZL.zHp, args, ctx);
		double rt = args.oH(0).c(ctx);
		int n = args.oH(1).b(ctx);
		double pv = args.oH(2).c(ctx);
		int ts = args.oH(3).b(ctx);
		int tf = args.oH(4).b(ctx);
		int ti = args.oH(5).b(ctx);
		if ((ts < 1) ||
		    (tf > n) || (ts > tf))
			throw new LW("#NUM!");
		double result = 0;
		double remainder = pv;
		double pmt = -a(rt, n, pv, 0.0, 0);
		// Example: rate 0.1, n 2, pv 100 give a payment of 57.619. Period 1 has interest 10 and
		// principal 47.619; period 2 has interest 5.238 and principal 52.381. Periods 1 to 2 sum
		// to 100, so the result is −100.
		for (int i = 1; i <= n; i++)
		{
			double p = remainder * rt;
			if ((i >= ts) && (i <= tf)) result += pmt - p;
			remainder -= pmt - p;
		}
		// For a positive type, with a span starting at period 1 that holds more than one period,
		// pv × rate is added back before the sign flip and the division by 1 + rate.
		if ((ti > 0) && (ts == 1) &&
		    (ts < tf))
			result += pv * rt;
		return new rO((ti > 0) ? -result / (1.0 + rt) : -result);
	}

	// Periodic payment.
	private static double a(double rt, int n, double pmt, double pv, int ti)
	{
		// Here pmt holds the present value and pv the future value, as PMT passes them: the result
		// is rt(pmt·k + pv)/(1 − k) with k = (1 + rt)^n, or −(pmt + pv)/n at rate 0. Example: 0.1,
		// 2, 100, 0 give 0.1 × 121 / −0.21 ≈ −57.619; a positive ti divides this by 1 + rt.
		if (rt == 0) return -(pmt + pv) / n;
		double k = ar.bl(1.0 + rt, n);
		double result = rt * (pmt * k + pv) / (1.0 - k);
		return (ti > 0) ? result / (1.0 + rt) : result;
	}

	// Interest part of the payment for the given period.
	private static double a(double rt, int n, int tf, double pv, double fv, int ti)
	{
		// A period n outside 1 to tf raises "#NUM!". Period 1 returns −pv × rt with no timing
		// adjustment. Later periods subtract (payment − x)((1 + rt)^(n − 1) − 1): for 0.1, period
		// 2 of 2 and pv 100, x is −10 and y is −10 + 47.619 × 0.1 ≈ −5.238.
		if ((n < 1) || (n > tf)) throw new LW("#NUM!");
		else
		{
			double x = -pv * rt;
			if (n == 1) return x;
			double y = x - (a(rt, tf, pv, fv, ti) - x)
			    * (ar.bl(1.0 + rt, n - 1.0) - 1.0);
			return (ti > 0) ? y / (1.0 + rt) : y;
		}
	}

	// Future value of the annuity for the given rate.
	private static double a(double rt, int n, double pmt, double pv, double fv, boolean ti)
	{
		// pv is grown over n periods, each payment is grown to the end (exponent i with ti, i − 1
		// without), and fv is added; RATE drives this value to zero. Example: rate 0.1, n 2, pmt 1
		// and zero pv and fv give 1 + 1.1 = 2.1, or 1.1 + 1.21 = 2.31 with ti.
		double result = pv * ar.bl(1.0 + rt, n);
		for (int i = 1; i <= n; i++)
			result += pmt * ar.bl(1.0 + rt, ti ? (double) i : i - 1);
		return result + fv;
	}

	// Derivative of the future value by the rate.
	private static double a(double rt, int n, double pmt, double pv, boolean ti)
	{
		// This is the derivative of the helper above taken term by term: each (1 + rt)^y
		// contributes y(1 + rt)^(y − 1), fv drops out as a constant, and the last term comes from
		// pv(1 + rt)^n.
		double x = 0;
		for (int i = 1; i <= n; i++)
		{
			double y = ti ? i : i - 1;
			x += y * pmt * ar.bl(1.0 + rt, ti ? (double) (i - 1) : i - 2);
		}
		return x + pv * n * ar.bl(1.0 + rt, n - 1.0);
	}

	/**
	 * Uses eu true; ACCRINT uses this form for any basis other than 1 to 4.
	 */
	private static double a(t t1,
	    t t2)
	{
		return a(t1, t2, true);
	}

	/**
	 * Counts days between two dates under 30-day months, using their hTv, hOP and iGe parts: 360
	 * per year, 30 per month, plus the day difference. With eu, a 31st counts as the 30th on
	 * either side.
	 */
	private static double a(t
	    t1, t t2, boolean eu)
	{
		int d1 = t1.hTv();
		int m1 = t1.hOP();
		int y1 = t1.iGe();
		int d2 = t2.hTv();
		int m2 = t2.hOP();
		int y2 = t2.iGe();
		if (eu)
		{
			if (d1 == 31)
				d1 = 30;
			if (d2 == 31)
				d2 = 30;
		}
		// Example: from the 31st of month 1 to the 1st of month 3 in the same year gives 60 + (1 −
		// 30) = 31 with eu, and 60 + (1 − 31) = 30 without.
		return (y2 - y1) * 360.0 +
		    (m2 - m1) * 30.0 + (d2 - d1);
	}

	// Returns the value type, or -1 for a missing, blank or error cell.
	private static int a(
	    rO value, OP ctx, boolean exceptBlanks)
	{
		// For a reference, the kind comes from rO.fd(iBP) only when the cell exists, has a
		// non-null hUo if exceptBlanks is set, has an iBP other than 2, and, when iBP is 4, has
		// text that sE.iBD().dl rejects. Non-references report their own hTv.
		if (value.hTv() == 3)
		{
			Ii innerCell =
			    value.c(ctx.lfn());
			if ((innerCell != null) &&
			    (!exceptBlanks || innerCell.hUo() != null) &&
			    (innerCell.iBP() != 2) &&
			    ((innerCell.iBP() != 4) ||
			        !sE.iBD()
			            .dl(
			                innerCell
			                    .hUO())))
				return
				    rO.fd(
				        innerCell
				            .iBP());
			return -1;
		}
		return value.hTv();
	}

	/**
	 * A reference yields its cell's hUO, or "#N/A" when the cell is missing; any other value goes
	 * through iAy and the text helper b.
	 */
	private static String c(rO value, OP ctx)
	{
		if (value.hTv() == 3)
		{
			Ii innerCell =
			    value.c(ctx.lfn());
			if (innerCell == null) return "#N/A";
			return
			    innerCell
			        .hUO();
		}
		return
		    b(value.iAy(), ctx);
	}

	/**
	 * The serial from c must be 0 or more, or "#NUM!" is raised. It stays a double, so any
	 * fraction reaches XC.N, which builds the t in the workbook's date system.
	 */
	private static t d(rO value, OP ctx)
	{
		double date = value.c(ctx);
		if (date < 0) throw
		    new LW("#NUM!");
		return XC
		    .N(date, ctx.lfn().iDn()
		        .lcu().iKJ().hUt()).lbr();
	}

	/**
	 * Criteria test for COUNTIF, COUNTIFS and SUMIF. A criteria starting with "=", or starting
	 * with "<" or ">" when the cell's iBP is 1, is evaluated as a formula. Anything else, an empty
	 * criteria included, is plain ay.gi equality with the cell's hUO.
	 */
	private static boolean a(zm cell, String criteria, OP ctx)
	{
		boolean inlineNumericComparator = false;
		if (criteria.length() > 0)
			inlineNumericComparator = (criteria.charAt(0) == '=') ||
			    (cell.iBP() ==
			        1) &&
			        ((criteria.charAt(0) == '<') || (criteria.charAt(0) == '>'));
		if (!inlineNumericComparator)
			return
			    ay.gi(
			        cell.hUO(), criteria);
		else
		{
			// Evaluates "<cell value><criteria>" as a formula.
			o panel =
			    new o<>();
			// The formula is the cell text followed by the criteria, so a cell holding 5 with ">3"
			// becomes "5>3". Fx tokenizes it over the four abI token sets, and NM parses it at the
			// cell's row and column. A result that is not a yZ counts as no match; otherwise its
			// evaluation, after iAy, is read as a boolean.
			panel.b(abI.jNG());
			panel.b(abI.jNL());
			panel.b(abI.jXZ());
			panel.b(abI.iBD());
			Fx lx = new Fx(panel,
			    ay.bt(cell.hUO(), criteria));
			yZ parsed = f.x(new NM(lx, cell.hTv(), cell.hWh(), 0).iIy(), yZ.class);
			if (parsed != null)
				return
				    parsed.f(ctx).iAy()
				        .a(ctx);
			else
				return false;
		}
	}

	/**
	 * Requires only that at least one argument exists and ignores any extras. When args is null or
	 * empty it throws ae with the one-argument message and the position text, in the same form the
	 * ZL check uses.
	 */
	private static double b(
	    String fnName, j<rO> args, OP ctx)
	{
		if ((args != null) && (args.size() != 0))
			return
			    args.oH(0).c(ctx);
		String message = ay.K(
		    "The {0} function must have {1} argument(s).",
		    new Object[] { fnName, 1 });
		String ref = ctx.lfn().aP(0, true);
		throw new ae(message, ref);
	}

	/**
	 * The value from b(String, ...) must lie between min and max, both ends included, or "#NUM!"
	 * is raised.
	 */
	private static double a(String function, j<rO> args, OP ctx, double min, double max)
	{
		double x = b(function, args, ctx);
		if ((x < min) ||
		    (x > max)) throw
		    new LW("#NUM!");
		return x;
	}
}
