/*
 * Writes a string into an object's property through reflection, converting the text to the runtime
 * type of the property's current value. setProperty finds the set and get methods by prefixing the
 * property name, reads the current value, and passes the string through convertValue. convertValue
 * handles Boolean, Date, Double and Integer, and returns the text unchanged for any other type.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Type;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class BeanPropertySetter {
	public static void setProperty(Object obj, String propertyName, String valueString) throws ParseException {
		Type typeInfo;
		com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo setMethod;
		com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo getMethod;
		typeInfo = ObjectExtensions.getType(obj);
		setMethod = typeInfo.getMethod("set" + propertyName);
		getMethod = typeInfo.getMethod("get" + propertyName);
		
		// The getter's result only serves to pick a target type; when it is null there is no type
		// to convert to, so the raw string goes to the setter.
		Object value = getMethod.invoke(obj, null);
		if (value != null) {
			Object propVal = convertValue(ObjectExtensions.getType(value), valueString);
			setMethod.invoke(obj, new Object[]{propVal});
		} else {
			setMethod.invoke(obj, new Object[]{valueString});
		}
	}
	
	public static Object convertValue(Type typeInfo, String valueStr) throws ParseException {
		// Types are matched by identity against exact classes, so a subclass of Date, for example,
		// falls through and gets the raw string back.
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(Boolean.class) == typeInfo) {
			// When StringExtensions.isNullOrEmpty accepts the string, the defaults are false, epoch, 0.0 and 0 in the
			// branches below.
			return new Boolean(StringExtensions.isNullOrEmpty(valueStr) ? false : com.belvovio.redaction.internal.c.a.ms.System.BooleanExtensions.parse(valueStr));
		}
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(Date.class) == typeInfo) {
			Date parsed = new Date(0L);
			if (!StringExtensions.isNullOrEmpty(valueStr)) {
				// The pattern, read with US English names, matches the text that Date.toString
				// produces.
				parsed = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(valueStr);
			}
                        // A raw offset of 19800000 ms (5.5 h) adds 5.5 hours, and a negative
                        // offset subtracts.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(parsed);
			// shift by the default time zone's raw offset
			cal.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
                        return cal.getTime();
		}
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(Double.class) == typeInfo) {
			return new Double(StringExtensions.isNullOrEmpty(valueStr) ? 0.0 : com.belvovio.redaction.internal.c.a.ms.System.DoubleExtensions.parse(valueStr));
		}
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.typeOf(Integer.class) == typeInfo) {
			return StringExtensions.isNullOrEmpty(valueStr) ? 0 : com.belvovio.redaction.internal.c.a.ms.System.Int32.parse(valueStr);
		}
		return valueStr;
	}
}
