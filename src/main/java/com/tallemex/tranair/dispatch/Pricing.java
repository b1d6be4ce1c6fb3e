/*
 * Keeps PricingItems in insertion order and answers each lookup with a linear scan. Every finder
 * returns the first match in that order, or null or false when nothing matches, so an earlier item
 * with a duplicate id, name or type hides later ones.
 */
package com.tallemex.tranair.dispatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Storage for <code>PricingItem</code>s.
 */
class Pricing {
    private final List<PricingItem> mItems = new ArrayList<>();

    void add(PricingItem item) {
        mItems.add(item);
    }

    /**
     * Returns the earliest item whose isValid is false, or null once every item is valid.
     */
    PricingItem getFirstInvalidItem() {
        for (PricingItem item : mItems)
            if (!item.isValid())
                return item;
        return null;
    }

    /**
     * Id matching is exact and case-sensitive, unlike the name and type lookups, which ignore
     * case.
     */
    PricingItem getItem(String id) {
        for (PricingItem item : mItems)
            if (item.getId().equals(id))
                return item;
        return null;
    }
    PricingItem getItemByName(String name) {
        for (PricingItem item : mItems)
            if (item.getName().equalsIgnoreCase(name))
                return item;
        return null;
    }
    PricingItem getItemByType(String type) {
        for (PricingItem item : mItems)
            if (item.getType().equalsIgnoreCase(type))
                return item;
        return null;
    }

    boolean hasName(String name) {
        for (PricingItem item : mItems)
            if (item.getName().equalsIgnoreCase(name))
                return true;
        return false;
    }
    boolean hasType(String type) {
        for (PricingItem item : mItems)
            if (item.getType().equalsIgnoreCase(type))
                return true;
        return false;
    }


    boolean hasModifiedItems() {
        for (PricingItem item : mItems)
            if (item.isModified())
                return true;
        return false;
    }

    List<PricingItem> getModifiedItems() {
        // Returns a new list, so changes to it do not affect the stored items.
        List<PricingItem> modified = new ArrayList<>(mItems.size());
        for (PricingItem item : mItems)
            if (item.isModified())
                modified.add(item);
        return modified;
    }

    List<PricingItem> getItems() {
        // A read-only view backed by mItems, so it shows items added later.
        return Collections.unmodifiableList(mItems);
    }
}
