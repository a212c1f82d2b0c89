package com.belvovio.redaction.redactions;

import com.belvovio.redaction.internal.core.ported.ms.System.Drawing.Color2;

import java.awt.Color;

/**
 * Represents the options of replacing redacted content, either with a replacement string or with a colored box.
 */
public class ReplacementOptions {
    ///#region Properties

    private ReplacementType actionType;

    /**
     * Gets the type of the replacement action.
     */
    public final ReplacementType getActionType() {
        return actionType;
    }

    private void setActionType(ReplacementType value) {
        actionType = value;
    }
    private String replacement;


    /**
     * The text to replace; not set when {@link #getActionType()} is {@code ReplacementType.DrawBox}.
     */
    public final String getReplacement() {
        return replacement;
    }

    /**
     * Setting text does not change the action type; a DrawBox instance stays DrawBox.
     */
    public final void setReplacement(String value) {
        replacement = value;
    }
    /**
     * Defaults to a new Color2, so getBoxColor returns a value even for string replacement.
     */
    private Color2 boxColorData = new Color2();

    /**
     * The redaction box color; not set when {@link #getActionType()} is {@code ReplacementType.ReplaceString}.
     */
    public final Color getBoxColor() {
        return Color2.toColor(getBoxColorData());
    }

    /**
     * Returns a clone, so callers cannot change the stored color through the result.
     */
    final Color2 getBoxColorData() {
        return boxColorData.deepClone();
    }

    public final void setBoxColor(Color value) {
        setBoxColorData(Color2.fromColor(value));
    }

    final void setBoxColorData(Color2 value) {
        // Stores a clone, so later changes to the argument do not affect these options.
        boxColorData = value.deepClone();
    }
    private RedactionFilter[] filters;


    /**
     * Gets the filters used to exclude certain text parts from redaction.
     */
    public final RedactionFilter[] getFilters() {
        return filters;
    }

    public final void setFilters(RedactionFilter[] value) {
        filters = value;
    }
    private ICustomRedactionHandler customRedaction;


    /**
     * Gets the custom redaction handler.
     */
    public final ICustomRedactionHandler getCustomRedaction() {
        return customRedaction;
    }

    public final void setCustomRedaction(ICustomRedactionHandler value) {
        customRedaction = value;
    }
    ///#endregion

    /**
     * Initializes instance of the {@link ReplacementOptions} class.
     *
     * @param replacement The replacement text.
     */
    public ReplacementOptions(String replacement) {
        setActionType(ReplacementType.ReplaceString);
        setReplacement(replacement);
        // Filters start as an empty array rather than null; setFilters(null) can still make them
        // null.
        setFilters(new RedactionFilter[0]);
    }

    /**
     * Initializes instance of the {@link ReplacementOptions} class.
     *
     * @param color The color of the box which will be drawn above redacted text; the action type is set to {@code ReplacementType.DrawBox}.
     */
    public ReplacementOptions(Color color) {

        this(Color2.fromColor(color));
    }

    ReplacementOptions(Color2 color) {
        // Replacement text does not matter, if we draw a box above text

        // Set replacement action type and box color

        setActionType(ReplacementType.DrawBox);
        // The replacement text stays null for DrawBox options.
        setBoxColorData(color.deepClone());
        setFilters(new RedactionFilter[0]);
    }

    /**
     * Creates the replacement options with filter applied.
     *
     * @param filters The filters.
     * @return The replacement options object.
     * @deprecated
     */
    @Deprecated
    public static ReplacementOptions withFilters(RedactionFilter[] filters) {
        // Uses the text "default" with ReplaceString. A null filters argument keeps the empty
        // array.
        ReplacementOptions options = new ReplacementOptions("default");
        if (filters != null)
            options.setFilters(filters);

        return options;
    }
}
