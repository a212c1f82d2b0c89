package com.belvovio.redaction.internal.codesets;

/// <summary>
/// Маркерный интерфейс без членов.
/// </summary>
interface LayoutMarker
{
}
