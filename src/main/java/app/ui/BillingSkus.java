package app.ui;

import androidx.annotation.NonNull;

import java.io.IOException;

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
	 * Accepts 0 <= i < i2. A negative size is an IllegalArgumentException, but only when the index
	 * itself is not negative.
	 */
	public static void checkIndex(int i, int i2) {
		if (i >= 0 && i < i2) {
			return;
		}
		String message;
		if (i < 0) {
			message = String.format("%s (%s) must not be negative", "index", Integer.valueOf(i));
		} else {
			if (i2 >= 0) {
				message = String.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(i), Integer.valueOf(i2));
			} else {
				throw new IllegalArgumentException("negative size: " + i2);
			}
		}
		throw new IndexOutOfBoundsException(message);
	}

	/**
	 * Like checkIndex, but i == i2 is allowed, a position just past the end.
	 */
	public static void checkPosition(int i, int i2) {
		if (i >= 0 && i <= i2) {
			return;
		}
		throw new IndexOutOfBoundsException(positionErrorMessage(i, i2, "index"));
	}

	/**
	 * Start must be in 0..size and end in start..size. Only the first failing check is reported,
	 * e.g. (2, 1, 5) reports that end index 1 is less than start index 2.
	 */
	public static void checkRange(int i, int i2, int i3) {
		if (i < 0 || i2 < i || i2 > i3) {
			throw new IndexOutOfBoundsException(i >= 0 && i <= i3
					? i2 >= 0 && i2 <= i3
					? String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(i2), Integer.valueOf(i))
					: positionErrorMessage(i2, i3, "end index")
					: positionErrorMessage(i, i3, "start index"));
		}
	}

	public static String positionErrorMessage(int i, int i2, String str) {
		if (i < 0) {
			return String.format("%s (%s) must not be negative", str, Integer.valueOf(i));
		}
		if (i2 >= 0) {
			return String.format("%s (%s) must not be greater than size (%s)", str, Integer.valueOf(i), Integer.valueOf(i2));
		}
		throw new IllegalArgumentException("negative size: " + i2);
	}

	/**
	 * Appends the elements with str between them and none before or after. An empty iterable
	 * appends nothing.
	 */
	public static final void billingNone(@NonNull StringBuilder builder, @NonNull Iterable<?> dataIter, @NonNull String str) {
		var it = dataIter.iterator();
		try {
			if (it.hasNext()) {
				@NonNull
				var data = it.next();
				//noinspection ConstantConditions
				((Appendable) builder).append(data instanceof CharSequence ? ((CharSequence) data) : data.toString());
				while (it.hasNext()) {
					((Appendable) builder).append(str);
					@NonNull
					var data2 = it.next();
					//noinspection ConstantConditions
					((Appendable) builder).append(data2 instanceof CharSequence ? ((CharSequence) data2) : data2.toString());
				}
			}
		} catch (IOException e) {
			// StringBuilder's append never throws IOException, so reaching this would be an
			// internal error.
			throw new AssertionError(e);
		}
	}

}
