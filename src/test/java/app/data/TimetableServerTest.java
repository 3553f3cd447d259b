package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** The timetable stand-in as the app reads it, its clock at 10:00 (the build's timetable.now). */
@RunWith(RobolectricTestRunner.class)
public class TimetableServerTest {

	static ArrayList<ArrayList<String>> ask(String type, String request) throws Exception {
		stubs.TimetableServer.ensureRunning();
		AppConfig.dynamicInfo = true;
		return new DatabaseHelper(RuntimeEnvironment.getApplication()).network.httpClient.fetchRows(type, request);
	}

	@Test
	public void departuresOfTheNextTwoHours() throws Exception {
		ArrayList<ArrayList<String>> rows = ask("STAND", "103");
		assertEquals(10, rows.size());
		assertEquals(Arrays.asList("21", "31000", "O", "3", "0", "0", "1"), Arrays.asList(rows.get(0).get(0), rows.get(0).get(3),
				rows.get(0).get(4), rows.get(0).get(5), rows.get(0).get(6), rows.get(0).get(7), rows.get(0).get(8)));
		assertEquals(Arrays.asList(LocalDate.now() + " 10:13:00", "11010", "O", "1", "780", "13", "0"), rows.get(1).subList(2, 9));
		assertTrue(ask("STAND", "114").isEmpty());
	}

	@Test
	public void vehiclesStandWhereTheirScheduleSays() throws Exception {
		ArrayList<String> late = ask("BLATE", "10950").get(0);
		assertEquals(Arrays.asList("105", "0"), late.subList(5, 7));
		assertEquals(LocalDate.now() + " 10:00:00", late.get(11));
		assertEquals(1, ask("ONWAY", "10950").size());
		assertTrue(ask("ONWAY", "11010").isEmpty());
		assertTrue(ask("BLATE", "60915").isEmpty());

		ArrayList<ArrayList<String>> vehicles = ask("binf", "1");
		assertEquals(1, vehicles.size());
		assertEquals(Arrays.asList("105", "0", "10950"), vehicles.get(0).subList(4, 7));
		double lat = Double.parseDouble(vehicles.get(0).get(2)) / 3600000;
		assertTrue(lat < 48.1035 && lat > 48.1006);
		assertTrue(ask("binf", "6").isEmpty());
	}
}
