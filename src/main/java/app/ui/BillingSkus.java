/*
 * Holds fixed string id arrays grouped as in-app, subscription and donation, a one-element int
 * array, argument checks and a joining helper. The checks throw IndexOutOfBoundsException with a
 * message naming the bad value and the bound it broke. The range and position checks share
 * positionErrorMessage for that text. appendJoined writes straight into the caller's
 * StringBuilder.
 */
package app.ui;

import androidx.annotation.NonNull;

public final class BillingSkus {

	@NonNull
	public static final int[] CODES = new int[]{7};

	@NonNull
	public static final String[] INAPP_SKUS = new String[]{
			"remove_ad_v2",
			"unlocking_packs_v2",
			"unlimited_one_time"
	};

	@NonNull
	public static final String[] SUBS_SKUS = new String[]{
			"sub_unlimited_weekly",
			"sub_unlimited_yearly"
	};

	@NonNull
	public static final String[] DONATE_SKUS = new String[]{
			"donate_low_v2",
			"donate_big_v2"
	};


	/**
	 * Accepts 0 <= index < size. A negative size is an IllegalArgumentException, but only when the
	 * index itself is not negative.
	 */
	public static void checkIndex(int index, int size) {
		if (index >= 0 && index < size) {
			return;
		}
		String message;
		if (index < 0) {
			message = String.format("%s (%s) must not be negative", "index", Integer.valueOf(index));
		} else {
			// A negative size is reported only after a non-negative index fails. checkIndex(3, 3)
			// gives "index (3) must be less than size (3)", while checkIndex(3, -1) throws
			// IllegalArgumentException.
			if (size >= 0) {
				message = String.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
			} else {
				throw new IllegalArgumentException("negative size: " + size);
			}
		}
		throw new IndexOutOfBoundsException(message);
	}

	/**
	 * Like checkIndex, but index == size is allowed, a position just past the end.
	 */
	public static void checkPosition(int index, int size) {
		if (index >= 0 && index <= size) {
			return;
		}
		throw new IndexOutOfBoundsException(positionErrorMessage(index, size, "index"));
	}

	public static void checkRange(int start, int end, int size) {
		if (start < 0 || end < start || end > size) {
			// The message names the first broken bound: a start outside 0..size, then an end
			// outside 0..size, else the order. For checkRange(2, 1, 5) both fit, so it reports end
			// index (1) less than start index (2).
			throw new IndexOutOfBoundsException(start >= 0 && start <= size
					? end >= 0 && end <= size
					? String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start))
					: positionErrorMessage(end, size, "end index")
					: positionErrorMessage(start, size, "start index"));
		}
	}

	/**
	 * The upper bound is not tested here, so any non-negative index with a non-negative size
	 * yields the greater-than-size text.
	 */
	public static String positionErrorMessage(int index, int size, String description) {
		if (index < 0) {
			return String.format("%s (%s) must not be negative", description, Integer.valueOf(index));
		}
		if (size >= 0) {
			return String.format("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
		}
		throw new IllegalArgumentException("negative size: " + size);
	}

	/**
	 * Appends the elements with separator between them and none before or after. An empty
	 * iterable appends nothing.
	 */
	public static final void appendJoined(@NonNull StringBuilder builder, @NonNull Iterable<?> elements, @NonNull String separator) {
		var it = elements.iterator();
		if (it.hasNext()) {
			@NonNull
			var first = it.next();
			//noinspection ConstantConditions
			builder.append(first instanceof CharSequence ? ((CharSequence) first) : first.toString());
			while (it.hasNext()) {
				builder.append(separator);
				@NonNull
				var next = it.next();
				//noinspection ConstantConditions
				builder.append(next instanceof CharSequence ? ((CharSequence) next) : next.toString());
			}
		}
	}

}
