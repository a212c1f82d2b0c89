package com.belvovio.redaction.internal.document;

/// <summary>
/// Label set
/// </summary>
class LabelSet extends Node2 {

    /// <summary>
    /// Header
    /// </summary>
    private String header;
    /// <summary>
    /// Title
    /// </summary>
    private String title;
    /// <summary>
    /// Subtitle
    /// </summary>
    private String subtitle;
    /// <summary>
    /// Footer
    /// </summary>
    private String footer;

    /// <summary>
    /// Title
    /// </summary>
    final String getTitle() {
        // All four fields start as null. The setters store any value without checks, so every
        // getter may return null.
        return title;
    }

    final void setTitle(String value) {
        title = value;
    }
    /// <summary>
    /// Subtitle
    /// </summary>

    final String getSubtitle() {
        return subtitle;
    }

    final void setSubtitle(String value) {
        subtitle = value;
    }
    /// <summary>
    /// Footer
    /// </summary>

    final String getFooter() {
        return footer;
    }

    final void setFooter(String value) {
        footer = value;
    }
    /// <summary>
    /// Header
    /// </summary>

    final String getHeader() {
        return header;
    }

    final void setHeader(String value) {
        header = value;
    }
}
