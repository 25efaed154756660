/*
 * Callbacks covering a scan's lifecycle: a boolean cancel query, failure, page start, page info,
 * lines, page end and document end.
 */
package com.garririx.simplescan;

public interface SimpleSaneScanListener {
    boolean cancelScan();

    void scanFailed(int errorCode, String error);

    void expectPage();

    void gotPageInfo(int jobId, ScanPageInfo info);

    void gotLine(ScanLine scanLine);

    void pageDone(int jobId);

    void documentDone();

   
}
