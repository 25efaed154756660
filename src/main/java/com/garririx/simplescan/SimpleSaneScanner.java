/*
 * Drives one scan at a time through a SANE device: scan queues a job, opens the device, maps
 * option names to descriptor indices, applies the job's settings, and then loops reading data
 * until the job completes, fails or is cancelled. Data flows from SaneScanner.read into a growing
 * byte buffer, is cut into whole scanlines and handed to the listener through one reused ScanLine,
 * while page and pass boundaries come from the frame parameters and from SANE status codes. The
 * methods share per-scan state in fields (the job queue, the buffer and its fill count, and the
 * line, page and pass counters), so they must run in the order scan uses: doOpen, doGetOption,
 * doStart, doGetParameters, then repeated doRead. Both the normal end of scan and failScan call
 * closeDevice, which releases the handle and resets the queue.
 */
package com.garririx.simplescan;

import com.brineria.sane.BooleanOption;
import com.brineria.sane.FixedOption;
import com.brineria.sane.GroupOption;
import com.brineria.sane.IntegerOption;
import com.brineria.sane.OptionDescriptor;
import com.brineria.sane.Sane;
import com.brineria.sane.SaneException;
import com.brineria.sane.SaneParameters;
import com.brineria.sane.SaneRange;
import com.brineria.sane.SaneScanner;
import com.brineria.sane.StringOption;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the open SANE handle and all per-scan state in instance fields between calls; the listener
 * and logger are optional, and every use of either checks it for null first.
 */
public class SimpleSaneScanner {
    public SimpleSaneScanListener getListener() {
        return mListener;
    }

    public void setListener(SimpleSaneScanListener mListener) {
        this.mListener = mListener;
    }

    public SimpleSaneLogger getLogger() {
        return mLogger;
    }

    public void setLogger(SimpleSaneLogger mLogger) {
        this.mLogger = mLogger;
    }

    /**
     * Frame parameters from the last get_parameters call; doRead and doCompletePage read
     * bytes_per_line, format, lines and last_frame from it.
     */
    SaneParameters mParameters;
    private SimpleSaneLogger mLogger;
    private SimpleSaneScanListener mListener;
    private SaneScanner mScanner;
    /**
     * Count of jobs created since the last closeDevice; every method that needs the current job
     * reads it at index mJobId - 1.
     */
    private int mJobId;
    /**
     * Jobs queued by scan; doCompleteDocument removes the current one and reports the document
     * done once the list is empty.
     */
    private ArrayList<ScanJob> mJobQueue = new ArrayList<ScanJob>();
    /**
     * Receives raw bytes from read; its first mNUsed bytes are data not yet handed out as whole
     * lines.
     */
    private byte[] mBuffer;

    /**
     * Number of valid bytes at the start of mBuffer; doRead appends after them and moves any
     * partial line back to offset zero.
     */
    private int mNUsed;
    /**
     * Lines handed to the listener in the current frame, compared with the expected line count
     * when the frame ends.
     */
    private int mLineCount;
    private int mPageNumber;
    /**
     * Page number last reported through gotPageInfo; starting at -1 lets page 0 be reported, and a
     * match with mPageNumber suppresses a second report for later passes of the same page.
     */
    private int mNotifiedPage;
    /**
     * Pass index within the current page, advanced by doCompletePage when more frames follow.
     */
    private int mPassNumber;
    /**
     * Controls the read loop in scan, which ends as soon as this becomes false through document
     * completion, failure or cancel.
     */
    private boolean mScanning;
    public boolean isScanning() { return mScanning; }
    /**
     * One ScanLine reused for every gotLine callback; its fields are overwritten on each delivery.
     */
    private ScanLine mLine = new ScanLine();
    private String mCurrentDevice;
    /**
     * Maps option names to descriptor indices for the current handle; filled by doGetOption and
     * replaced or dropped whenever the handle changes.
     */
    private HashMap<String, Integer> mOptions;
    /**
     * Device name doOpen uses when a job has no device of its own.
     */
    public static String sDefaultDevice;

    /**
     * The condition is true exactly when the new value differs, so the net effect is a plain
     * assignment.
     */
    private void setScanning(boolean scanning) {
        if((mScanning && !scanning) || (!mScanning && scanning))
            mScanning = scanning;
    }

    /**
     * Cancels before closing the handle and drops mOptions, since its indices belong to that
     * handle. A second call skips the device part because mScanner is already null, but it still
     * clears scanning. The job queue is emptied and the job count restarts, so the next scan's
     * job is found at index mJobId - 1 again.
     */
    private void closeDevice() {
        if (mScanner != null) {
            mScanner.cancel();
            mScanner.close();
            mScanner = null;
            mOptions = null;
        }
        mBuffer = null;
        mJobQueue.clear();
        mJobId = 0;
        setScanning(false);
    }

