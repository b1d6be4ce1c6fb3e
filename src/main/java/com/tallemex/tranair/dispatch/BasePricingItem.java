package com.tallemex.tranair.dispatch;

import com.tallemex.tranair.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Basic {@link PricingItem} implementation.
 */
class BasePricingItem implements PricingItem {

	private static final String TAG = BasePricingItem.class.getSimpleName();

	/**
	 * A number with optional bounds. The minimum defaults to zero and is never null; a null
	 * maximum means no upper bound.
	 */
	private static class ValueImpl implements Value {

		private final BigDecimal mMin;
		private final BigDecimal mMax;
		private final int mDecimalPlaces;
		private BigDecimal mValue;
		private boolean mModified;

		ValueImpl(BigDecimal value, BigDecimal min, BigDecimal max,
				int decimalPlaces) {
			mMin = min == null ? BigDecimal.ZERO : min;
			mMax = max;

			// Relies on mMin and mMax being assigned first. When min equals max, the value is
			// fixed and set to max, ignoring the given initial value.
			if (isEditable()) {
				mValue = value;
			} else {
				mValue = max;
			}

			// Decimal places widen to the largest scale among value, min and max. For example, a
			// rate with default 2 and max 1.125 uses 3.
			for (BigDecimal n : new BigDecimal[] { mValue, mMin, mMax }) {
				if (n != null) {
					decimalPlaces = Math.max(decimalPlaces, n.scale());
				}
			}

			mDecimalPlaces = decimalPlaces;
		}

		@Override
		public BigDecimal getValue() {
			return mValue;
		}

		@Override
		public BigDecimal getMin() {
			return mMin;
		}

		@Override
		public BigDecimal getMax() {
			return mMax;
		}

		@Override
		public boolean isValid() {
			return isValid(mValue);
		}

		@Override
		public boolean isEditable() {
			return mMax == null || mMin.compareTo(mMax) != 0;
		}

		@Override
		public boolean isModified() {
			return mModified;
		}

		@Override
		public int getDecimalPlaces() {
			return mDecimalPlaces;
		}

		@Override
		public void setValue(BigDecimal value) {
			if (!isValid(value)) {
				throw new IllegalArgumentException("value = " + value);
			}

			// The stored value is rounded to that scale and marked modified; invalid input throws
			// and leaves it unchanged.
			mValue = value.setScale(mDecimalPlaces, RoundingMode.HALF_EVEN);
			mModified = true;
		}

		private boolean isValid(BigDecimal value) {
			return value != null && mMin.compareTo(value) <= 0
					&& (mMax == null || mMax.compareTo(value) >= 0);
		}

	}

	private final String mId;
	private final String mName;
	private final String mType;
	private final String mUnit;
	private final Value mQty;
	private final Value mRate;
	private final BigDecimal mIncludedQty;
	private final BigDecimal mMinimumQty;
	private final BigDecimal mRoundingDivision;

