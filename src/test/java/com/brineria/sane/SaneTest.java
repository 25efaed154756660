/*
 * Exercises the SANE binding against saned's test backend: listing and opening devices, reading
 * option descriptors, getting and setting each value type, reading a scan, status errors and the
 * authorization callback. Every test starts from a fresh SANE init and ends with the scanner
 * closed, the authorizer cleared and SANE exited. assertStatus checks a failing call's status code
 * and also its text, which must match Sane.strstatus.
 */
package com.brineria.sane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garririx.droid.SaneManager;
import com.garririx.droid.SaneTestCase;
import com.garririx.simplescan.SaneUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The binding itself, set up the way the app sets SANE up, against saned's test backend.
 */
public class SaneTest extends SaneTestCase {

	private SaneScanner scanner;

	@Before
	public void initSane() {
		SaneManager.getInstance().initSane();
	}

	@After
	public void exitSane() {
		// scanner is still null when a test fails before opening a device, so close is guarded.
		if (scanner != null)
			scanner.close();
		// Cleared so that an authorizer set by one test cannot answer requests in the next.
		Sane.setAuthorizer(null);
		SaneManager.getInstance().exitSane();
	}

	private Map<String, OptionDescriptor> options() throws SaneException {
		OptionDescriptor[] descriptors = scanner.get_option_descriptors();
		// In the SANE standard option 0 holds the number of options, so its first value must equal
		// the count of descriptors returned.
		assertEquals(descriptors.length, ((IntegerOption) descriptors[0]).getValues()[0]);
		Map<String, OptionDescriptor> byName = new HashMap<>();
		// Options are then looked up by name; a repeated name would keep the last descriptor.
		for (OptionDescriptor option : descriptors)
			byName.put(option.getName(), option);
		return byName;
	}

	/**
	 * Passes only when call throws SaneException. A normal return reaches fail, and other
	 * exceptions propagate, so either one fails the test.
	 */
	private static void assertStatus(int status, ThrowingRunnable call) {
		try {
			call.run();
			fail("no SaneException");
		} catch (SaneException e) {
			assertEquals(status, e.status);
			assertEquals(Sane.strstatus(status), e.getMessage());
		}
	}

	private interface ThrowingRunnable {
		void run() throws SaneException;
	}

	@Test
	public void listsAndOpensDevicesWithTheirOptions() throws Exception {
		assertEquals(1, SaneUtil.versionMajor(Sane.getVersionCode()));
		SaneDevice[] devices = Sane.getDevices(false);
		assertEquals(2, devices.length);
		assertEquals("net:localhost:test:0", devices[0].name);
		assertEquals("Noname", devices[0].vendor);
		assertEquals("frontend-tester", devices[0].model);
		assertEquals("virtual device", devices[0].type);

		// Opens the second listed device by the name the listing returned.
		scanner = Sane.open(devices[1].name);
		Map<String, OptionDescriptor> options = options();
		FixedOption resolution = (FixedOption) options.get("resolution");
		assertEquals(Sane.UNIT_DPI, resolution.getUnit());
		// Range limits of a FixedOption are 16.16 fixed point, so they are compared with
		// SaneUtil.fix of the plain numbers.
		assertEquals(SaneUtil.fix(1), resolution.getRange().getMin());
		assertEquals(SaneUtil.fix(1200), resolution.getRange().getMax());
		assertEquals(SaneUtil.fix(1), resolution.getRange().getQuant());
		assertArrayEquals(new Integer[] { 1, 8, 16 }, options.get("depth").getElements());
		assertArrayEquals(new String[] { "Gray", "Color" }, options.get("mode").getElements());
		// A string-list constraint has no range, so getRange returns null.
		assertNull(options.get("mode").getRange());
		assertTrue((options.get("three-pass").getCap() & Sane.CAP_INACTIVE) != 0);
		assertStatus(Sane.STATUS_INVAL, () -> Sane.open("net:localhost:nosuch"));
		// An unknown name and a null name both come back as STATUS_INVAL.
		assertStatus(Sane.STATUS_INVAL, () -> Sane.open(null));
	}

	@Test
	public void getsAndSetsEachValueType() throws Exception {
		scanner = Sane.open("net:localhost:test:0");
		// Enabling the test options changes the option set, so the backend reports
		// INFO_RELOAD_OPTIONS and the descriptors are fetched again below.
		int info = ((BooleanOption) options().get("enable-test-options")).setValues(new boolean[] { true });
		assertTrue((info & Sane.INFO_RELOAD_OPTIONS) != 0);
		Map<String, OptionDescriptor> options = options();

		BooleanOption bool = (BooleanOption) options.get("bool-soft-select-soft-detect");
		bool.setValues(new boolean[] { true });
		assertArrayEquals(new boolean[] { true }, bool.getValues());

		IntegerOption array = (IntegerOption) options.get("int-constraint-array");
		// The size is in bytes: 24 bytes hold six 4-byte SANE words, matching the six values set
		// next.
		assertEquals(24, array.getSize());
		array.setValues(new int[] { 1, 2, 3, 4, 5, 6 });
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, array.getValues());
		// The backend accepts 5 only approximately and reports this through INFO_INEXACT.
		assertTrue((((IntegerOption) options.get("int-inexact")).setValues(new int[] { 5 }) & Sane.INFO_INEXACT) != 0);

