/*
 * Checks that both id-count filters keep each simplex marked at least a threshold number of times
 * exactly once. It also checks that XMLSavingSample.main prints its loading message for a file
 * name.
 */
package com.elnetec.penelope.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnetec.penelope.mesh.element.Node;
import com.elnetec.penelope.mesh.interfaces.Simplex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Filtering simplices on how often their id occurs, and the sample program.
 */
public class TrashTest {

	/** Nodes with ids 3, 1, 3, 2, 1, 3: ids 3 and 1 occur at least twice. */
	private static ArrayList<Simplex> marked() {
		ArrayList<Simplex> answer = new ArrayList<Simplex>();
		for (int id : new int[] {3, 1, 3, 2, 1, 3}) {
			// Only the id is used by the filters here, so the node is built with a null mesh and
			// zero coordinates.
			answer.add(new Node(id, null, 0, 0, 0));
		}
		return answer;
	}

	private static Set<Integer> ids(ArrayList<Simplex> aSimplices) {
		Set<Integer> answer = new HashSet<Integer>();
		for (Simplex simplex : aSimplices) {
			answer.add(simplex.getId());
		}
		// If an id were kept twice, the list would be longer than the set of its ids.
		assertEquals("each kept once", aSimplices.size(), answer.size());
		return answer;
	}

	@Test
	public void bothFiltersKeepOnceTheSimplicesMarkedAtLeastNTimes() {
		Set<Integer> expected = new HashSet<Integer>();
		expected.add(1);
		expected.add(3);

		// Threshold 2: id 3 occurs three times and id 1 twice, so both pass; id 2 occurs once, so
		// it is dropped.
		FilterOnNbMark filter = new FilterOnNbMark(2);
		for (Simplex simplex : marked()) {
			filter.addObject(simplex);
		}
		assertEquals(expected, ids(filter.getFilteredData()));

		CountBasicMeshObjectAndFilter counter = new CountBasicMeshObjectAndFilter(2);
		counter.setDataToFilter(marked(), 3);
		assertEquals(expected, ids(counter.getFilteredData()));
	}

	@Test
	public void sampleProgramRunsWithAFileName() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output so the printed text can be checked.
		System.setOut(new PrintStream(printed));
		try {
			XMLSavingSample.main(new String[] {"mesh.xml"});
		} finally {
			// Restores the console even if main throws, so later tests still print normally.
			System.setOut(out);
		}
		// The expected text has no space between "mesh" and the file name.
		assertTrue(printed.toString(), printed.toString().startsWith("Loading meshmesh.xml...  done."));
	}
}