    /**
     * Open the job's scan device, reusing the current one if it matches
     */
    private void doOpen() throws SaneException {
        // Counters are reset here so each job starts at page 0 and pass 0 with no lines delivered.
        ScanJob job = mJobQueue.get(mJobId - 1);
        mLineCount = 0;
        mPassNumber = 0;
        mPageNumber = 0;
        mNotifiedPage = -1;
        if(job.getDevice() == null && sDefaultDevice != null)
            job.setDevice(sDefaultDevice);

        // A missing device is only logged; the method carries on and passes the null name to
        // Sane.open.
        if(job.getDevice() == null) {
            if(mLogger != null)
                mLogger.log("No scan device available");
        }

        if(mScanner != null) {
            // Reusing the handle also keeps the existing mOptions map, since its indices still
            // belong to that handle; a null job device never matches, so it forces a reopen.
            if(mCurrentDevice.equals(job.getDevice())) {
                return;
            } else {
                mScanner.close();
                mScanner = null;
            }
        }

        // Clearing the name first means a failing open leaves neither a handle nor a stale device
        // name behind; the SaneException then propagates to scan, which fails the scan.
        mCurrentDevice = null;
        mOptions = new HashMap<String, Integer>();
        mScanner = Sane.open(job.getDevice());
        mCurrentDevice = job.getDevice();
    }

