/*
 * Lets callers read and set an object's dirty flag.
 */
package com.midenor.dictionary;

public interface IEdit {
    public Boolean IsDirty();

    public void SetIsDirty(Boolean val);

}
