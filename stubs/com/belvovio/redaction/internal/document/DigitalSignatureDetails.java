package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's DigitalSignatureDetails, which OoxmlSaveOptions
 * names; signing on save is not supported, so it carries nothing.
 */
public class DigitalSignatureDetails {
}