    /**
     * Builds mOptions for the open handle, then applies the job's settings one option at a time in
     * a fixed order. Each option is skipped when the device lacks it, and each failure is logged
     * without stopping the remaining settings.
     */
    public void doGetOption() {
        ScanJob job = mJobQueue.get(mJobId - 1);
        /** get all option descriptions */
        OptionDescriptor[] option_descriptors;
        try {
            // The loop index is stored as the option's index, so getOptionByName relies on later
            // descriptor fetches returning the same order; if two descriptors share a name, the
            // later index wins.
            option_descriptors = mScanner.get_option_descriptors();
            for (int i = 0; i < option_descriptors.length; i++) {
                if (option_descriptors[i] instanceof GroupOption)
                    continue;
                /* inactive options (SANE_CAP_INACTIVE) can't be set */
                if ((option_descriptors[i].getCap() & Sane.CAP_INACTIVE) != 0)
                    continue;
                /* some options have no name, and can't be set anyway */
                if (option_descriptors[i].getName() == null)
                    continue;
                mOptions.put(option_descriptors[i].getName(), i);
            }
        } catch (SaneException e) {
            // On failure the map is left as it is, which after a fresh open means empty, so every
            // lookup below returns null and no settings are applied.
            if(mLogger != null)
                mLogger.log("unable to load option descriptors");
        }

        /* switch to using the test device */
        OptionDescriptor option_descriptor = getOptionByName("test-picture");
        // Only a device that exposes a test-picture option is affected, and the cast assumes it is
        // a string option.
        if (option_descriptor != null) {
            try {
                StringOption strOption = (StringOption) option_descriptor;
                strOption.setValue("Color Pattern");
            } catch (SaneException e) {
                if(mLogger != null)
                    mLogger.log("Unable to set test-picture, please file a bug");
            }
        }

        /* set the source if the source option exists */
        option_descriptor = getOptionByName("source");
        // Each list holds candidate names tried in order; the first one the device offers is
        // selected.
        if (option_descriptor != null) {
            String[] flatbed_sources = {"Auto", "Flatbed", "FlatBed", "Normal"};
            String[] adf_sources = {"Automatic Document Feeder", "ADF", "Automatic Document Feeder(left aligned)", "Automatic Document Feeder(centrally aligned)", "ADF Simplex"};
            String[] adf_front_sources = {"ADF Front"};
            String[] adf_back_sources = {"ADF Back"};
            String[] adf_duplex_sources = {"ADF Duplex", "ADF Duplex - Long-Edge Binding", "ADF Duplex - Short-Edge Binding"};
            switch(job.getOptions().getScanType()) {
                // Single and preview scans first let the device choose its source automatically
                // and fall back to a flatbed name only when that throws.
                case SINGLE:
                    try {
                        option_descriptor.setAutomatic();
                    } catch (SaneException e) {
                        try {
                            setConstrainedStringOption((StringOption) option_descriptor, flatbed_sources);
                        } catch (SaneException e1) {
                            if (mLogger != null)
                                mLogger.log("Unable to set single page source, please file a bug");
                        }
                    }
                    break;
                // ADF scans try the side-specific names first and fall back to the generic feeder
                // names, so a device that offers only a plain feeder source still scans from it.
                case ADF_FRONT:
                    try {
                        setConstrainedStringOption((StringOption) option_descriptor, adf_front_sources);
                    } catch (SaneException e) {
                        try {
                            setConstrainedStringOption((StringOption) option_descriptor, adf_sources);
                        } catch (SaneException e1) {
                            if (mLogger != null)
                                mLogger.log("Unable to set front ADF source, please file a bug");
                        }
                    }
                    break;
                case ADF_BACK:
                    try {
                        setConstrainedStringOption((StringOption) option_descriptor, adf_back_sources);
                    } catch (SaneException e) {
                        try {
                            setConstrainedStringOption((StringOption) option_descriptor, adf_sources);
                        } catch (SaneException e1) {
                            if (mLogger != null)
                                mLogger.log("Unable to set back ADF source, please file a bug");
                        }
                    }
                    break;
                case ADF_BOTH:
                    try {
                        setConstrainedStringOption((StringOption) option_descriptor, adf_duplex_sources);
                    } catch (SaneException e) {
                        try {
                            setConstrainedStringOption((StringOption) option_descriptor, adf_sources);
                        } catch (SaneException e1) {
                            if (mLogger != null)
                                mLogger.log("Unable to set duplex ADF source, please file a bug");
                        }
                    }
                    break;
                case PREVIEW:
                    try {
                        option_descriptor.setAutomatic();
                    } catch (SaneException e) {
                        try {
                            setConstrainedStringOption((StringOption) option_descriptor, flatbed_sources);
                        } catch (SaneException e1) {
                            if (mLogger != null)
                                mLogger.log("Unable to set single page source, please file a bug");
                        }
                    }
                    break;
            }
        }

        /* set the scan mode if the mode option exists */
        option_descriptor = getOptionByName("mode");
        // The lineart list ends with gray names, so a device without any lineart mode is put in
        // gray mode instead; a DEFAULT scan mode matches no case and leaves the device's mode
        // unchanged.
        if (option_descriptor != null) {
            String[] color_scan_modes = {"Color", "Color", "24bit Color", "24-bit Color", "Color - 16 Million Colors"};
            String[] gray_scan_modes = {"Gray", "Gray", "Grayscale", "True Gray", "8-bit Grayscale", "Grayscale - 256 Levels"};
            String[] lineart_scan_modes = {"Lineart", "Lineart", "LineArt", "Black & White", "Binary", "Thresholded", "Gray", "Gray", "Grayscale", "True Gray", "Black and White - Line Art", "Black and White - Halftone"};
            switch(job.getOptions().getScanMode()) {
                case COLOR:
                    try {
                        setConstrainedStringOption((StringOption) option_descriptor, color_scan_modes);
                    } catch (SaneException e) {
                        if (mLogger != null)
                            mLogger.log("Unable to set Color mode, please file a bug");
                    }
                    break;
                case GRAY:
                    try {
                        setConstrainedStringOption((StringOption) option_descriptor, gray_scan_modes);
                    } catch (SaneException e) {
                        if (mLogger != null)
                            mLogger.log("Unable to set Gray mode, please file a bug");
                    }
                    break;
                case LINEART:
                    try {
                        setConstrainedStringOption((StringOption) option_descriptor, lineart_scan_modes);
                    } catch (SaneException e) {
                        if (mLogger != null)
                            mLogger.log("Unable to set Lineart mode, please file a bug");
                    }
                    break;
            }
        }

        /* set the resolution if the resolution option exists */
        option_descriptor = getOptionByName("resolution");
        if (option_descriptor != null) {
            // The device may describe resolution as fixed-point or integer; each branch rounds or
            // clamps the requested dpi into the device's range or list.
            if (option_descriptor instanceof FixedOption) {
                try {
                    setFixedOption(option_descriptor, job.getOptions().getDpi());
                } catch (SaneException e) {
                    if(mLogger != null)
                        mLogger.log("Unable to set FixedOption resolution, please file a bug");
                }
            } else {
                try {
                    setIntOption(option_descriptor, job.getOptions().getDpi());
                } catch (SaneException e) {
                    if(mLogger != null)
                        mLogger.log("Unable to set IntegerOption resolution, please file a bug");
                }
            }

            option_descriptor = getOptionByName("depth");
            if(option_descriptor != null) {
                // A depth of zero or less leaves the device's own depth in place.
                if(job.getOptions().getDepth() > 0) {
                    try {
                        setIntOption(option_descriptor, job.getOptions().getDepth());
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set IntegerOption depth, please file a bug");
                    }
                }
            }
        }

        /* set the lower right x position if the br-x option exists */
        option_descriptor = getOptionByName("br-x");
        // Scan area coordinates are percentages from 0 to 100 mapped onto the option's range,
        // which is why an option without a range is skipped. For example, an integer range of 0 to
        // 215 and br_x 50 give 50 * 215 / 100 = 107.
        if (option_descriptor != null) {
            SaneRange range = option_descriptor.getRange();
            if (range != null) {
                // For a fixed option the percentage is mapped onto the unfixed range and passed on
                // as a double; with a range of 0 to 215.9 and 50, scaleFixedInt truncates the span
                // to 215 and returns 107.
                if (option_descriptor instanceof FixedOption) {
                    try {
                        setFixedOption(option_descriptor, scaleFixedInt(0, 100, option_descriptor, job.getOptions().getScanArea().br_x));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set FixedOption br-x, please file a bug");
                    }
                } else {
                    try {
                        setIntOption(option_descriptor, scaleInt(0, 100, option_descriptor, job.getOptions().getScanArea().br_x));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set IntegerOption br-x, please file a bug");
                    }
                }
            }
        }

        /* set the lower right y position if the br-y option exists */
        option_descriptor = getOptionByName("br-y");
        if (option_descriptor != null) {
            SaneRange range = option_descriptor.getRange();
            if (range != null) {
                if (option_descriptor instanceof FixedOption) {
                    try {
                        setFixedOption(option_descriptor, scaleFixedInt(0, 100, option_descriptor, job.getOptions().getScanArea().br_y));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set FixedOption br-y, please file a bug");
                    }
                } else {
                    try {
                        setIntOption(option_descriptor, scaleInt(0, 100, option_descriptor, job.getOptions().getScanArea().br_y));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set IntegerOption br-y, please file a bug");
                    }
                }
            }
        }

        /* set the tl-x coordinate if the tl-x option exists */
        option_descriptor = getOptionByName("tl-x");
        if (option_descriptor != null) {
            SaneRange range = option_descriptor.getRange();
            if (range != null) {
                if (option_descriptor instanceof FixedOption) {
                    try {
                        setFixedOption(option_descriptor, scaleFixedInt(0, 100, option_descriptor, job.getOptions().getScanArea().tl_x));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set FixedOption tl-x, please file a bug");
                    }
                } else {
                    try {
                        setIntOption(option_descriptor, scaleInt(0, 100, option_descriptor, job.getOptions().getScanArea().tl_x));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set IntegerOption tl-x, please file a bug");
                    }
                }
            }
        }

        /* set the tl-y position if the tl-y option exists */
        option_descriptor = getOptionByName("tl-y");
        if (option_descriptor != null) {
            SaneRange range = option_descriptor.getRange();
            if (range != null) {
                if (option_descriptor instanceof FixedOption) {
                    try {
                        setFixedOption(option_descriptor, scaleFixedInt(0, 100, option_descriptor, job.getOptions().getScanArea().tl_y));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set FixedOption tl-y, please file a bug");
                    }
                } else {
                    try {
                        setIntOption(option_descriptor, scaleInt(0, 100, option_descriptor, job.getOptions().getScanArea().tl_y));
                    } catch (SaneException e) {
                        if(mLogger != null)
                            mLogger.log("Unable to set IntegerOption tl-y, please file a bug");
                    }
                }
            }
        }

        /* set the brightness if the option exists and nonzero */
        option_descriptor = getOptionByName("brightness");
        if (option_descriptor != null) {
            // Zero means no change, so the device default is kept. Otherwise -100 to 100 is mapped
            // onto the option's range: with a range of -127 to 127, 50 becomes 150 * 254 / 200 -
            // 127 = 190 - 127 = 63.
            if(job.getOptions().getBrightness() != 0) {
                int brightness = scaleInt(-100, 100, option_descriptor, job.getOptions().getBrightness());
                try {
                    setIntOption(option_descriptor, brightness);
                } catch (SaneException e) {
                    if(mLogger != null)
                        mLogger.log("Unable to set IntegerOption brightness, please file a bug");
                }
            }
        }

        /* set the contrast if the option exists and nonzero */
        option_descriptor = getOptionByName("contrast");
        if (option_descriptor != null) {
            // Contrast follows the same zero test and -100 to 100 mapping as brightness.
            if(job.getOptions().getContrast() != 0) {
                int contrast = scaleInt(-100, 100, option_descriptor, job.getOptions().getContrast());
                try {
                    setIntOption(option_descriptor, contrast);
                } catch (SaneException e) {
                    if(mLogger != null)
                        mLogger.log("Unable to set IntegerOption contrast, please file a bug");
                }
            }
        }

        /* set to preview mode if requested */
        option_descriptor = getOptionByName("preview");
        if (option_descriptor != null) {
            // The flag is written only for PREVIEW jobs; other scan types leave the option as the
            // device has it.
            if (job.getOptions().getScanType() == ScanOptions.ScanType.PREVIEW) {
                boolean[] values = {true};
                try {
                    if(mLogger != null)
                        mLogger.log("Setting preview mode");
                    ((BooleanOption)option_descriptor).setValues(values);
                } catch (SaneException e) {
                    if(mLogger != null)
                        mLogger.log("Unable to set preview mode, please file a bug");
                }
            }
        }
    }

