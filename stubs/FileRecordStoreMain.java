/*
 * Host shim, not part of the game: starts MicroEmulator 2.0.2's window (org.microemu.app.Main) with
 * record stores kept in files. Its own "--rms file" store never gets the emulator it needs (2.0.2 never
 * calls RecordStoreManager.init), so every RecordStore.openRecordStore throws; this hands it the
 * emulator first, then does what Main.main does with the same arguments.
 */
package org.microemu.app;

import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.device.j2se.J2SEDevice;

public class FileRecordStoreMain {

    public static void main(String[] args) {
        Main app = new Main();
        FileRecordStoreManager recordStores = new FileRecordStoreManager();
        recordStores.init(app.common);
        app.common.setRecordStoreManager(recordStores);
        app.common.initParams(new ArrayList(Arrays.asList(args)), app.selectDevicePanel.getSelectedDeviceEntry(), J2SEDevice.class);
        app.updateDevice();
        app.validate();
        app.setVisible(true);
        app.common.initMIDlet(true);
    }
}
