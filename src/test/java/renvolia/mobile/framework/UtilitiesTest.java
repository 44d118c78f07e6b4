/*
 * Checks Utilities.getContraintMapFromGroup, which turns a group's constraints into a Hashtable
 * keyed by each constraint id as a string. One test builds a constraint for every case handled
 * here (an enum, one range, two ranges, sizes with default, given or empty dimensions, and type
 * 2), then checks which ids get an entry and what it holds. The other test checks that a bare
 * group gives an empty map.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOConstraint;
import renvolia.mobile.framework.serialization.DAOConstraintDimension;
import renvolia.mobile.framework.serialization.DAOConstraintEnum;
import renvolia.mobile.framework.serialization.DAOConstraintRange;

/** The constraint map forms and tables read their options, ranges and sizes from. */
public class UtilitiesTest {

	/**
	 * In this test type 3 carries Enums, type 1 carries Ranges, and type 4 carries Dimensions.
	 */
	private static DAOConstraint constraint(int id, int type) {
		DAOConstraint c = new DAOConstraint();
		c.Id = id;
		c.Type = type;
		return c;
	}

	/**
	 * The bounds are given as strings; the map holds them parsed as ints, as the IntRange check
	 * shows.
	 */
	private static DAOConstraintRange range(String min, String max) {
		DAOConstraintRange r = new DAOConstraintRange();
		r.MinValue = min;
		r.MaxValue = max;
		return r;
	}

	@Test
	public void mapsEnumRangeAndSizeConstraintsById() {
		DAOConstraintEnum option = new DAOConstraintEnum();
		option.Value = 3;
		option.Name = "Large";
		DAOConstraint enums = constraint(1, 3);
		enums.Enums = new DAOConstraintEnum[] { option };
		DAOConstraint single = constraint(2, 1);
		single.Ranges = new DAOConstraintRange[] { range("1", "10") };
		DAOConstraint twoRanges = constraint(3, 1);
		twoRanges.Ranges = new DAOConstraintRange[] { range("1", "2"), range("5", "6") };
		DAOConstraint defaultSize = constraint(4, 4);
		DAOConstraint size = constraint(5, 4);
		DAOConstraintDimension dim = new DAOConstraintDimension();
		dim.DimX = 80;
		dim.DimY = 40;
		size.Dimensions = new DAOConstraintDimension[] { dim };
		DAOConstraint noSizes = constraint(7, 4);
		noSizes.Dimensions = new DAOConstraintDimension[0];
		DAOADTGroup group = new DAOADTGroup();
		group.Constraints = new DAOConstraint[] { enums, single, twoRanges, defaultSize, size,
				constraint(6, 2), noSizes };

		Hashtable map = Utilities.getContraintMapFromGroup(group);

		// An enum constraint maps to an EnumOption array that keeps each value, with the name as
		// its toString.
		EnumOption[] options = (EnumOption[]) map.get("1");
		assertEquals(1, options.length);
		assertEquals(3, options[0].getValue());
		assertEquals("Large", options[0].toString());
		// A single range maps to an IntRange, here 1 to 10.
		IntRange r = (IntRange) map.get("2");
		assertEquals(1, r.Min);
		assertEquals(10, r.Max);
		// A constraint with two ranges gets no entry.
		assertFalse(map.containsKey("3"));
		// A size constraint without Dimensions gets the default 60 by 60.
		assertArrayEquals(new int[] { 60, 60 }, (int[]) map.get("4"));
		// With one dimension, the entry is {DimX, DimY}.
		assertArrayEquals(new int[] { 80, 40 }, (int[]) map.get("5"));
		// Type 2 produces no entry.
		assertFalse(map.containsKey("6"));
		// An empty Dimensions array also falls back to 60 by 60.
		assertArrayEquals(new int[] { 60, 60 }, (int[]) map.get("7"));
		// Five of the seven constraints produce entries: ids 3 and 6 are left out.
		assertEquals(5, map.size());
	}

	@Test
	public void aGroupWithoutConstraintsGivesAnEmptyMap() {
		// A freshly made group, with no constraints set, maps to nothing.
		assertTrue(Utilities.getContraintMapFromGroup(new DAOADTGroup()).isEmpty());
	}
}
