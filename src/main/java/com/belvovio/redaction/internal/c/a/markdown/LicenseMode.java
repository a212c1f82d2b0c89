/*
 * Two license modes; LicenseChecker tests for Licensed against LicenseState's flag.
 */
package com.belvovio.redaction.internal.c.a.markdown;

enum LicenseMode {
    Evaluation,
    Licensed
}