    /**
     * Get an option descriptor by name
     */
    private OptionDescriptor getOptionByName(String name) {
        // Descriptors are fetched anew on every call and indexed with the position recorded by
        // doGetOption, so the result is null when the name was not recorded or the fetch fails.
        OptionDescriptor[] option_descriptors;
        OptionDescriptor ret = null;
        try {
            option_descriptors = mScanner.get_option_descriptors();
        } catch (SaneException e) {
            if(mLogger != null)
                mLogger.log("Unable to fetch option: " + name);
            return ret;
        }

        if(mOptions.get(name) != null)
            ret = option_descriptors[mOptions.get(name).intValue()];

        return ret;
    }

    /**
     * Set an string option setting using a constrained set of options
     */
    private int setConstrainedStringOption(StringOption option, String[] options) throws SaneException {
        // Tries each candidate in order against the device's element list and sets the first
        // match. When nothing matches it throws SaneException(Sane.STATUS_INVAL), which is the
        // signal callers use to fall back to their next list.
        for (String option_value : options) {
            // Candidates are the outer loop, so the caller's list order sets the priority, not the
            // order in which the device lists its values.
            for (Object element : option.getElements()) {
                if (option_value.equals(element) && element != null) {
                    if(mLogger != null) {
                        mLogger.log(String.format("sane_control_option (%s, SANE_ACTION_SET_VALUE, %s) -> (%s)", option.getName(), option_value, element.toString()));
                    }
                    // The first match ends the search, and the setValue result is returned as it
                    // is.
                    return option.setValue(option_value);
                }
            }
        }
        throw new SaneException(Sane.STATUS_INVAL);
    }

