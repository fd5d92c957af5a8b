/*
 * Exposes a dictionary's description, version, item count, keys, and an untyped value per key.
 */
package com.midenor.dictionary;

import java.util.List;

public interface IDictionary {

    public String GetDescription();

    public String GetVersion();

    public int GetItemSum();

    public List<String> GetKeys();

    public Object GetValue(String key);

}
