package com.tallemex.util;

import java.util.AbstractList;

/**
 * A list of fixed capacity. Adding to a full buffer drops the oldest element. Index 0 is the
 * oldest element. Not thread-safe.
 */
public class CircularBuffer<E> extends AbstractList<E> {
	private final Object[] mElements;
	private int mStart;
	private int mSize;

	public CircularBuffer(int capacity) {
		if (capacity <= 0) {
			throw new IllegalArgumentException("capacity = " + capacity);
		}
		mElements = new Object[capacity];
	}

	@Override
	public boolean add(E element) {
		if (mSize == mElements.length) {
			mElements[mStart] = element;
			mStart = (mStart + 1) % mElements.length;
		} else {
			mElements[(mStart + mSize) % mElements.length] = element;
			mSize++;
		}
		modCount++;
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public E get(int index) {
		if (index < 0 || index >= mSize) {
			throw new IndexOutOfBoundsException("index = " + index + ", size = " + mSize);
		}
		return (E) mElements[(mStart + index) % mElements.length];
	}

	@Override
	public int size() {
		return mSize;
	}

	@Override
	public void clear() {
		java.util.Arrays.fill(mElements, null);
		mStart = 0;
		mSize = 0;
		modCount++;
	}
}