    /**
     * Set an integer option and round the value to a valid one
     * @returns set value
     */
    public int setIntOption(OptionDescriptor option, int value) throws SaneException {
        // With a range, the value is rounded to the nearest step of quant from min and then
        // clamped. For example, min 4, quant 5, value 12 gives 14, which is then clamped into
        // [min, max]. With a word list, the nearest element is chosen.
        int set_value = value;
        SaneRange range = option.getRange();
        // A range takes precedence over a word list when both are present.
        Integer[] elements = (Integer[]) option.getElements();
        if (range != null) {
            if (range.getQuant() != 0) {
                set_value = Math.round((float) (set_value - range.getMin()) / range.getQuant()) * range.getQuant() + range.getMin();
            }

            if (set_value < range.getMin()) {
                set_value = range.getMin();
            }

            if (set_value > range.getMax()) {
                set_value = range.getMax();
            }
        } else if (elements != null) {
            // The nearest element wins, and with strict less-than the earlier element wins a tie.
            // For elements 75, 150, 300, 600 and value 200 the distances are 125, 50, 100, 400, so
            // 150 is used; an empty list leaves 0.
            int min = Integer.MAX_VALUE;
            int use = 0;
            for (int i = 0; i < elements.length; i++) {
                int e = elements[i];
                if (Math.abs(e - set_value) < min) {
                    min = Math.abs(e - set_value);
                    use = e;
                }
            }
            set_value = use;
        }

        // Only the first word is set; any further words in the array stay zero.
        int[] values = new int[option.getSize()];
        values[0] = set_value;
        if(mLogger != null)
            mLogger.log(String.format("sane_control_option (%s, SANE_ACTION_SET_VALUE, %d) -> (%d)", option.getName(), value, set_value));
        ((IntegerOption)option).setValues(values);
        // Returns the adjusted value, which can differ from the one asked for.
        return set_value;
    }

