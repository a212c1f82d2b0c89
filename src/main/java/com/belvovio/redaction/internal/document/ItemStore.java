/*
 * Stores and returns ItemNode values under an integer key.
 */
package com.belvovio.redaction.internal.document;

interface ItemStore {
  ItemNode get(int method);

  void set(int method, ItemNode self);
}