		FixedOption fixed = (FixedOption) options.get("fixed");
		fixed.setValues(new int[] { SaneUtil.fix(1.5) });
		// 1.5 is 98304 in 16.16 fixed point (1.5 × 65536); the round trip is exact, hence a delta
		// of 0.
		assertEquals(1.5, SaneUtil.unfix(fixed.getValues()[0]), 0);

		StringOption string = (StringOption) options.get("string");
		string.setValue("hello");
		assertEquals("hello", string.getValue());
		// A longer value is cut to the option's size, terminator included
		string.setValue("x".repeat(string.getSize() + 8));
		// For a size of 32, forty x's come back as 31 characters.
		assertEquals(string.getSize() - 1, string.getValue().length());

		((ButtonOption) options.get("button")).pressButton();
		OptionDescriptor automatic = options.get("bool-soft-select-soft-detect-auto");
		assertTrue((automatic.getCap() & Sane.CAP_AUTOMATIC) != 0);
		automatic.setAutomatic();
		// The mode option must refuse both automatic setting and a value outside its list, each
		// with STATUS_INVAL.
		assertStatus(Sane.STATUS_INVAL, () -> options.get("mode").setAutomatic());
		assertStatus(Sane.STATUS_INVAL, () -> ((StringOption) options.get("mode")).setValue("Sepia"));
	}

	@Test
	public void scansFrameReadsToEndAndReportsReadFailure() throws Exception {
		scanner = Sane.open("net:localhost:test:0");
		scanner.start();
		// false asks for blocking reads, so each read waits for data instead of returning at once.
		scanner.set_io_mode(false);
		SaneParameters parameters = scanner.get_parameters();
		assertEquals(Sane.FRAME_GRAY, parameters.format);
		assertTrue(parameters.last_frame);
		assertEquals(8, parameters.depth);
		// Reads land at offset 1 with length bytes_per_line, so the buffer needs one byte more;
		// this also checks that the offset is honoured.
		byte[] buffer = new byte[parameters.bytes_per_line + 1];
		int total = 0;
		// read returns -1 at the end of the frame; the summed counts must equal bytes_per_line ×
		// lines, for example 5000 for 100-byte lines by 50 lines.
		for (int n; (n = scanner.read(buffer, 1, parameters.bytes_per_line)) != -1;)
			total += n;
		assertEquals(parameters.bytes_per_line * parameters.lines, total);
		scanner.cancel();

		((StringOption) options().get("read-return-value")).setValue("SANE_STATUS_IO_ERROR");
		scanner.start();
		assertStatus(Sane.STATUS_IO_ERROR, () -> scanner.read(buffer, 0, buffer.length));
		scanner.cancel();
		// A SaneException built from the status number as text carries the same message that
		// strstatus gives for STATUS_IO_ERROR.
		assertEquals(new SaneException("9").getMessage(), Sane.strstatus(Sane.STATUS_IO_ERROR));
	}

	@Test
	public void authorizerAnswersProtectedDevice() throws Exception {
		// saned on 127.0.0.2 lists user:password in its saned.users
		assertStatus(Sane.STATUS_ACCESS_DENIED, () -> Sane.open("net:127.0.0.2:test:0"));
		// The authorizer's own exception reaches the caller
		RuntimeException refused = new RuntimeException("refused");
		// The authorizer throws, and the open must pass that very exception object through, which
		// assertSame checks.
		Sane.setAuthorizer(resource -> {
			throw refused;
		});
		try {
			Sane.open("net:127.0.0.2:test:0");
			fail("no exception");
		} catch (RuntimeException e) {
			assertSame(refused, e);
		}
		// A one-element array lets the lambda record which resource it was asked about.
		String[] asked = new String[1];
		Sane.setAuthorizer(resource -> {
			asked[0] = resource;
			SaneCredentials credentials = new SaneCredentials();
			credentials.username = "user";
			credentials.password = "password";
			return credentials;
		});
		scanner = Sane.open("net:127.0.0.2:test:0");
		// Only the prefix is checked, since the backend may append more to the resource string.
		assertTrue(asked[0].startsWith("net:127.0.0.2:test"));
		// Reading an option value shows that the authenticated open gave a working scanner.
		assertEquals("Flatbed", ((StringOption) options().get("source")).getValue());
	}
}
