/*
 * Holds one instance of each of five font substitution rules, all created with the same lock
 * object, so enabling or disabling any of them synchronizes on one shared monitor. Each rule
 * starts enabled except the fontconfig rule, which the constructor switches off right after
 * creating it.
 */
package com.belvovio.redaction.internal.document;

public class FontSubstitutionSettings {
	private TableSubstitutionRule tableSubstitution;
	private FontInfoSubstitutionRule fontInfoSubstitution;
	private DefaultFontSubstitutionRule defaultFontSubstitution;
	private FontConfigSubstitutionRule fontConfigSubstitution;
	private FontNameSubstitutionRule fontNameSubstitution;

	/**
	 * The getters return these same instances, so toggling a rule through a getter changes the
	 * rule held by this settings object.
	 */
	FontSubstitutionSettings(Object syncRoot) {
		tableSubstitution = new TableSubstitutionRule(syncRoot);
		fontInfoSubstitution = new FontInfoSubstitutionRule(syncRoot);
		defaultFontSubstitution = new DefaultFontSubstitutionRule(syncRoot);
		fontConfigSubstitution = new FontConfigSubstitutionRule(syncRoot);
		// fontconfig substitution is off by default
		getFontConfigSubstitution().setEnabled(false);
		fontNameSubstitution = new FontNameSubstitutionRule(syncRoot);
	}

	public TableSubstitutionRule getTableSubstitution() {
		return tableSubstitution;
	}

	public FontInfoSubstitutionRule getFontInfoSubstitution() {
		return fontInfoSubstitution;
	}

	public DefaultFontSubstitutionRule getDefaultFontSubstitution() {
		return defaultFontSubstitution;
	}

	public FontConfigSubstitutionRule getFontConfigSubstitution() {
		return fontConfigSubstitution;
	}

	public FontNameSubstitutionRule getFontNameSubstitution() {
		return fontNameSubstitution;
	}
}