    /**
     * Set a fixed option and round the value to a valid one
     * @returns set value
     */
    public double setFixedOption(OptionDescriptor option, double value) throws SaneException {
        // Unlike setIntOption, a range only clamps here, with no rounding to a quant step. A word
        // list picks the nearest unfixed element, and an empty list leaves 0.
        double set_value = value;
        SaneRange range = option.getRange();
        Integer[] elements = (Integer[])option.getElements();
        if (range != null) {
            double dmax = SaneUtil.unfix(range.getMax());
            double dmin = SaneUtil.unfix(range.getMin());
            if (set_value < dmin) {
                set_value = dmin;
            }

            if (set_value > dmax) {
                set_value = dmax;
            }
        } else if (elements != null) {
            double min = Float.MAX_VALUE;
            double use = 0;

            for (int i = 0; i < elements.length; i++) {
                double e = SaneUtil.unfix(elements[i]);
                if (Math.abs(e - set_value) < min) {
                    min = Math.abs(e - set_value);
                    use = e;
                }
            }
            set_value = use;
        }

        // The return value is unfix of the converted word, so it shows the value actually sent
        // after conversion rather than the clamped double.
        int iValue = SaneUtil.fix(set_value);
        int[] values = new int[option.getSize()];
        values[0] = iValue;

        if(mLogger != null)
            mLogger.log(String.format("sane_control_option (%s, SANE_ACTION_SET_VALUE, %f) -> (%f)", option.getName(), value, SaneUtil.unfix(iValue)));
        ((FixedOption)option).setValues(values);
        return SaneUtil.unfix(iValue);
    }

    /**
     * Scale a value from one range to the same position in
     * the range of an integer option
     */
    private int scaleInt(int source_min, int source_max, OptionDescriptor option, int value) {
        // Only integer options with a range of nonzero span are scaled; any other option, or a
        // range with min equal to max, gets the value back unchanged. Integer division truncates
        // toward zero.
        int set_value = value;
        if (option instanceof IntegerOption) {
            SaneRange range = option.getRange();
            if (range != null) {
                if(range.getMax() != range.getMin()) {
                    set_value = (set_value - source_min);
                    set_value = (set_value) * (range.getMax() - range.getMin());
                    set_value = (set_value / (source_max - source_min));
                    set_value = (set_value + range.getMin());

                    if(mLogger != null)
                        mLogger.log(String.format("scale_int: scaling %d [min: %d, max: %d] to %d [min: %d, max: %d]", value, source_min, source_max, set_value, range.getMin(), range.getMax()));
                }
            }
        }
        return set_value;
    }


    /**
     * Scale a value from one range to the same position in
     * the range of a fixed option
     */
    private int scaleFixedInt(int source_min, int source_max, OptionDescriptor option, int value) {
        // Same mapping as scaleInt, but on the unfixed range with the span and min truncated to
        // int, so the result is a whole number in option units; for a range of 0.5 to 10.9 the
        // span becomes 10 and the offset 0, so 50 maps to 5.
        int set_value = value;
        if (option instanceof FixedOption) {
            SaneRange range = option.getRange();
            if (range != null) {
                if(range.getMax() != range.getMin()) {

                    double dMin = SaneUtil.unfix(range.getMin());
                    double dMax = SaneUtil.unfix(range.getMax());

                    set_value = (set_value - source_min);
                    set_value = (set_value) * (int)(dMax - dMin);
                    set_value = (set_value / (source_max - source_min));
                    set_value = (set_value + (int)dMin);

                    if(mLogger != null)
                        mLogger.log(String.format("scale_fixed_int: scaling %d [min: %d, max: %d] to %d [min: %d, max: %d]", value, source_min, source_max, set_value, (int)dMin, (int)dMax));
                }
            }
        }
        return set_value;
    }

    /**
     * Called when the device reports no more documents, or when a single or preview scan finishes
     * its last frame; clearing scanning here is what lets the read loop in scan exit.
     */
    private void doCompleteDocument() {
        /* remove this job from the job queue */
        mJobQueue.remove(mJobId - 1);

        if (mJobQueue.isEmpty()) {
            /* tell the toplevel that we are done */
            if(mListener != null)
                mListener.documentDone();

            setScanning(false);
        }
    }

    /**
     * Start scanning
     */
    public void doStart() {
        // expectPage is sent before every start, including the starts for later passes and pages
        // from doCompletePage.
        if(mListener != null)
            mListener.expectPage();
        try {
            mScanner.start();
        } catch (SaneException e) {
            if (e.status == Sane.STATUS_NO_DOCS) {
                // No documents ends the document normally instead of failing. For ADF jobs this is
                // how the page loop stops.
                doCompleteDocument();
            } else {
                if(mLogger != null)
                    mLogger.log(String.format("Unable to start device: %s", Sane.strstatus(e.status)));
                // failScan closes the device, so isScanning is false afterwards and callers skip
                // doGetParameters.
                failScan(e.status, "Unable to start scan");
            }
        }
    }

