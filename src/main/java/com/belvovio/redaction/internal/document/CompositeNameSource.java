/*
 * Reads one CSS value list from up to three declarations, looked up under fixed key, value and
 * alias names, and exposes those three names as keys. The names go through StringUtils checks in
 * the constructor and are never reassigned, so the key array is built on first request and then
 * reused.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

abstract class CompositeNameSource extends DateFormatter {
	private String keyName;
	private String valueName;
	private String aliasName;
	private CssKey[] cachedKeys;

	protected CompositeNameSource(String name, String keyName, String valueName, String aliasName) {
		super(name, false);
		StringUtils.requireNotNull(keyName);
		StringUtils.requireNotNull(valueName);
		StringUtils.requireNotNull(aliasName);
		StringUtils.requireNotEmpty(keyName);
		StringUtils.requireNotEmpty(valueName);
		StringUtils.requireNotEmpty(aliasName);

		this.keyName = keyName;
		this.valueName = valueName;
		this.aliasName = aliasName;

	}

	@Override
	protected final CssValueList read(CssStyleSheet sheet) {
		// Values are appended in key, value, alias order, and a missing declaration is skipped, so
		// a sheet with none of the three yields an empty list.
		ColorArguments values = new ColorArguments();
		CssDeclaration declaration;
		if ((declaration = sheet.getDeclaration(keyName)) != null) {
			values.add(declaration.getValue().getValues());
		}
		if ((declaration = sheet.getDeclaration(valueName)) != null) {
			values.add(declaration.getValue().getValues());
		}
		if ((declaration = sheet.getDeclaration(aliasName)) != null) {
			values.add(declaration.getValue().getValues());
		}
		return new CssValueList(values);
	}

	@Override
	protected final CssKey[] getKeys() {
		// Every call after the first returns the same array instance.
		if (cachedKeys != null) {
			return cachedKeys;
		}
		cachedKeys = new CssKey[] { new CssKey(keyName, false), new CssKey(valueName, false), new CssKey(aliasName, false) };
		return cachedKeys;
	}
}
