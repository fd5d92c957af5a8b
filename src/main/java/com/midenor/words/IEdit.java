/*
 * Contract for a dirty flag: SetIsDirty sets it and returns an IWordInfo, and IsDirty reads it.
 */
package com.midenor.words;

public interface IEdit {
    IWordInfo SetIsDirty(Boolean bValue);
    Boolean IsDirty();
}