	/**
	 * @param id
	 *            item id
	 * @param type
	 *            item type
	 * @param name
	 *            display name
	 * @param unit
	 *            display unit or null for none
	 * @param qtyValue
	 *            initial quantity, used only if editable
	 * @param qtyMin
	 *            minimum quantity or null for none
	 * @param qtyMax
	 *            maximum quantity or null for none
	 * @param rateValue
	 *            initial rate, used only if editable
	 * @param rateMin
	 *            minimum rate or null for none
	 * @param rateMax
	 *            maximum rate or null for none
	 * @param includedQty
	 *            quantity included in flat rate
	 * @param roundingDivisions
	 *            round to nearest 1/n
	 */
	BasePricingItem(String id, String type, String name, String unit,
			BigDecimal qtyValue, BigDecimal qtyMin, BigDecimal qtyMax,
			BigDecimal rateValue, BigDecimal rateMin, BigDecimal rateMax,
			BigDecimal includedQty, int roundingDivisions) {
		// A null id throws NullPointerException here; an empty id throws IllegalArgumentException.
		if (id.isEmpty()) {
			throw new IllegalArgumentException("empty id");
		}

		mId = id;
		mType = type == null ? "" : type;
		mName = name == null ? "" : name;
		if (mName.isEmpty()) {
			Log.warn(TAG, "empty name in " + mId);
		}

		mUnit = unit == null || unit.isEmpty() ? null : unit;

		mQty = new ValueImpl(qtyValue, qtyMin, qtyMax, 0);
		// Quantity keeps at least 0 decimal places and rate at least 2.
		mRate = new ValueImpl(rateValue, rateMin, rateMax, 2);

		// Some basic validation
		if (mQty.isEditable() && mRate.isEditable()) {
			Log.warn(TAG, "quantity and rate both editable in " + mId);
		}

		if (!mQty.isValid() && !mRate.isValid()) {
			Log.warn(TAG, "quantity and rate both require input in " + mId);
		}

		if (!isValid() && !isEditable()) {
			Log.warn(TAG, "item " + mId + " requires input but is not editable");
		}

		if (isNegative(includedQty)) {
			throw new IllegalArgumentException("includedQty = " + includedQty
					+ " in " + mId);
		}

		mIncludedQty = includedQty == null ? BigDecimal.ZERO : includedQty;

		// The raw qtyMin is kept and may be null, unlike getQty().getMin(), which defaults to
		// zero.
		mMinimumQty = qtyMin;

		if (qtyMax != null && mIncludedQty.compareTo(qtyMax) >= 0) {
			Log.warn(TAG, "includedQty >= maxQty in " + mId);
		}

		if (roundingDivisions < 0) {
			throw new IllegalArgumentException("roundingDivisions = "
					+ roundingDivisions + " in " + mId);
		} else if (roundingDivisions == 0) {
			mRoundingDivision = null; // none
		} else {
			// Step of 1/n to six places, e.g. 4 gives 0.25 and 3 gives 0.333333.
			mRoundingDivision = BigDecimal.ONE.divide(new BigDecimal(
					roundingDivisions), 6, RoundingMode.HALF_UP);
		}

	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public boolean hasUnit() {
		return mUnit != null;
	}

	@Override
	public String getUnit() {
		return mUnit;
	}

	@Override
	public Value getQty() {
		return mQty;
	}

	@Override
	public BigDecimal getIncludedQty() {
		return mIncludedQty;
	}

	@Override
	public BigDecimal getMinimumQty() {
		return mMinimumQty;
	}

	@Override
	public String getType() {
		return mType;
	}

	@Override
	public Value getRate() {
		return mRate;
	}

	@Override
	public boolean isValid() {
		return mQty.isValid() && mRate.isValid();
	}

	@Override
	public Value getFirstInvalidValue() {
		return !mQty.isValid() ? mQty : mRate.isValid() ? null : mRate;
	}

	@Override
	public boolean isEditable() {
		return mQty.isEditable() || mRate.isEditable();
	}

	@Override
	public Value getEditableValue() {
		return mQty.isEditable() ? mQty : mRate.isEditable() ? mRate : null;
	}

	@Override
	public boolean isModified() {
		return mQty.isModified() || mRate.isModified();
	}

	@Override
	public BigDecimal getSubtotal() {
		// Throws if either value is invalid; check isValid() first.
		if (!mQty.isValid() || !mRate.isValid()) {
			throw new IllegalStateException();
		}

		BigDecimal qty = mQty.getValue();
		// "wait" items charge their full quantity. Other types subtract the included quantity,
		// floored at zero: qty 5 with 2 included gives 3.
		if (mType.compareTo(PricingType.TYPE_WAIT) != 0) {
			qty = qty.subtract(mIncludedQty).max(BigDecimal.ZERO);
		}

		// Round the quantity up to a whole number of divisions
		if (mRoundingDivision != null) {
			// Rounds up to a whole step: 2.1 / 0.25 = 8.4, which becomes 9, giving 2.25. With a
			// step of 0.333333, three steps give 0.999999, not 1.
			qty = qty.divide(mRoundingDivision, 0, RoundingMode.UP)
					.multiply(mRoundingDivision);
		}

		// Example: 2.25 × 1.50 = 3.375, which half-even rounding makes 3.38.
		return qty.multiply(mRate.getValue()).setScale(2, RoundingMode.HALF_EVEN);
	}

	/**
	 * Returns <code>true</code> if {@code n} is smaller than zero.
	 *
	 * @param n
	 *            number or null
	 * @return <code>true</code> if {@code n} is smaller than zero
	 */
	private static boolean isNegative(BigDecimal n) {
		return n != null && n.compareTo(BigDecimal.ZERO) < 0;
	}

	/**
	 * The meter setters have no effect on this item type.
	 */
	@Override
	public void setMeterRate(BigDecimal rate) {
	}

	@Override
	public void setMeterDistance(float stopLength) {
	}

	@Override
	public void setMeterTime(long elapsedTimeSec) {
	}

}
