package com.belvovio.redaction.internal.c.a.n;

/**
 * This class represents algorithm when all objects are always split between pages.
 */
public class AlwaysSplitObjectsAlgorithm extends PageSplittingAlgorithm {

}
