/*
 * Drives SimpleSaneScanner against the SANE test backend through the net backend on localhost,
 * with SANE initialised before and exited after each test. The listener records each callback as a
 * string in events and adds delivered rows to lines; JUnit builds a new instance per test, so both
 * start empty. Some tests set options on a directly opened device and close it first, relying on
 * those values still holding when the scanner opens it.
 */
package com.garririx.simplescan;

import static org.junit.Assert.assertEquals;

import com.brineria.sane.BooleanOption;
import com.brineria.sane.OptionDescriptor;
import com.brineria.sane.Sane;
import com.brineria.sane.SaneScanner;
import com.brineria.sane.StringOption;
import com.garririx.droid.SaneManager;
import com.garririx.droid.SaneTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan driver's rules against saned's test backend, set up the way the app sets SANE up.
 */
public class SimpleSaneScannerTest extends SaneTestCase {

	private static final String DEVICE = "net:localhost:test:0";

	private final List<String> events = new ArrayList<>();
	private int lines;

	/**
	 * cancelScan always answers false, so each scan runs to its end or to a failure.
	 */
	private final SimpleSaneScanListener listener = new SimpleSaneScanListener() {
		public boolean cancelScan() { return false; }
		public void scanFailed(int status, String message) { events.add("failed " + status + " " + message); }
		public void expectPage() { events.add("expect"); }
		public void gotPageInfo(int job, ScanPageInfo info) { events.add("page " + info.getWidth() + "x" + info.getHeight()); }
		public void gotLine(ScanLine line) { lines += line.getNLines(); }
		public void pageDone(int job) { events.add("done"); }
		public void documentDone() { events.add("document"); }
	};

	@Before
	public void initSane() {
		SaneManager.getInstance().initSane();
	}

	@After
	public void exitSane() {
		SaneManager.getInstance().exitSane();
	}

	/**
	 * The area's 50 by 25 gives the expected 196x98 page its 2:1 shape.
	 */
	private static ScanOptions options(ScanOptions.ScanType type) {
		ScanOptions options = new ScanOptions();
		options.setDpi(50);
		options.setDepth(8);
		options.setScanMode(ScanOptions.ScanMode.GRAY);
		options.setScanType(type);
		ScanArea area = new ScanArea();
		area.br_x = 50;
		area.br_y = 25;
		options.setScanArea(area);
		return options;
	}

	private static OptionDescriptor option(SaneScanner scanner, String name) throws Exception {
		for (OptionDescriptor option : scanner.get_option_descriptors())
			if (name.equals(option.getName()))
				return option;
		// A missing option fails the test with the option's name.
		throw new AssertionError(name);
	}

	@Test
	public void scanReportsPageAndEveryLine() {
		SimpleSaneScanner scanner = new SimpleSaneScanner();
		scanner.setListener(listener);
		scanner.scan(DEVICE, options(ScanOptions.ScanType.SINGLE));
		assertEquals(List.of("expect", "page 196x98", "done", "document"), events);
		// 98 rows equal the page height, so every row reached gotLine.
		assertEquals(98, lines);

		// The same scanner scans again
		scanner.scan(DEVICE, options(ScanOptions.ScanType.SINGLE));
		// subList(4, ...) skips the first scan's four events.
		assertEquals(List.of("expect", "page 196x98", "done", "document"), events.subList(4, events.size()));
	}

	@Test
	public void readFailureFailsScan() throws Exception {
		SaneScanner device = Sane.open(DEVICE);
		((StringOption) option(device, "read-return-value")).setValue("SANE_STATUS_JAMMED");
		device.close();
		SimpleSaneScanner scanner = new SimpleSaneScanner();
		scanner.setListener(listener);
		scanner.scan(DEVICE, options(ScanOptions.ScanType.SINGLE));
		// Status 6 is SANE_STATUS_JAMMED; page info comes first, so the scan started and failed
		// while reading.
		assertEquals(List.of("expect", "page 196x98", "failed 6 Error communicating with scanner"), events);
	}

	@Test
	public void valuesGoToNearestValidOne() throws Exception {
		SaneScanner device = Sane.open(DEVICE);
		try {
			SimpleSaneScanner scanner = new SimpleSaneScanner();
			// The nearest listed depth wins: 10 is 2 from 8 and 6 from 16, while 13 is 5 from 8
			// and 3 from 16.
			assertEquals(8, scanner.setIntOption(option(device, "depth"), 10));
			assertEquals(16, scanner.setIntOption(option(device, "depth"), 13));
			// Values outside the range are clamped to its ends, here 1200 and 1.
			assertEquals(1200, scanner.setFixedOption(option(device, "resolution"), 5000), 0);
			assertEquals(1, scanner.setFixedOption(option(device, "resolution"), 0), 0);
			// A range with a step takes the nearest step
			((BooleanOption) option(device, "enable-test-options")).setValues(new boolean[] {true});
			assertEquals(100, scanner.setIntOption(option(device, "int-constraint-range"), 99));
		} finally {
			device.close();
		}
	}
}
