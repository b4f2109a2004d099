/*
 * Samples 1000 ids over a ten-row table and checks that each lies in 1..10 and that each range
 * start leaves room for three rows; a range of 20 starts at 1.
 */
package fenvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorkerTest {

	@Test
	public void idsStayInsideTable() {
		Worker worker = null;
		worker = new WorkerImplBind(null, 0, 10, 3);
		for(int i = 0; i < 1000; ++i) {
			int id = worker.getRandomId();
			assertTrue(id >= 1 && id <= 10);
			id = worker.getRangeRandomId();
			assertTrue(id >= 1 && id + 3 - 1 <= 10);
		}
		assertEquals(1, new WorkerImplLiteral(null, 0, 10, 20).getRangeRandomId());
	}
}