    /**
     * Setup the buffer for a new page and get the parameters from
     * the scanner for the new page
     */
    private void doGetParameters() {
        try {
            mParameters = mScanner.get_parameters();
        } catch (SaneException e) {
            if (e.status != Sane.STATUS_GOOD) {
                if(mLogger != null)
                    mLogger.log(String.format("Unable to get device parameters: %s", Sane.strstatus(e.status)));
                failScan(e.status, "Error communicating with scanner");
                return;
            }
        }

        ScanJob job = mJobQueue.get(mJobId - 1);
        /* get page info and tell about new page */
        ScanPageInfo pageInfo = new ScanPageInfo();
        pageInfo.setWidth(mParameters.pixels_per_line);
        pageInfo.setHeight(mParameters.lines);
        pageInfo.setDepth(mParameters.depth);
        /* anything but SANE_FRAME_GRAY has three channels */
        pageInfo.setNumChannels(mParameters.format != Sane.FRAME_GRAY ? 3 : 1);
        pageInfo.setDpi(job.getOptions().getDpi());
        pageInfo.setDevice(mCurrentDevice);

        /* if a new page, not a pass, indicate this */
        if (mPageNumber != mNotifiedPage) {
            if(mListener != null)
                mListener.gotPageInfo(job.getId(), pageInfo);
            mNotifiedPage = mPageNumber;
        }

        // The buffer starts one byte longer than a line, and doRead grows it by a line after each
        // read that fills it from empty; for 300 bytes per line it starts at 301.
        int buffer_size = mParameters.bytes_per_line + 1;
        mBuffer = new byte[buffer_size];
        mNUsed = 0;
        // The line and pass counters restart for every frame, including each pass of a multi-frame
        // page.
        mLineCount = 0;
        mPassNumber = 0;
    }

    /**
     * Possibly start a new pass or page
     */
    private void doCompletePage() {
        // pageDone is sent at the end of every frame, so a page scanned in three color passes
        // reports it three times.
        ScanJob job = mJobQueue.get(mJobId - 1);

        if(mListener != null)
            mListener.pageDone(job.getId());

        // More frames follow for this page: start the next pass on the same handle and read its
        // parameters, unless the start failed or completed the document.
        if (!mParameters.last_frame) {
            /* go for another pass */
            mPassNumber++;
            doStart();
            if(isScanning())
                doGetParameters();
        } else if (job.getOptions().getScanType() == ScanOptions.ScanType.SINGLE ||
                job.getOptions().getScanType() == ScanOptions.ScanType.PREVIEW) {
            // After the last frame of a single or preview scan the device is cancelled and the
            // document completed, which ends the read loop.
            mScanner.cancel();

            /* tell the toplevel that we are done */
            doCompleteDocument();
        } else {
            /* next page */
            mPageNumber++;
            mPassNumber = 0;
            doStart();
            if(isScanning())
                doGetParameters();
        }
    }

    /**
     * Read scanned data
     */
    private void doRead() {
        // Reads only into the free tail of the buffer, after the mNUsed bytes already held.
        int nToRead = mBuffer.length - mNUsed;
        int nRead = 0;

        try {
            nRead = mScanner.read(mBuffer, mNUsed, nToRead);

            // A return of -1 marks the end of the frame; the two logs are only diagnostic, and any
            // partial line still buffered is never delivered as a line.
            if(nRead == -1) {
                if (mParameters.lines > 0 && mLineCount != mParameters.lines && mLogger != null) {
                    mLogger.log(String.format("Scan completed with %d lines, expected %d lines", mLineCount, mParameters.lines));
                }
                if (mNUsed > 0 && mLogger != null) {
                    mLogger.log(String.format("Scan complete with %d bytes of unused data", mNUsed));
                }

                doCompletePage();
                return;
            }
        } catch (SaneException e) {
            failScan(e.status, "Error communicating with scanner");
            return;
        }

        boolean fullRead = false;
        // A read that fills an empty buffer completely makes the next buffer one line larger; for
        // example, 301 bytes read into an empty 301-byte buffer with 300 bytes per line gives a
        // next buffer of 601.
        if(mNUsed == 0 && nRead == mBuffer.length) {
            /* this is a full buffer */
            fullRead = true;
        }
        mNUsed += nRead;
        /* see if we have a full scanline, otherwise wait */
        if (mNUsed < mParameters.bytes_per_line) {
            return;
        }

        /* get the color(s) in the correct order */
        switch (mParameters.format) {
            case Sane.FRAME_GRAY:
                mLine.setChannel(0);
                break;

            case Sane.FRAME_RGB:
                mLine.setChannel(-1);
                break;

            case Sane.FRAME_RED:
                mLine.setChannel(0);
                break;

            case Sane.FRAME_GREEN:
                mLine.setChannel(1);
                break;

            case Sane.FRAME_BLUE:
                mLine.setChannel(2);
                break;
        }
        mLine.setWidth(mParameters.pixels_per_line);
        mLine.setDepth(mParameters.depth);
        mLine.setData(mBuffer);
        mLine.setDataLength(mParameters.bytes_per_line);
        // The batch is numbered from the current line count and may hold several whole lines; 650
        // bytes with 300 bytes per line give 2 lines and 50 leftover bytes.
        mLine.setNumber(mLineCount);
        mLine.setNLines(mNUsed / mParameters.bytes_per_line);

        /* count fully buffered lines returned out */
        mLineCount += mLine.getNLines();

        /* and get a new buffer */
        /* grow the buffer if we did a full read */
        int bufferSize = mBuffer.length;
        if(fullRead)
            bufferSize += mParameters.bytes_per_line;

        mBuffer = new byte[bufferSize];
        /* and move out the used part */
        int nRemaining = mNUsed - mLine.getNLines() * mParameters.bytes_per_line;
        mNUsed = 0;
        for (int i = 0; i < nRemaining; i++) {
            mBuffer[i] =  mLine.getData()[mLine.getNLines() * mLine.getDataLength() + i];
            mNUsed++;
        }

        // Because mBuffer is now a new array, later reads do not write into the array that was
        // given to setData.
        if(mListener != null)
            mListener.gotLine(mLine);
    }

