package renvolia.mobile.framework.common;

/**
 * Inclusive number range of a range constraint.
 */
public class IntRange {
	public int Min;
	public int Max;

	public IntRange(int min, int max) {
		Min = min;
		Max = max;
	}
}
