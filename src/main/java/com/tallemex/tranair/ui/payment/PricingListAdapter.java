/*
 * Binds PricingItem entries to list rows, showing each item's name and subtotal plus a
 * quantity-at-rate line for "each" and "wait" items.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.PricingItem;

import java.math.BigDecimal;
import java.util.List;

public class PricingListAdapter extends ArrayAdapter<PricingItem> {

  public PricingListAdapter(Context context, int resourceId, List<PricingItem> pricing) {
    super(context, resourceId, pricing);
  }

  @Override
  public View getView(int pos, View v, ViewGroup parent) {
    // A recycled row is reused as is and only a null one is inflated. Every field is therefore
    // rewritten below, including clearing the quantity text for other types so old text does not
    // carry over.
    if (v == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      v = inflater.inflate(R.layout.list_item_pricing, parent, false);
    }
    PricingItem pricingItem = getItem(pos);
    ((TextView) v.findViewById(R.id.description)).setText(pricingItem.getName());
    ((TextView) v.findViewById(R.id.price)).setText(pricingItem.getSubtotal().toString());
    // "each" and "wait" produce the same "qty @ rate" text, with the rate rounded half-even to two
    // places. Qty 3 and rate 2.5 give "3 @ 2.50", and a rate of 1.005 shows as 1.00. A null type
    // throws here.
    if (pricingItem.getType().equals("each")) {
      ((TextView) v.findViewById(R.id.quanity))
          .setText(
              pricingItem.getQty().getValue()
                  + " @ "
                  + pricingItem.getRate().getValue().setScale(2, BigDecimal.ROUND_HALF_EVEN));
    } else if (pricingItem.getType().equals("wait")) {
      ((TextView) v.findViewById(R.id.quanity))
          .setText(
              pricingItem.getQty().getValue()
                  + " @ "
                  + pricingItem.getRate().getValue().setScale(2, BigDecimal.ROUND_HALF_EVEN));
    } else {
      ((TextView) v.findViewById(R.id.quanity)).setText("");
    }

    return v;
  }
}