    /**
     * Used only to render the scan mode in the log line of scan; an unmatched value gives the
     * default text.
     */
    private String getScanModeString(ScanOptions.ScanMode mode) {
        String ret = "Unknown mode";
        switch(mode) {
            case DEFAULT:
                ret = "ScanMode.DEFAULT";
                break;
            case COLOR:
                ret = "ScanMode.COLOR";
                break;
            case GRAY:
                ret = "ScanMode.GRAY";
                break;
            case LINEART:
                ret = "ScanMode.LINEART";
                break;
        }
        return ret;
    }

    /**
     * Used only to render the scan type in the log line of scan; an unmatched value gives the
     * default text.
     */
    private String getScanTypeString(ScanOptions.ScanType type) {
        String ret = "Unknown type";
        switch(type) {
            case SINGLE:
                ret = "ScanType.SINGLE";
                break;
            case ADF_FRONT:
                ret = "ScanType.ADF_FRONT";
                break;
            case ADF_BACK:
                ret = "ScanType.ADF_BACK";
                break;
            case ADF_BOTH:
                ret = "ScanType.ADF_BOTH";
                break;
            case PREVIEW:
                ret = "ScanType.PREVIEW";
                break;
        }
        return ret;
    }

    /**
     * Runs a whole scan on the caller's thread and returns only after the job completes, fails or
     * is cancelled; results and errors arrive through the listener.
     */
    public void scan(String device, ScanOptions scanOptions) {
        if(mLogger != null)
            mLogger.log(String.format("SimpleSaneScanner.scan (\"%s\" dpi=%d, scan_mode=%s, depth=%d, type=%s, brightness=%d, contrast=%dscan_area[tl-x:%d, tl-y:%d, br-x:%d, br-y:%d])",
                    device, scanOptions.getDpi(), getScanModeString(scanOptions.getScanMode()), scanOptions.getDepth(),
                    getScanTypeString(scanOptions.getScanType()), scanOptions.getBrightness(), scanOptions.getContrast(),
                    scanOptions.getScanArea().tl_x, scanOptions.getScanArea().tl_y, scanOptions.getScanArea().br_x, scanOptions.getScanArea().br_y));

        ScanJob job = new ScanJob();
        // The id is taken before the increment, so after a reset the first job has id 0 and sits
        // at index mJobId - 1 = 0.
        job.setId(mJobId++);
        job.setDevice(device);
        job.setOptions(scanOptions);
        mJobQueue.add(job);

        try {
            // Scanning is set before opening so that doStart, doGetParameters and doRead can clear
            // it on completion or failure.
            setScanning(true);
            doOpen();
            doGetOption();
            doStart();
            /* get the page parameters, unless doStart has completed or failed the job */
            if(isScanning())
                doGetParameters();


            while(isScanning()) {
                // Cancellation is polled before every read; failScan clears scanning, so the
                // continue leads straight out of the loop.
                if(mListener != null && mListener.cancelScan()) {
                    failScan(Sane.STATUS_CANCELLED, "Scan cancelled");
                    continue;
                }

                doRead();
            }


            // Reached after normal completion and also after a cancel or failure inside the loop,
            // when the device is already closed.
            closeDevice();
        } catch(SaneException e) {
            // Only doOpen throws here; the other steps report their own failures through failScan.
            failScan(e.status, e.getMessage());
        }
    }

    private void failScan(int errorCode, String error) {
        // Closing first means scanning is already false and the handle released by the time the
        // listener hears of the failure.
        closeDevice();
        if(mListener != null)
            mListener.scanFailed(errorCode, error);
    }
}
