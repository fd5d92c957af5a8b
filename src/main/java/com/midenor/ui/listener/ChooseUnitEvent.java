/*
 * Keyed registry of listeners told which unit was chosen, identified by a string. WordLineItem
 * keeps one listener here under a fixed key and sends the bound word's name through
 * notifyListeners. Every method is synchronized on the instance.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class ChooseUnitEvent {
    private HashMap<String, OnChooseUnitListener> repository;

    public ChooseUnitEvent() {
        repository = new HashMap<String, OnChooseUnitListener>();
    }

    public synchronized void add(String key, OnChooseUnitListener item) {
        // Adding under an existing key replaces its listener; null or empty keys are ignored.
        if (key == null || key.isEmpty()) return;
        if (repository.containsKey(key))
            repository.remove(key);
        repository.put(key, item);
    }

    public synchronized void remove(String key) {
        if (key == null || key.isEmpty()) return;
        if (repository.containsKey(key)) {
            repository.remove(key);
        }
    }

    public synchronized void notifyListeners(String value) {
        if (repository.size() <= 0) return;
        int len = repository.size();
        // Working from a copied array lets a listener remove itself during notification without
        // affecting this round.
        OnChooseUnitListener[] listeners = new OnChooseUnitListener[len];
        repository.values().toArray(listeners);

        for (int i = 0; i < len; i++) {
            if (listeners[i] != null) {
                // A listener that throws is skipped; the others are still called.
                try {
                    listeners[i].procEvent(value);
                } catch (Exception e) {

                }
            }
        }
    }

    public synchronized void removeAllListener() {
        repository.clear();
    }

}
