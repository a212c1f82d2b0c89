/*
 * Declares a finder that adds no members to the BaseVisitor it extends.
 */
package com.belvovio.redaction.internal.document;

final class DefaultNodeFinder extends BaseVisitor
{
}
