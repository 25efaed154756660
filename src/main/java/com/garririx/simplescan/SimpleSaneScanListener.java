package com.garririx.simplescan;

/**
 * Of these callbacks, only cancelScan returns a value.
 */
public interface SimpleSaneScanListener {
    boolean cancelScan();

    void scanFailed(int i, String m);

    void expectPage();

    void gotPageInfo(int pagenumber, ScanPageInfo scanPageInfo);

    void gotLine(ScanLine scanLine);

    void pageDone(int i);

    void documentDone();

   
}
