package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.ac;
import com.belvovio.redaction.internal.c.a.ms.System.ap;
import com.belvovio.redaction.internal.c.a.ms.System.at;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class BeanPropertySetter {
	/**
	 * Needs both "set" and "get" accessors for the name. The current value's runtime type picks
	 * the conversion, and a null current value receives the raw string.
	 */
	public static void setProperty(Object obj, String propertyName, String valueString) throws ParseException {
		at typeInfo;
		com.belvovio.redaction.internal.c.a.ms.System.Reflection.i setMethod;
		com.belvovio.redaction.internal.c.a.ms.System.Reflection.i getMethod;
		typeInfo = ac.dG(obj);
		setMethod = typeInfo.pj("set" + propertyName);
		getMethod = typeInfo.pj("get" + propertyName);
		
		Object value = getMethod.invoke(obj, null);
		if (value != null) {
			Object propVal = convertValue(ac.dG(value), valueString);
			setMethod.invoke(obj, new Object[]{propVal});
		} else {
			setMethod.invoke(obj, new Object[]{valueString});
		}
	}
	
	public static Object convertValue(at typeInfo, String valueStr) throws ParseException {
		if (com.belvovio.redaction.internal.c.a.ms.lang.c.S(Boolean.class) == typeInfo) {
			// When ap.hp accepts the string, the defaults are false, epoch, 0.0 and 0 in the
			// branches below.
			return new Boolean(ap.hp(valueStr) ? false : com.belvovio.redaction.internal.c.a.ms.System.l.hd(valueStr));
		}
		if (com.belvovio.redaction.internal.c.a.ms.lang.c.S(Date.class) == typeInfo) {
			Date parsed = new Date(0L);
			if (!ap.hp(valueStr)) {
				// The pattern follows the layout Date.toString produces, so values written that
				// way parse back.
				parsed = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(valueStr);
			}
                        // Integer division drops partial hours: a raw offset of 19800000 ms (5.5
                        // h) adds 5 hours, and a negative offset subtracts.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(parsed);
			// shift by the default time zone's raw offset in whole hours
			cal.add(Calendar.HOUR_OF_DAY, TimeZone.getDefault().getRawOffset() / 3600000);
                        return cal.getTime();
		}
		if (com.belvovio.redaction.internal.c.a.ms.lang.c.S(Double.class) == typeInfo) {
			return new Double(ap.hp(valueStr) ? 0.0 : com.belvovio.redaction.internal.c.a.ms.System.z.nV(valueStr));
		}
		if (com.belvovio.redaction.internal.c.a.ms.lang.c.S(Integer.class) == typeInfo) {
			return ap.hp(valueStr) ? 0 : com.belvovio.redaction.internal.c.a.ms.System.R.parse(valueStr);
		}
		// Any other type gets the string unchanged.
		return valueStr;
	}
}
